/*
 * Shows a screen with a cover-flow banner of rolling images and a dot indicator, plus a grid of
 * eleven county tiles that open XianQuLanmuActivity. onCreate binds the views, gathers the tile
 * ImageViews into mIVXian, sizes the cover flow, and then makes two independent requests.
 * getRolling fills mRollingList and starts one image load per entry. Once the list has at least
 * three entries, each finished load reattaches the adapter and rebuilds the indicator. getXianqu
 * labels each tile from the server's "data" array and gives it a click listener carrying the
 * server's id and name, while the StateListener moves the orange dot to follow the top image.
 */
package com.alvozo.client.ui.main1.xianqu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.net.dao.XianquHttpDao;
import com.alvozo.client.ui.main1.MainPager1Fragment;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.BaseActivity;
import com.alvozo.z.ui.imagecoverflow.CoverFlowAdapter;
import com.alvozo.z.ui.imagecoverflow.CoverFlowView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class XianQuActivity extends BaseActivity {
    @ViewInject(R.id.title)
    TextView mTitle;

    @ViewInject(R.id.indicator_layout)
    LinearLayout mIndicatorLayout;

    @ViewInject(R.id.xianqu1)
    ImageView mIVXianqu1;
    @ViewInject(R.id.xianqu2)
    ImageView mIVXianqu2;
    @ViewInject(R.id.xianqu3)
    ImageView mIVXianqu3;
    @ViewInject(R.id.xianqu4)
    ImageView mIVXianqu4;
    @ViewInject(R.id.xianqu5)
    ImageView mIVXianqu5;
    @ViewInject(R.id.xianqu6)
    ImageView mIVXianqu6;
    @ViewInject(R.id.xianqu7)
    ImageView mIVXianqu7;
    @ViewInject(R.id.xianqu8)
    ImageView mIVXianqu8;
    @ViewInject(R.id.xianqu9)
    ImageView mIVXianqu9;
    @ViewInject(R.id.xianqu10)
    ImageView mIVXianqu10;
    @ViewInject(R.id.xianqu11)
    ImageView mIVXianqu11;

    /**
     * Tiles in the order xianqu1 to xianqu11; getXianqu pairs index i here with entry i of the
     * server's "data" array.
     */
    ImageView[] mIVXian;

    /**
     * Looked up with findViewById in onCreate rather than injected.
     */
    CoverFlowView<MyCoverFlowAdapter> mCoverFlowView;

    @Event(R.id.back)
    private void onBack(View v) {
        finish();
    }

    /**
     * Fixed mapping from each tile to an index from 1 to 11 and a title. The intent carries
     * "index" and no "id", so XianQuLanmuActivity falls back to the int extra. Each tile uses this
     * handler only until getXianqu's response replaces that tile's click listener.
     */
    @Event({R.id.xianqu1, R.id.xianqu2, R.id.xianqu3, R.id.xianqu4, R.id.xianqu5, R.id.xianqu6, R.id.xianqu7, R.id.xianqu8, R.id.xianqu9, R.id.xianqu10, R.id.xianqu11})
    private void onXianQu(View v) {
        Intent intent = new Intent(this, XianQuLanmuActivity.class);
        switch (v.getId()) {
            case R.id.xianqu1:
                intent.putExtra("index", 1);
                intent.putExtra("title", "经济开发区");
                break;
            case R.id.xianqu2:
                intent.putExtra("index", 2);
                intent.putExtra("title", "驿城区");
                break;
            case R.id.xianqu3:
                intent.putExtra("index", 3);
                intent.putExtra("title", "汝南");
                break;
            case R.id.xianqu4:
                intent.putExtra("index", 4);
                intent.putExtra("title", "平舆");
                break;
            case R.id.xianqu5:
                intent.putExtra("index", 5);
                intent.putExtra("title", "正阳");
                break;
            case R.id.xianqu6:
                intent.putExtra("index", 6);
                intent.putExtra("title", "泌阳");
                break;
            case R.id.xianqu7:
                intent.putExtra("index", 7);
                intent.putExtra("title", "西平");
                break;
            case R.id.xianqu8:
                intent.putExtra("index", 8);
                intent.putExtra("title", "遂平");
                break;
            case R.id.xianqu9:
                intent.putExtra("index", 9);
                intent.putExtra("title", "确山");
                break;
            case R.id.xianqu10:
                intent.putExtra("index", 10);
                intent.putExtra("title", "上蔡");
                break;
            case R.id.xianqu11:
                intent.putExtra("index", 11);
                intent.putExtra("title", "新蔡");
                break;
        }
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xian_qu);
        x.view().inject(this);

        // Built after injection, because the fields are null before x.view().inject runs.
        mIVXian = new ImageView[]{mIVXianqu1, mIVXianqu2, mIVXianqu3, mIVXianqu4, mIVXianqu5, mIVXianqu6, mIVXianqu7, mIVXianqu8, mIVXianqu9, mIVXianqu10, mIVXianqu11};

        mTitle.setText("县区融媒体中心");
        mTitle.setTextColor(Color.parseColor("#E11100"));
        mTitle.getPaint().setFakeBoldText(true);

        mCoverFlowView = (CoverFlowView) findViewById(R.id.coverflow);

        ViewGroup.LayoutParams params = mCoverFlowView.getLayoutParams();
        // The banner is half as tall as the screen is wide; for example, a 1080-pixel-wide screen
        // gives a height of 540.
        params.height = DensityUtil.getScreenWidth() * 8 / 16;
        mCoverFlowView.setLayoutParams(params);
        // Both lines use the image width scaled to the banner height, w = mImageWidth * height /
        // mImageHeight, with the multiply done before the divide to limit integer truncation.
        // Example: with width 1080 and w 960, (1080 - 960) / 2 = 60, plus 5dp (15 px at density 3)
        // gives 75. Subtracting (int)(960 * 0.75) = 720 then leaves a padding of -645.
        int padding = (DensityUtil.getScreenWidth() - MainPager1Fragment.mImageWidth * (params.height) / MainPager1Fragment.mImageHeight) / 2 + DensityUtil.dip2px(5);
        padding = (int) (-MainPager1Fragment.mImageWidth * (params.height) / MainPager1Fragment.mImageHeight * 0.75) + padding;
        mCoverFlowView.setPadding(padding, DensityUtil.dip2px(0), padding, DensityUtil.dip2px(0));
        mCoverFlowView.setImageClickListener(new CoverFlowView.ImageClickListener() {
            @Override
            public void onClick(CoverFlowView view, int position) {
                // Tapping a side image brings it to the top; tapping the image already on top
                // changes nothing.
                if (position != view.getTopImageIndex()) {
                    mCoverFlowView.setSelection(position);
                }
            }
        });
        mCoverFlowView.setStateListener(new CoverFlowView.StateListener() {
            @Override
            public void scrollState(CoverFlowView coverFlowView, boolean state) {
            }

            @Override
            public void imageOnTop(CoverFlowView coverFlowView, int i, float v, float v1, float v2, float v3) {
                // Paints every dot gray and then dot i orange, which assumes the indicator holds
                // one dot per rolling entry, as setupRollingIndicator builds it.
                int count = mIndicatorLayout.getChildCount();
                for (int index = 0; index < count; index++) {
                    mIndicatorLayout.getChildAt(index).setBackgroundResource(R.drawable.wlwz_indicator_gray);
                    if (i == index) {
                        mIndicatorLayout.getChildAt(index).setBackgroundResource(R.drawable.wlwz_indicator_orange);
                    }
                }
            }

            @Override
            public void invalidationCompleted(CoverFlowView coverFlowView) {
            }
        });

        // A single adapter instance is reused by every setAdapter call in the image callbacks
        // below.
        final MyCoverFlowAdapter adapter = new MyCoverFlowAdapter();
        XianquHttpDao.getInstance().getRolling(new HttpCallback<JSONArray>() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                if (jsonArray == null) {
                    return;
                }
                try {
                    // Clearing first means a repeated success replaces the entries rather than
                    // adding to them.
                    mRollingList.clear();
                    for (int index = 0; index < jsonArray.length(); index++) {
                        JSONObject object = jsonArray.getJSONObject(index);
                        RollingImage image = new RollingImage();
                        // getString throws when a key is missing. The catch below then ends the
                        // parse, and entries already added stay in the list without their image
                        // loads being started.
                        image.ad_name = object.getString("ad_name");
                        image.ad_link = object.getString("ad_link");
                        image.images = object.getString("images");
                        mRollingList.add(image);
                    }
                    // Loads run asynchronously and may finish in any order, so each callback
                    // captures its own entry and index.
                    for (int index = 0; index < mRollingList.size(); index++) {
                        final RollingImage roll = mRollingList.get(index);

                        final int tmpI = index;
                        x.image().loadDrawable(roll.images, MainPager1Fragment.mImageOptions, new HttpCallback<Drawable>() {
                            @Override
                            public void onSuccess(Drawable drawable) {
                                if (drawable == null) {
                                    return;
                                }
                                // The cast expects the loader to return a BitmapDrawable; a null
                                // bitmap leaves bm unset.
                                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                                if (bitmap != null) {
                                    roll.bm = bitmap;
                                    // When the next entry has the same image URL, this bitmap is
                                    // assigned to every entry with that URL.
                                    if ((tmpI < (mRollingList.size() - 1)) && roll.images.equals(mRollingList.get(tmpI + 1).images)) {
                                        for (RollingImage r : mRollingList) {
                                            if (roll.images.equals(r.images)) {
                                                r.bm = bitmap;
                                            }
                                        }
                                    }
                                }

                                // With fewer than three entries the banner is never given an
                                // adapter. Because this check runs after every finished load, the
                                // adapter, the indicator and the selection at 0 are reset each
                                // time another image arrives.
                                if (mRollingList.size() >= 3) {
                                    mCoverFlowView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    setupRollingIndicator(mRollingList.size());
                                    mCoverFlowView.setSelection(0);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        XianquHttpDao.getInstance().getXianqu(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject == null) {
                    return;
                }
                try {
                    JSONArray arrayLogo = jsonObject.getJSONArray("data");
                    // Runs once for each of the eleven tiles. If "data" has fewer entries,
                    // getJSONObject throws and the silent catch stops the loop, so the remaining
                    // tiles keep their layout label, image and listener.
                    for (int index = 0; index < mIVXian.length; index++) {
                        final JSONObject item = arrayLogo.getJSONObject(index);

                        // The label is taken as the second child of the tile's parent, so the tile
                        // layout must keep that order.
                        TextView textView = (TextView) ((ViewGroup) mIVXian[index].getParent()).getChildAt(1);
                        textView.setText(item.getString("name"));
                        x.image().bind(mIVXian[index], item.getString("logo"));
                        // setOnClickListener replaces the tile's earlier click listener, so from
                        // here on a tap sends the server's id instead of the fixed index.
                        mIVXian[index].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent intent = new Intent(XianQuActivity.this, XianQuLanmuActivity.class);
                                    // Only "id" and "title" are passed; XianQuLanmuActivity reads
                                    // the county from "id" when it is there.
                                    intent.putExtra("id", item.getString("id"));
                                    intent.putExtra("title", item.getString("name"));
                                    startActivity(intent);
                                } catch (Exception e) {

                                }
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Builds one 5dp dot per entry with a 4dp right margin, all gray except the first, which
     * matches the setSelection(0) that follows each call.
     */
    private void setupRollingIndicator(int size) {
        mIndicatorLayout.removeAllViews();
        for (int index = 0; index < size; index++) {
            View v = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(5), DensityUtil.dip2px(5));
            params.rightMargin = DensityUtil.dip2px(4);
            v.setLayoutParams(params);
            v.setBackgroundResource(R.drawable.wlwz_indicator_gray);
            mIndicatorLayout.addView(v);
            if (index == 0) {
                v.setBackgroundResource(R.drawable.wlwz_indicator_orange);
            }
        }
    }

    /**
     * Shared by the rolling parser, the per-image callbacks, the adapter and the indicator size.
     */
    private List<RollingImage> mRollingList = new ArrayList<>();

    /**
     * One banner entry as parsed from the rolling response; bm stays null until that entry's image
     * has loaded.
     */
    class RollingImage {
        String images;
        String ad_name;
        String ad_link;
        Bitmap bm;
    }

    class MyCoverFlowAdapter extends CoverFlowAdapter {
        @Override
        public int getCount() {
            return mRollingList.size();
        }

        @Override
        public Bitmap getImage(int position) {
            // The modulo keeps any position the cover flow asks for inside the list; with 4
            // entries, position 6 reads entry 2. An entry whose bitmap is not loaded yet borrows
            // entry 0's bitmap, which can itself still be null.
            return (mRollingList.get(position % getCount()).bm == null) ? mRollingList.get(0).bm : mRollingList.get(position % getCount()).bm;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
