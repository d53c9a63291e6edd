/*
 * Shows the profile for the id passed in the "id" extra. A single LiveHttpDao.getLiveroomZhubo
 * call fills the name, avatar, follower count, follow state, up to three avatars from the
 * response's user array, the text tab and mList. The response's top-level type decides how every
 * list entry is parsed, and that choice later decides what tapping a row does: open LiveActivity
 * for the entry's id, or hand its hls url back to the caller through setResult and close. Two tabs
 * swap between the list and the text. The follow button calls addFollowZhubo and flips its own
 * selected state, and mWave is started in onResume and stopped in onPause.
 */
package com.alvozo.client.ui.main1;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ksy.statlibrary.util.ContextUtil;
import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.dao.LiveHttpDao;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.profile.LoginActivity;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.BaseActivity;
import com.alvozo.z.ui.customview.WaveView;

import java.util.ArrayList;
import java.util.List;

import me.dkzwm.widget.srl.SmoothRefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ZhuboInfoActivity extends BaseActivity {

    @ViewInject(R.id.image)
    ImageView mAvatar;
    @ViewInject(R.id.name)
    TextView mName;
    @ViewInject(R.id.guanzhu_count)
    TextView mGuanzhuCount;
    @ViewInject(R.id.guanzhu)
    TextView mGuanzhu;
    @ViewInject(R.id.image1)
    ImageView mZanzhuPos1;
    @ViewInject(R.id.image2)
    ImageView mZanzhuPos2;
    @ViewInject(R.id.image3)
    ImageView mZanzhuPos3;
    @ViewInject(R.id.zanzhu_count)
    TextView mZanzhuCount;
    @ViewInject(R.id.ziliao_image)
    ImageView mImage;
    @ViewInject(R.id.ziliao_text)
    TextView mZiliao;
    @ViewInject(R.id.smoothRefreshLayout)
    SmoothRefreshLayout mSmoothRefreshLayout;
    @ViewInject(R.id.wave)
    WaveView mWave;
    @ViewInject(R.id.list_jiemu)
    ListView mListJiemu;

    /**
     * Rows for mAdapter. The profile callback fills them once and never clears them.
     */
    private List<Jiemu> mList = new ArrayList<>();
    private String mId;
    /**
     * Only the profile callback sets this, so opening ZanzhubangActivity before that callback runs
     * passes null as the avatar extra.
     */
    private String mAvatarUrl;

    @Event(R.id.back)
    private void onBack(View v) {
        this.finish();
    }

    @Event(value = {R.id.tab_jiemu, R.id.tab_ziliao, R.id.guanzhu, R.id.zanzhu, R.id.zanzhubang})
    private void onClick(View v) {
        
        // The two tabs exclude each other. Each marks itself selected, clears the other, and shows
        // either the refresh layout holding the list or the text view.
        switch (v.getId()) {
            case R.id.tab_jiemu:
                v.setSelected(true);
                findViewById(R.id.tab_ziliao).setSelected(false);
                mSmoothRefreshLayout.setVisibility(View.VISIBLE);
                mZiliao.setVisibility(View.GONE);
                break;
            case R.id.tab_ziliao:
                v.setSelected(true);
                findViewById(R.id.tab_jiemu).setSelected(false);
                mSmoothRefreshLayout.setVisibility(View.GONE);
                mZiliao.setVisibility(View.VISIBLE);
                break;
            case R.id.zanzhu:
            // Both ids open ZanzhubangActivity with the same extras. The name is whatever mName
            // shows at that moment, which holds the nickname only after the profile loads.
            case R.id.zanzhubang:
                Intent intent = new Intent(this, ZanzhubangActivity.class);
                intent.putExtra("id", mId);
                intent.putExtra("avatar", mAvatarUrl);
                intent.putExtra("name", mName.getText().toString());
                startActivity(intent);
                break;
            case R.id.guanzhu:
                // Without an account the user is sent to LoginActivity and no request is made.
                if (AccountUtils.getAccount() == null) {
                    ToastUtil.showShort(ContextUtil.getContext(), "请先登录!");
                    Intent intent2 = new Intent(this, LoginActivity.class);
                    startActivity(intent2);
                    return;
                }

                // One call serves both follow and unfollow, and the reply's content is not
                // inspected. Any non-null reply flips the button from its current selected state,
                // where selected stands for followed.
                LiveHttpDao.getInstance().addFollowZhubo(mId, AccountUtils.getAccount().getPtuid(), new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        if (object == null) {
                            return;
                        }
                        try {
                            if (mGuanzhu.isSelected()) {
                                ToastUtil.showLong(ZhuboInfoActivity.this, "取消关注成功");
                                mGuanzhu.setText("+关注");
                                mGuanzhu.setSelected(false);
                            } else {
                                ToastUtil.showLong(ZhuboInfoActivity.this, "关注成功");
                                mGuanzhu.setText("已关注");
                                mGuanzhu.setSelected(true);
                            }

                        } catch (Exception e) {

                        }
                    }
                });
                break;
        }
    }

    /**
     * getItem and getItemId return placeholders; rows are read straight from mList by position.
     */
    private BaseAdapter mAdapter =  new BaseAdapter() {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                // The row is inflated without a parent, and a ViewHolder injected into it is kept
                // in its tag, so recycled rows skip both steps.
                convertView = LayoutInflater.from(ZhuboInfoActivity.this.getApplicationContext()).inflate(R.layout.activity_zhuboinfo_jiemu_item, null);
                convertView.setTag(new ViewHolder(convertView));
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();

            final Jiemu item = mList.get(position);

            x.image().bind(holder.image, item.cover_img, MyApplication.sImageOptions);
            holder.name.setText(item.title);
            holder.info.setText(item.jianjie);

            // The click listener is set on every bind because a recycled row may have held an
            // entry of the other kind. type is always "1" or "2" here, since onCreate sets it on
            // every row it adds.
            if (item.type.equals("1")) {
                holder.count.setVisibility(View.VISIBLE);
                holder.count.setText(item.look_nums);

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ContextUtil.getContext(), LiveActivity.class);
                        intent.putExtra("id", item.id);
                        startActivity(intent);
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the space the count takes.
                holder.count.setVisibility(View.INVISIBLE);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Returns the entry's hls url to the starting activity with RESULT_OK and
                        // closes this screen, instead of starting anything new.
                        Intent intent = new Intent();
                        intent.putExtra("hls", item.hls);
                        ZhuboInfoActivity.this.setResult(RESULT_OK, intent);
                        ZhuboInfoActivity.this.finish();
                    }
                });
            }

            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.image)
            ImageView image;
            @ViewInject(R.id.name)
            TextView name;
            @ViewInject(R.id.info)
            TextView info;
            @ViewInject(R.id.count)
            TextView count;

            public ViewHolder(View v) {
                x.view().inject(this, v);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuboinfo);
        x.view().inject(this);


        // mId is null if the extra is missing; it is passed unchanged to every request and to the
        // ZanzhubangActivity extras.
        mId = this.getIntent().getStringExtra("id");

        // Opens ZanzhubangActivity with the same extras as the zanzhubang branch of onClick.
        findViewById(R.id.zanzhubang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZhuboInfoActivity.this, ZanzhubangActivity.class);
                intent.putExtra("id", mId);
                intent.putExtra("avatar", mAvatarUrl);
                intent.putExtra("name", mName.getText().toString());
                startActivity(intent);
            }
        });

        LiveHttpDao.getInstance().getLiveroomZhubo(mId, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jo) {
                if (jo == null) {
                    return;
                }

                // getString, getJSONObject and getJSONArray throw on a missing key. The first
                // absent field stops parsing and the empty catch drops the rest, so views set
                // after that point keep their layout state and the list stays empty.
                try {
                    JSONObject actor_bind_data = jo.getJSONObject("actor_bind_data");
                    String nickname = actor_bind_data.getString("nickname");
                    String avatar = actor_bind_data.getString("avatar");
                    String jianjie = actor_bind_data.getString("jianjie");
                    // The value of des is never used, but the key must still be present or parsing
                    // stops here.
                    actor_bind_data.getString("des");
                    String cover_img = actor_bind_data.getString("cover_img");
                    String number = jo.getString("number");

                    mGuanzhuCount.setText(number + " 关注");
                    // Only "1" marks the button as followed; any other value leaves its initial
                    // state.
                    if (jo.getString("is_guanzhu").equals("1")) {
                        mGuanzhu.setText("已关注");
                        mGuanzhu.setSelected(true);
                    }

                    mAvatarUrl = avatar;
                    x.image().bind(mAvatar, avatar, MyApplication.sW60_H60_Circle_ImageOptions);
                    mName.setText(nickname);

                    x.image().bind(mImage, cover_img, MyApplication.sImageOptions);
                    mZiliao.setText(jianjie);

                    JSONArray user = jo.getJSONArray("user");
                    // Each of the three slots shows the avatar at its index only when the array is
                    // long enough and that avatar is non-empty; otherwise the slot is set to GONE.
                    // With two users, slots 1 and 2 show and slot 3 hides.
                    if (user.length() > 0 && !TextUtils.isEmpty(((JSONObject)user.get(0)).getString("avatar"))) {
                        x.image().bind(mZanzhuPos1, ((JSONObject)user.get(0)).getString("avatar"), MyApplication.sImageOptions);
                        mZanzhuPos1.setVisibility(View.VISIBLE);
                    } else {
                        mZanzhuPos1.setVisibility(View.GONE);
                    }

                    if (user.length() > 1 && !TextUtils.isEmpty(((JSONObject)user.get(1)).getString("avatar"))) {
                        x.image().bind(mZanzhuPos2, ((JSONObject)user.get(1)).getString("avatar"), MyApplication.sImageOptions);
                        mZanzhuPos2.setVisibility(View.VISIBLE);
                    } else {
                        mZanzhuPos2.setVisibility(View.GONE);
                    }

                    if (user.length() > 2 && !TextUtils.isEmpty(((JSONObject)user.get(2)).getString("avatar"))) {
                        x.image().bind(mZanzhuPos3, ((JSONObject)user.get(2)).getString("avatar"), MyApplication.sImageOptions);
                        mZanzhuPos3.setVisibility(View.VISIBLE);
                    } else {
                        mZanzhuPos3.setVisibility(View.GONE);
                    }

                    JSONArray list = jo.getJSONArray("list");

                    // One top-level type applies to every entry. "1" reads the live fields and
                    // keeps each id; any other value reads the dianbos_ fields, sets id to "0" and
                    // stores the url in hls.
                    String type = jo.getString("type");
                    if (type.equals("1")) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject iJo = list.getJSONObject(i);
                            Jiemu jiemu = new Jiemu();
                            jiemu.id = iJo.getString("id");
                            // Every row's title is the nickname that mName received earlier in
                            // this same callback. Moving that setText below this loop would give
                            // the rows the old text.
                            jiemu.title = mName.getText().toString();
                            jiemu.jianjie = iJo.getString("jianjie");
                            jiemu.look_nums = iJo.getString("look_nums");
                            jiemu.cover_img = iJo.getString("cover_img");

                            jiemu.type = "1";
                            mList.add(jiemu);
                        }
                    } else {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject iJo = list.getJSONObject(i);
                            Jiemu jiemu = new Jiemu();
                            jiemu.id = "0";
                            jiemu.title = mName.getText().toString();
                            jiemu.jianjie = iJo.getString("dianbos_des");
                            jiemu.cover_img = iJo.getString("dianbos_img");

                            jiemu.type = "2";
                            jiemu.hls = iJo.getString("dianbos_url");
                            mList.add(jiemu);
                        }
                    }

                    // The adapter was attached in onCreate before this reply arrived, so this call
                    // is what makes the rows appear.
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {

                }
            }
        });

        mListJiemu.setAdapter(mAdapter);

        // Runs the tab branch once so the screen starts on the list tab: tab selected, list
        // visible, text hidden.
        onClick(findViewById(R.id.tab_jiemu));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The wave runs only while the activity is in the foreground; onPause stops it.
        mWave.startMove();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWave.stopMove();
    }

    /**
     * One list row. Type "1" entries carry id and look_nums and open LiveActivity; type "2"
     * entries carry hls and have id "0". title, jianjie and cover_img are set for both kinds.
     */
    public static class Jiemu {
        String id;
        String title;
        String jianjie;
        String cover_img;//封面
        String look_nums;//观看人数

        String type;
        String hls;
    }
}
