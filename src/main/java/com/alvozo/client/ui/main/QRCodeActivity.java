/*
 * Screen that shows the user's QR code and shares a download link. The right-hand button builds an
 * intent with the Constants.SHARE_KEY action, carrying title, summary, link and picture extras,
 * and sends it through the application's local broadcast manager. The QR image is given a fixed
 * transition name so a shared-element transition can match it.
 */
package com.alvozo.client.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.ui.main.common.BaseShareActivity;
import com.alvozo.client.ui.thirdpartyutils.tencent.Constants;
import com.alvozo.z.app.ZApplication;

import org.xutils.view.annotation.Event;
import org.xutils.x;

/**
 * 我的二维码
 */
public class QRCodeActivity extends BaseShareActivity {
    /**
     * The transition name given to the QR image view in onCreate.
     */
    public static final String VIEW_SCENE_TRANSITION = "view:qrcode";

    @Event({R.id.back, R.id.right})
    private void onBack(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.right: {
                // Sharing is requested by a local broadcast. Nothing in this class receives it.
                Intent i = new Intent(Constants.SHARE_KEY);
                i.putExtra("title", "点击下载示例app");
                i.putExtra("summary", "在手机上看电视、听广播、诉民意，带给你不同的视觉体验");
                i.putExtra("share_url", "http://news.example/vseson/wap/wap.html");
                i.putExtra("pic_url", "http://news.example/Public/images/512.png");
                ZApplication.getAppContext().getLocalBroadcastManager().sendBroadcast(i);
            }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        x.view().inject(this);

        // The share button is made visible on this screen.
        View view = findViewById(R.id.right);
        view.setVisibility(View.VISIBLE);
        TextView tv = (TextView) findViewById(R.id.title);
        tv.setText("扫码分享");

        View image = findViewById(R.id.qrcode);
        ViewCompat.setTransitionName(image, VIEW_SCENE_TRANSITION);
    }
}
