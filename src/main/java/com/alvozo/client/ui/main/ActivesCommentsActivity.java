/*
 * Wraps ActivesCommentsFragment in the shared fragment container. The intent's "title" becomes the
 * screen title and, together with "aid" (-1 when absent), is copied into the fragment's arguments,
 * where the fragment reads its activity id.
 */
package com.alvozo.client.ui.main;

import android.content.Intent;
import android.os.Bundle;

import com.alvozo.z.ui.common.BaseFragment;
import com.alvozo.z.ui.common.CommonFragmentActivity;

public class ActivesCommentsActivity extends CommonFragmentActivity {

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent==null) {
            finish();
        }
        String title = intent.getStringExtra("title");
        int aid = intent.getIntExtra("aid",-1);

        setTitle(title);

        BaseFragment fragment = new ActivesCommentsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("aid",aid);
        bundle.putString("title",title);
        fragment.setArguments(bundle);
        addFragment(fragment,"actives");
	}

}
