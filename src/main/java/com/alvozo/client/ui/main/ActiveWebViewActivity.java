/*
 * Extends the web page screen with comments for one activity item, identified by the "aid" intent
 * extra. It shows the comment entry row, which opens ActivesCommentsActivity with the page title
 * and the same id. It also asks ActivesHttpDao for the comment count, shown as a badge on mCount
 * when positive.
 */
package com.alvozo.client.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.net.actives.ActivesHttpDao;
import com.alvozo.z.net.callback.HttpCallback;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ActiveWebViewActivity extends WebViewActivity{

    /**
     * Activity id from the intent; -1 means the extra was absent, which triggers finish().
     */
    private int mAid;
    @ViewInject(R.id.comment_count)
    TextView mCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        mAid = intent.getIntExtra("aid", -1);
        if (mAid == -1) {
            finish();
        }
        findViewById(R.id.comment_list_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.comment_list_layout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ActiveWebViewActivity.this,
                               ActivesCommentsActivity.class);
                        // mTitle is inherited from WebViewActivity and passed on as the comments
                        // screen title.
                        intent.putExtra("title", mTitle);
                        intent.putExtra("aid", mAid);
                        startActivity(intent);
                    }
                });

        ActivesHttpDao.getInstance().getActiveCommentCount(mAid,
                new HttpCallback<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject obj) {
                        // A null response leaves the badge in whatever state the layout gave it.
                        if (obj == null)
                            return;
                        int count = 0;
                        try {
                           int code = obj.getInt("code");
                            // Only code 200 with a positive "number" shows the badge; for example
                            // 3 shows "3". A count of 0 or any other code hides it. A missing key
                            // throws and is caught below, leaving the badge unchanged.
                            if (code == 200) {
                                count = obj.getInt("number");
                                if (count > 0) {
                                    mCount.setVisibility(View.VISIBLE);
                                    mCount.setText("" + count);
                                } else{
                                    mCount.setVisibility(View.GONE);
                                }
                            } else {
                                mCount.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

}
