/*
 * Turns each text item for the marquee into a left-aligned TextView of at most two lines.
 */
package com.alvozo.client.ui.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.gongwen.marqueen.MarqueeFactory;
import com.alvozo.client.R;

public class MySimpleMarqueeView<E extends CharSequence> extends MarqueeFactory<TextView, E> {


    public MySimpleMarqueeView(Context mContext) {
        super(mContext);
    }

    @Override
    public TextView generateMarqueeItemView(E data) {
        TextView tv = new TextView(mContext);
        // Adds 15 pixels between lines on top of normal spacing; the multiplier of 1 keeps the
        // base spacing unchanged.
        tv.setLineSpacing(15f, 1f);
        tv.setTextColor(mContext.getResources().getColor(R.color.text_color));
        tv.setMaxLines(2);
        tv.setText(data);
        tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        return tv;
    }

}
