/*
 * Shows a static about screen with a header title and a back control that finishes the activity.
 */
package com.alvozo.client.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.z.ui.BaseActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AboutActivity extends BaseActivity {

	@ViewInject(R.id.title)
	TextView mTitle;


	@Event(R.id.back)
	private void onBack(View v){
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Must come after setContentView so the injected field and the @Event handler find their
		// views; mTitle is null until then.
		x.view().inject(this);
		mTitle.setText("关于");
		
	}
}
