/*
 * Opens a reply screen by handing the aid and plid extras to a CommentReplyFragment hosted in this
 * activity.
 */
package com.alvozo.client.ui.main;

import android.content.Intent;
import android.os.Bundle;

import com.alvozo.z.ui.common.BaseFragment;
import com.alvozo.z.ui.common.CommonFragmentActivity;

/**
 * 评论回复
 */
public class CommentReplyActivity  extends CommonFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Without an intent there is nothing to reply to, so the activity closes before any
        // fragment is added.
        if (intent == null) {
            finish();
            return;
        }
        // Missing extras default to -1.
        int aid = intent.getIntExtra("aid", -1);
        int plid = intent.getIntExtra("plid", -1);

        setTitle("回复");
        BaseFragment fragment = new CommentReplyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("aid", aid);
        // The fragment receives the plid value under the key "pubid".
        bundle.putInt("pubid", plid);
        fragment.setArguments(bundle);
        addFragment(fragment, "commentReply");
    }
}
