/*
 * Subclasses ImageView without adding behaviour; both constructors go to ImageView's two-argument
 * constructor.
 */
package com.alvozo.z.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
