/*
 * Shows feature tiles grouped into sections fetched from the server, with one personal section the
 * user can edit, and opens a matching screen when a tile is tapped. load fetches the sections and
 * moves the personal ones into mCustomData, or replaces them with a list saved earlier in shared
 * preferences. It then passes them personal-first to setViews, which inflates every section and
 * records tile views by name in two maps. The right title button enters edit mode through
 * setEditMode, which rewires those same tile views to add or remove entries in the first personal
 * section. A second tap rebuilds the screen from the edited data and saves mCustomData as JSON,
 * and forward maps a tile name to the screen it launches.
 */
package com.alvozo.client.ui.main1;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.android.flexbox.FlexboxLayout;
import com.alvozo.client.R;
import com.alvozo.client.application.MyApplication;
import com.alvozo.client.net.dao.NavigationHttpDao;
import com.alvozo.client.net.http.bean.MoKuaiBean;
import com.alvozo.client.net.http.bean.MoKuaiBean.MoKuai;
import com.alvozo.client.ui.directshow.DirectShowActivity;
import com.alvozo.client.ui.main.ComplaintActivity;
import com.alvozo.client.ui.main.DepartmentListActivity;
import com.alvozo.client.ui.main.FavouriteActivity;
import com.alvozo.client.ui.main.FeedbackActivity;
import com.alvozo.client.ui.main.ProblemListActivity;
import com.alvozo.client.ui.main.QRCodeActivity;
import com.alvozo.client.ui.main.SearchActivity;
import com.alvozo.client.ui.main.SettingActivity;
import com.alvozo.client.ui.main.SubscribeActivity;
import com.alvozo.client.ui.main.WebViewActivity;
import com.alvozo.client.ui.main1.xianqu.XianQuLanmuActivity;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.profile.LoginActivity;
import com.alvozo.client.ui.profile.PersonalInfoActivity;
import com.alvozo.client.ui.utils.SPUtils;
import com.alvozo.z.common.ToastUtil;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MoKuaiActivity extends BaseActivity {

    /**
     * Position id that marks a server section as personal, checked in load alongside the section
     * name.
     */
    private static final int PERSONAL_CUSTOM_POSID = 3;


    /**
     * Filled by x.view().inject in onCreate and null before that call; setViews adds one inflated
     * view per section to it, in list order.
     */
    @ViewInject(R.id.container)
    LinearLayout mContainer;

    /**
     * Scrolled up or down by one tile row when the personal section loses or gains a row in edit
     * mode.
     */
    @ViewInject(R.id.scrollView)
    ScrollView mScrollView;

    /**
     * Flexbox of the first section built by setViews, where edit mode adds and removes personal
     * tiles directly. It is reassigned on every rebuild because removeAllViews discards the
     * previous one.
     */
    private FlexboxLayout mPersonalContainer;

    /**
     * True between the two taps on the right button, and it selects what the next tap does.
     */
    private boolean mIsEditMode;

    /**
     * Maps tile name to tile view for the first section. Because it is keyed by name, a repeated
     * name keeps only the last view. setEditMode looks up every child of that section here.
     */
    private Map<String, View> mPersonalCustomViewMap = new HashMap<>();

    /**
     * Same mapping for all other sections; when a name appears in several of them, the later
     * section's tile replaces the earlier one.
     */
    private Map<String, View> mAllViewMap = new HashMap<>();

    /**
     * Server sections with the personal ones taken out; they are displayed after mCustomData.
     */
    private List<MoKuai> mAllData = new ArrayList<>();

    /**
     * Personal sections, shown first. In edit mode the children list of its first element is
     * changed in place, and that list is what onBack saves.
     */
    private List<MoKuai> mCustomData = new ArrayList<>();

    /**
     * Pixel height of one tile row, refreshed by edit-mode clicks and used to keep the visible
     * content steady when a row appears or disappears.
     */
    private int mItemHeight = 0;

    /**
     * Bound by xUtils to both title-bar buttons, so it only fires after inject; the view id picks
     * the action.
     */
    @Event({R.id.back, R.id.right})
    private void onBack(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.right:
                // First tap: relabel the button 保存 and rewire the existing tiles for editing
                // without rebuilding them.
                if (!mIsEditMode) {
                    mIsEditMode = true;
                    ((TextView) view).setText("保存");
                    setEditMode(mCustomData, mAllData);
                } else {
                    // Second tap: rebuilding from the data drops edit backgrounds and close
                    // buttons and restores the navigation handlers that setEditMode cleared or
                    // replaced.
                    mIsEditMode = false;
                    ((TextView) view).setText("定制");
                    // Personal sections go first so setViews treats index 0 as the personal one,
                    // matching the order load uses.
                    List<MoKuai> list = new ArrayList<>();
                    list.addAll(mCustomData);
                    list.addAll(mAllData);
                    setViews(list);

                    // load reads this JSON back on the next visit and lets it replace the personal
                    // sections the server sends.
                    SharedPreferences.Editor edit = SPUtils.getPre("mokuai")
                            .edit();
                    // apply writes the preference in the background without blocking the click.
                    edit.putString("key_custom_mokuai", JSON.toJSONString(mCustomData)).apply();
                }
                break;
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before inject, since injection looks up the annotated views
        // inside it.
        setContentView(R.layout.activity_mo_kuai);
        x.view().inject(this);
        // Edit mode starts off, and no tiles appear until the network callback in load has run.
        mIsEditMode = false;
        load();
    }


    /**
     * Requests the section list; on success it splits out the personal sections, applies any saved
     * personalization and renders. A null response leaves the screen empty.
     */
    @Override
    protected void load() {
        NavigationHttpDao.getInstance().getMoKuai(new HttpCallback<MoKuaiBean>() {
            @Override
            public void onSuccess(MoKuaiBean data) {
                if (data == null) {
                    return;
                }

                mAllData.addAll(data.getData());
                // A section counts as personal if its name is 个人定制 or its position id equals
                // PERSONAL_CUSTOM_POSID; either match is enough.
                for (int i = 0; i < mAllData.size(); i++) {
                    if (mAllData.get(i).getPosition_name()
                            .equals("个人定制")
                            || mAllData.get(i).getPosition_id() == PERSONAL_CUSTOM_POSID) {
                        MoKuai moKuai = mAllData.remove(i);
                        // Stepping back re-checks index i, which now holds the element that
                        // followed the removed one. Example: with [A, P, B] and P personal, P is
                        // removed at i=1 and i becomes 0. The loop then increments i to 1 and
                        // checks B instead of skipping it.
                        i--;
                        mCustomData.add(moKuai);
                    }
                }

                String json = SPUtils.getPre("mokuai")
                        .getString("key_custom_mokuai", "");

                // A saved list replaces mCustomData wholesale, so the personal sections just taken
                // from the server are dropped rather than merged. When nothing is saved, the
                // server's personal sections stay.
                if (!TextUtils.isEmpty(json)) {
                    mCustomData = JSON.parseArray(json, MoKuai.class);
                }

                List<MoKuai> list = new ArrayList<>();
                list.addAll(mCustomData);
                list.addAll(mAllData);

                setViews(list);
            }
        });
    }

    /**
     * Rebuilds the whole screen from list, inflating one titled flexbox per section and one tile
     * per child, in order. Index 0 is treated as the personal section: its tiles go to
     * mPersonalCustomViewMap and its flexbox becomes mPersonalContainer. Tiles of every other
     * section go to mAllViewMap, and every tile gets a click handler that calls forward with its
     * name.
     */
    private void setViews(List<MoKuai> list) {
        // Clearing the container and both maps first keeps views from an earlier rebuild out of
        // the name lookups in setEditMode.
        mContainer.removeAllViews();
        mAllViewMap.clear();
        mPersonalCustomViewMap.clear();
        for (int i = 0; i < list.size(); i++) {
            String mokuaiName = list.get(i).getPosition_name();
            View view = LayoutInflater.from(getApplicationContext())
                    .inflate(R.layout.activity_mo_kuai_item, null);
            // The lookup runs on the inflated item, so it finds that section's own flexbox rather
            // than the activity's view with the same id.
            FlexboxLayout container = view.findViewById(R.id.container);
            TextView mokuaiTitle = view.findViewById(R.id.mokuai_title);
            mokuaiTitle.setText(mokuaiName);

            // Set before the child loop so that a personal section with no children still provides
            // the container edit mode adds to.
            if (i == 0) {
                mPersonalContainer = container;
            }

            List<MoKuaiBean.Child> children = list.get(i)
                    .getChildren();
            for (int j = 0; j < children.size(); j++) {
                String name = children.get(j)
                        .getNname();
                String imgUrl = children.get(j)
                        .getNlogo();

                View itemView = LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.activity_mo_kuai_item2, null);
                setItemClick(itemView, name);
                if (i == 0) {
                    mPersonalCustomViewMap.put(name, itemView);
                    mPersonalContainer = container;
                } else {
                    mAllViewMap.put(name, itemView);
                    genSwitch(name);
                }
                TextView nameText = itemView.findViewById(R.id.name);
                ImageView icon = itemView.findViewById(R.id.icon);
                ImageView remove = itemView.findViewById(R.id.close);
                // The close button stays hidden in view mode; setEditMode shows it on personal
                // tiles.
                remove.setVisibility(View.GONE);


                nameText.setText(name);
                x.image().bind(icon, imgUrl,
                        MyApplication.sImageOptions);

                // Five tiles per row: screen width minus 40dp of padding, split five ways with
                // integer division. Example: 1080px wide at density 3 gives (1080 - 120) / 5 =
                // 192px per tile.
                int width = (getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(40)) / 5;
                // Inserting at j keeps the tiles in the same order as the children list.
                container.addView(itemView, j, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            mContainer.addView(view);
        }
    }

    /**
     * Switches the already-built tiles into edit mode without re-inflating them. Personal tiles
     * lose their navigation click and show a close button that removes them. Tiles in other
     * sections become toggles, highlighted when their name is already personal, and add or remove
     * a tile in mPersonalContainer. Changes go to the children of personalCustomData.get(0), which
     * onBack passes as mCustomData itself, so saving persists them.
     */
    private void setEditMode(final List<MoKuai> personalCustomData, final List<MoKuai> allData) {
        // Same personal-first order as setViews, so the index test below picks the same section.
        List<MoKuai> list = new ArrayList<>();
        list.addAll(personalCustomData);
        list.addAll(allData);

        for (int i = 0; i < list.size(); i++) {
            List<MoKuaiBean.Child> children = list.get(i)
                    .getChildren();
            for (int j = 0; j < children.size(); j++) {
                final String name = children.get(j)
                        .getNname();
                final String imgUrl = children.get(j)
                        .getNlogo();
                if (i == 0) {
                    // Personal tiles stop navigating while editing; the rebuild on save gives them
                    // their forward handler again.
                    mPersonalCustomViewMap.get(name)
                            .setOnClickListener(null);
                    ImageView remove = mPersonalCustomViewMap.get(name)
                            .findViewById(R.id.close);
                    remove.setVisibility(View.VISIBLE);
                    remove.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The height of a personal tile is stored as the row height used by
                            // the scroll correction below.
                            mItemHeight = mPersonalContainer.getChildAt(0).getHeight();
                            // If the name has no tile in another section, mAllViewMap.get returns
                            // null and the first call throws. Nothing is then removed, and the
                            // toast appears instead.
                            try {

                                mAllViewMap.get(name)
                                        .setBackgroundColor(0);
                                removeChildByName(personalCustomData.get(0)
                                        .getChildren(), name);
                                View remove = mPersonalCustomViewMap.remove(name);
                                mPersonalContainer.removeView(remove);

                                // Tiles sit five to a row, so a count divisible by five after
                                // removal means a row just emptied. Example: 6 tiles fill two
                                // rows, and removing one leaves 5 in a single row. The view then
                                // scrolls up by one row height to keep the content in place.
                                if (personalCustomData.get(0)
                                        .getChildren().size() % 5 == 0) {
                                    mScrollView.scrollBy(0, -mItemHeight);
                                }
                            } catch (Exception e) {
                                ToastUtil.showShort(getActivity(), "无法删除");
                            }
                        }
                    });
                } else {
                    // All-section tiles whose name is already personal are highlighted, so the
                    // toggle state is visible on entering edit mode.
                    if (mPersonalCustomViewMap.containsKey(name)) {
                        mAllViewMap.get(name)
                                .setBackgroundResource(R.drawable.mokuai_selected_bg);
                    }
                    mAllViewMap.get(name)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    // The tapped tile's height serves as the row height for the
                                    // scroll corrections below and for later close taps on tiles
                                    // added here.
                                    mItemHeight = v.getHeight();

                                    // Toggle: a name that is already personal is removed from both
                                    // the data and the personal flexbox; otherwise it is added.
                                    if (mPersonalCustomViewMap.containsKey(name)) {

                                        mAllViewMap.get(name)
                                                .setBackgroundColor(0);
                                        removeChildByName(personalCustomData.get(0)
                                                .getChildren(), name);
                                        View remove = mPersonalCustomViewMap.remove(name);
                                        mPersonalContainer.removeView(remove);

                                        if (personalCustomData.get(0)
                                                .getChildren().size() % 5 == 0) {
                                            mScrollView.scrollBy(0, -mItemHeight);
                                        }
                                    } else {
                                        mAllViewMap.get(name)
                                                .setBackgroundResource(R.drawable.mokuai_selected_bg);
                                        // The new child is built with only the name and logo, and
                                        // it is appended to the list that gets saved.
                                        MoKuaiBean.Child child = new MoKuaiBean.Child();
                                        child.setNlogo(imgUrl);
                                        child.setNname(name);
                                        personalCustomData.get(0)
                                                .getChildren()
                                                .add(child);


                                        // A fresh tile is inflated for the personal flexbox, while
                                        // the tapped tile stays in its own section as the
                                        // highlighted toggle. The new tile has no navigation click
                                        // until the next rebuild.
                                        View itemView = LayoutInflater.from(getApplicationContext())
                                                .inflate(R.layout.activity_mo_kuai_item2, null);
                                        mPersonalCustomViewMap.put(name, itemView);
                                        TextView nameText = itemView.findViewById(R.id.name);
                                        ImageView icon = itemView.findViewById(R.id.icon);
                                        ImageView remove = itemView.findViewById(R.id.close);
                                        remove.setVisibility(View.VISIBLE);
                                        nameText.setText(name);
                                        x.image().bind(icon, imgUrl,
                                                MyApplication.sImageOptions);

                                        // This close handler does the same work as the one on
                                        // existing personal tiles. It does not refresh mItemHeight
                                        // first, so it uses the last height stored.
                                        remove.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    mAllViewMap.get(name)
                                                            .setBackgroundColor(0);
                                                    removeChildByName(personalCustomData.get(0)
                                                            .getChildren(), name);
                                                    View remove = mPersonalCustomViewMap.remove(name);
                                                    mPersonalContainer.removeView(remove);

                                                    if (personalCustomData.get(0)
                                                            .getChildren().size() % 5 == 0) {
                                                        mScrollView.scrollBy(0, -mItemHeight);
                                                    }
                                                } catch (Exception e) {
                                                    ToastUtil.showShort(getActivity(), "无法删除");
                                                }
                                            }
                                        });

                                        // This width subtracts 46dp rather than the 40dp in
                                        // setViews. On a 1080px screen at density 3 that gives
                                        // (1080 - 138) / 5 = 188px, against 192px for tiles built
                                        // by setViews.
                                        int width = (getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(46)) / 5;
                                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        mPersonalContainer.addView(itemView, layoutParams);
                                        // A remainder of 1 after adding means this tile opened a
                                        // new row. Example: going from 5 to 6 tiles starts row
                                        // two, so the view scrolls down by one row height.
                                        if (personalCustomData.get(0)
                                                .getChildren().size() % 5 == 1) {
                                            mScrollView.scrollBy(0, mItemHeight);
                                        }
                                    }
                                }
                            });
                }
            }
        }
    }

    /**
     * Removes only the first child whose name matches and stops there; with no match the list is
     * left unchanged.
     */
    private void removeChildByName(List<MoKuaiBean.Child> list, String name) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getNname().equals(name)) {
                list.remove(i);
                return;
            }
        }
    }

    String mGenSwitch = "";

    private void genSwitch(String name) {
        mGenSwitch += "if (name.equals(\""+name+"\")) {\n" +
                "    } else ";
    }

    /**
     * The name is captured when the handler is set, so the tile's displayed text plays no part in
     * where a tap leads.
     */
    private void setItemClick(View itemView, final String name) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forward(name);
            }
        });
    }

    /**
     * Picks the destination by testing the tile name against a fixed chain, and the first branch
     * that matches wins. Most tests use exact equality, but some use contains and catch any name
     * that includes the phrase, unless an earlier branch already matched. Each launch passes the
     * extras its target screen reads, and unmatched names show a toast instead.
     */
    private void forward(final String name) {
        Intent intent;
        // This tile closes the current screen instead of opening another one.
        if (name.equals("驻马店融媒")) {
            finish();
        } else if (name.equals("驻马店广视网")) {
            intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("title", "电视门户");
            intent.putExtra("url", "http://www.tvportal.example/");
            startActivity(intent);
        } else if (name.equals("掌上驻马店")) {
            intent = new Intent(this, ZhangShangzmdWebViewActivity.class);
            intent.putExtra("title", "移动门户");
            intent.putExtra("url", "http://m.tvportal.example/listinfo-256-0.html");
            startActivity(intent);
        } else if (name.equals("手机广视网")) {
            intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("title", "电视门户");
            intent.putExtra("url", "http://m.tvportal.example");
            startActivity(intent);
        } else if (name.equals("驻马店头条")) {
            intent = new Intent(this, ZhangShangzmdWebViewActivity.class);
            intent.putExtra("title", "移动门户");
            intent.putExtra("url", "http://m.tvportal.example/listinfo-256-0.html");
            startActivity(intent);
        } else if (name.contains("咨询投诉")) {
            startActivity(new Intent(getActivity(), ComplaintActivity.class));
        } else if (name.equals("公告通报")) {
            intent = new Intent(this, WlwzArticleListActivity.class);
            intent.putExtra("cate_id", "22");
            startActivity(intent);
        } else if (name.equals("已回复")) {
            intent = new Intent(this, ProblemListActivity.class);
            intent.putExtra("hot", true);
            intent.putExtra("title", "已回复");
            intent.putExtra("status", "3");
            startActivity(intent);
        } else if (name.equals("未回复")) {
            intent = new Intent(this, ProblemListActivity.class);
            intent.putExtra("hot", true);
            intent.putExtra("title", "未回复");
            intent.putExtra("status", "2");
            startActivity(intent);
        } else if (name.equals("政务要闻")) {
            intent = new Intent(this, WlwzArticleListActivity.class);
            intent.putExtra("cate_id", "1");
            startActivity(intent);
        } else if (name.equals("记者追踪")) {
            intent = new Intent(this, WlwzArticleListActivity.class);
            intent.putExtra("cate_id", "19");
            startActivity(intent);
        } else if (name.equals("部门列表")) {
            startActivity(new Intent(this, DepartmentListActivity.class));
        } else if (name.equals("热门留言")) {
            intent = new Intent(this, ProblemListActivity.class);
            intent.putExtra("hot", true);
            intent.putExtra("title", "热门留言");
            startActivity(intent);
        } else if (name.equals("网络问政")) {
            startActivity(new Intent(getActivity(), WlwzActivity.class));
        } else if (name.equals("广视云直播")) {
            startActivity(new Intent(getActivity(), GuangshiyunActivity.class));
        } else if (name.contains("图文直播")) {
            intent = new Intent(getActivity(), MyFragmentActivity.class);
            intent.putExtra("cate_id", "25");
            intent.putExtra("cate_name", name);
            intent.putExtra("type", "twzb");
            startActivity(intent);
        } else if (name.equals("新闻综合频道")) {
            // The live channel entries pass a stream path and group id to the detail player, and
            // the radio entries below also add an empty content extra.
            intent = new Intent(getActivity(), TVDetailActivity.class);
            intent.putExtra("title", name);
            intent.putExtra("group_id", "3");
            intent.putExtra("path", "rtmp://203.0.113.10:1935/live/stream3");
            startActivity(intent);
        } else if (name.equals("公共频道")) {
            intent = new Intent(getActivity(), TVDetailActivity.class);
            intent.putExtra("title", name);
            intent.putExtra("group_id", "4");
            intent.putExtra("path", "rtmp://203.0.113.10:1935/live/stream4");
            startActivity(intent);
        } else if (name.equals("科教频道")) {
            intent = new Intent(getActivity(), TVDetailActivity.class);
            intent.putExtra("title", name);
            intent.putExtra("group_id", "5");
            intent.putExtra("path", "rtmp://203.0.113.10:1935/live/stream5");
            startActivity(intent);
        } else if (name.equals("FM102.4")) {
            intent = new Intent(getActivity(), FMDetailActivity.class);
            intent.putExtra("title", name);
            intent.putExtra("group_id", "2");
            intent.putExtra("content", "");
            intent.putExtra("path", "rtmp://203.0.113.10:1935/live/stream2");
            startActivity(intent);
        } else if (name.equals("AM810")) {
            intent = new Intent(getActivity(), FMDetailActivity.class);
            intent.putExtra("title", name);
            intent.putExtra("group_id", "1");
            intent.putExtra("content", "");
            intent.putExtra("path", "rtmp://203.0.113.10:1935/live/stream1");
            startActivity(intent);
        } else if (name.equals("VR")) {
            intent = new Intent(getActivity(), MyFragmentActivity.class);
            intent.putExtra("cate_id", "107");
            intent.putExtra("cate_name", name);
            intent.putExtra("type", "vr");
            startActivity(intent);
        } else if (name.equals("书记视频集")) {
            intent = new Intent(getActivity(), ShipinjiActivity.class);
            intent.putExtra("id", "38");
            startActivity(intent);
        } else if (name.equals("市长视频集")) {
            intent = new Intent(getActivity(), ShipinjiActivity.class);
            intent.putExtra("id", "39");
            startActivity(intent);
        } else if (name.equals("热点视频")) {
            intent = new Intent(getActivity(), MyFragmentActivity.class);
            intent.putExtra("cate_id", "23");
            intent.putExtra("cate_name", name);
            intent.putExtra("type", "video");
            startActivity(intent);
        } else if (name.equals("新闻联播")) {
            intent = new Intent(getActivity(), MyFragmentActivity.class);
            intent.putExtra("cate_id", "24");
            intent.putExtra("cate_name", name);
            intent.putExtra("type", "video");
            startActivity(intent);
        } else if (name.equals("晚间播报")) {
            intent = new Intent(getActivity(), MyFragmentActivity.class);
            intent.putExtra("cate_id", "25");
            intent.putExtra("cate_name", name);
            intent.putExtra("type", "video");
            startActivity(intent);
        } else if (name.equals("驿城区新闻")) {
            intent = new Intent(getActivity(), MyFragmentActivity.class);
            intent.putExtra("cate_id", "66");
            intent.putExtra("cate_name", name);
            intent.putExtra("type", "video");
            startActivity(intent);
        } else if (name.equals("开发区新闻")) {
            intent = new Intent(getActivity(), MyFragmentActivity.class);
            intent.putExtra("cate_id", "32");
            intent.putExtra("cate_name", name);
            intent.putExtra("type", "video");
            startActivity(intent);
        } else if (name.equals("法政在线")) {
            intent = new Intent(getActivity(), MyFragmentActivity.class);
            intent.putExtra("cate_id", "27");
            intent.putExtra("cate_name", name);
            intent.putExtra("type", "video");
            startActivity(intent);
        } else if (name.equals("大驿站")) {
            intent = new Intent(getActivity(), MyFragmentActivity.class);
            intent.putExtra("cate_id", "28");
            intent.putExtra("cate_name", name);
            intent.putExtra("type", "video");
            startActivity(intent);
        } else if (name.equals("魅力乡村")) {
            intent = new Intent(getActivity(), MyFragmentActivity.class);
            intent.putExtra("cate_id", "26");
            intent.putExtra("cate_name", name);
            intent.putExtra("type", "video");
            startActivity(intent);
        } else if (name.equals("今日财经")) {
            intent = new Intent(getActivity(), MyFragmentActivity.class);
            intent.putExtra("cate_id", "31");
            intent.putExtra("cate_name", name);
            intent.putExtra("type", "video");
            startActivity(intent);
        } else if (name.equals("党建直通车")) {
            intent = new Intent(getActivity(), MyFragmentActivity.class);
            intent.putExtra("cate_id", "67");
            intent.putExtra("cate_name", name);
            intent.putExtra("type", "video");
            startActivity(intent);
        } else if (name.equals("新闻深1°")) {
            intent = new Intent(getActivity(), MyFragmentActivity.class);
            intent.putExtra("cate_id", "30");
            intent.putExtra("cate_name", name);
            intent.putExtra("type", "video");
            startActivity(intent);
        } else if (name.equals("房车视界")) {
            intent = new Intent(getActivity(), MyFragmentActivity.class);
            intent.putExtra("cate_id", "29");
            intent.putExtra("cate_name", name);
            intent.putExtra("type", "video");
            startActivity(intent);
        } else if (name.equals("食客行动")) {
            intent = new Intent(getActivity(), MyFragmentActivity.class);
            intent.putExtra("cate_id", "68");
            intent.putExtra("cate_name", name);
            intent.putExtra("type", "video");
            startActivity(intent);
        } else if (name.equals("教你一招")) {

        } else if (name.equals("新闻搜索")) {
            startActivity(new Intent(getActivity(), SearchActivity.class));
        } else if (name.equals("热点新闻")) {
            intent = new Intent(getActivity(), MyFragmentActivity.class);
            intent.putExtra("cate_id", "15");
            intent.putExtra("cate_name", name);
            intent.putExtra("type", "news");
            startActivity(intent);
        } else if (name.equals("定位新闻")) {
            intent = new Intent(getActivity(), MyFragmentActivity.class);
            intent.putExtra("cate_id", "19");
            intent.putExtra("cate_name", name);
            intent.putExtra("type", "news");
            startActivity(intent);
        } else if (name.equals("资讯")) {
            intent = new Intent(getActivity(), MyFragmentActivity.class);
            intent.putExtra("cate_name", name);
            intent.putExtra("url", "http://app.cloud.example/content_center/zixun/index.shtml?site_code=52");
            intent.putExtra("type", "web");
            startActivity(intent);
        } else if (name.equals("文化")) {
            intent = new Intent(getActivity(), MyFragmentActivity.class);
            intent.putExtra("cate_id", "34");
            intent.putExtra("cate_name", name);
            intent.putExtra("type", "news");
            startActivity(intent);
        } else if (name.equals("娱乐")) {
            intent = new Intent(getActivity(), MyFragmentActivity.class);
            intent.putExtra("cate_id", "35");
            intent.putExtra("cate_name", name);
            intent.putExtra("type", "news");
            startActivity(intent);
        } else if (name.equals("最新热图")) {
            intent = new Intent(getActivity(), MyFragmentActivity.class);
            intent.putExtra("cate_id", "36");
            intent.putExtra("cate_name", name);
            intent.putExtra("type", "news");
            startActivity(intent);
        } else if (name.equals("商业")) {
            intent = new Intent(getActivity(), MyFragmentActivity.class);
            intent.putExtra("cate_id", "56");
            intent.putExtra("cate_name", name);
            intent.putExtra("type", "news");
            startActivity(intent);
        } else if (name.equals("驿城区")) {
            // The district tiles all open the same screen and differ only in the index extra and
            // the title.
            intent = new Intent(this, XianQuLanmuActivity.class);
            intent.putExtra("index", 2);
            intent.putExtra("title", name);
            startActivity(intent);
        } else if (name.equals("经济开发区")) {
            intent = new Intent(this, XianQuLanmuActivity.class);
            intent.putExtra("index", 1);
            intent.putExtra("title", name);
            startActivity(intent);
        } else if (name.equals("上蔡")) {
            intent = new Intent(this, XianQuLanmuActivity.class);
            intent.putExtra("index", 10);
            intent.putExtra("title", name);
            startActivity(intent);
        } else if (name.equals("新蔡")) {
            intent = new Intent(this, XianQuLanmuActivity.class);
            intent.putExtra("index", 11);
            intent.putExtra("title", name);
            startActivity(intent);
        } else if (name.equals("西平")) {
            intent = new Intent(this, XianQuLanmuActivity.class);
            intent.putExtra("index", 7);
            intent.putExtra("title", name);
            startActivity(intent);
        } else if (name.equals("确山")) {
            intent = new Intent(this, XianQuLanmuActivity.class);
            intent.putExtra("index", 9);
            intent.putExtra("title", name);
            startActivity(intent);
        } else if (name.equals("遂平")) {
            intent = new Intent(this, XianQuLanmuActivity.class);
            intent.putExtra("index", 8);
            intent.putExtra("title", name);
            startActivity(intent);
        } else if (name.equals("汝南")) {
            intent = new Intent(this, XianQuLanmuActivity.class);
            intent.putExtra("index", 3);
            intent.putExtra("title", name);
            startActivity(intent);
        } else if (name.equals("平舆")) {
            intent = new Intent(this, XianQuLanmuActivity.class);
            intent.putExtra("index", 4);
            intent.putExtra("title", name);
            startActivity(intent);
        } else if (name.equals("正阳")) {
            intent = new Intent(this, XianQuLanmuActivity.class);
            intent.putExtra("index", 5);
            intent.putExtra("title", name);
            startActivity(intent);
        } else if (name.equals("泌阳")) {
            intent = new Intent(this, XianQuLanmuActivity.class);
            intent.putExtra("index", 6);
            intent.putExtra("title", name);
            startActivity(intent);
        } else if (name.equals("发布大厅")) {
            // These entries open the shared fragment host with only a type key and the tile name,
            // with no category id.
            intent = new Intent(getActivity(), MyFragmentActivity.class);
            intent.putExtra("type", "zw_fbdt");
            intent.putExtra("cate_name", name);
            startActivity(intent);
        } else if (name.equals("机构列表")) {
            intent = new Intent(getActivity(), MyFragmentActivity.class);
            intent.putExtra("cate_name", name);
            intent.putExtra("type", "zw_jglb");
            startActivity(intent);
        } else if (name.equals("政务服务")) {
            intent = new Intent(getActivity(), MyFragmentActivity.class);
            intent.putExtra("cate_name", name);
            intent.putExtra("type", "zw_zwfw");
            startActivity(intent);
        } else if (name.equals("智慧城市")) {
            startActivity(new Intent(getActivity(), ZhihuiCityActivity.class));
        } else if (name.equals("登录/注册")) {
            //登录/注册
            if (AccountUtils.getAccount() != null) {
                // A stored account means the user is signed in, so the profile opens instead of
                // the login screen.
                startActivity(new Intent(getActivity(), PersonalInfoActivity.class));
            } else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        } else if (name.equals("R币充值")) {
        } else if (name.equals("历史记录")) {
            startActivity(new Intent(getActivity(), HistoryActivity.class));
        } else if (name.equals("收藏")) {
            //收藏
            if (AccountUtils.getAccount() != null) {
                startActivity(new Intent(getActivity(), FavouriteActivity.class));
            } else {
                // When not signed in, the toast and the login screen come from the same tap; the
                // tile must be tapped again after signing in.
                ToastUtil.showShort(this, "请先登录");
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        } else if (name.equals("政务订阅")) {
            //政务订阅
            if (AccountUtils.getAccount() != null) {
                startActivity(new Intent(getActivity(), SubscribeActivity.class));
            } else {
                ToastUtil.showShort(getActivity(), "请先登录");
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        } else if (name.equals("广播订阅")) {
            //广播订阅
            if (AccountUtils.getAccount() != null) {
                startActivity(new Intent(getActivity(), MyFollowZhuboActivity.class));
            } else {
                ToastUtil.showShort(getActivity(), "请先登录");
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        } else if (name.equals("关注主播")) {
            //关注主播
            if (AccountUtils.getAccount() != null) {
                startActivity(new Intent(getActivity(), MyFollowZhuboActivity.class));
            } else {
                ToastUtil.showShort(getActivity(), "请先登录");
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        } else if (name.equals("我的直播")) {
            //我的直播 - 登录条件
            if (AccountUtils.getAccount() == null) {
                // Returning early means the live screen opens only when an account exists.
                ToastUtil.showShort(getActivity(), "请先登录!");
                startActivity(new Intent(getActivity(), LoginActivity.class));
                return;
            }
            startActivity(new Intent(getActivity(), DirectShowActivity.class));
        } else if (name.equals("意见反馈")) {
            //意见反馈
            startActivity(new Intent(getActivity(), FeedbackActivity.class));
        } else if (name.equals("清除缓存")) {
            //设置
            startActivity(new Intent(getActivity(), SettingActivity.class));
        } else if (name.equals("二维码")) {
            //二维码
            startActivity(new Intent(getActivity(), QRCodeActivity.class));
        } else if (name.contains("专题")) {
            // The remaining substring tests come last, so names caught by any earlier branch never
            // reach them.
            intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("title", "专题");
            intent.putExtra("url", "http://topics.tvportal.example/Public/zt/list.html");
            startActivity(intent);
        } else if (name.contains("微视频")) {
            intent = new Intent(getActivity(), DianboListActivity.class);
            intent.putExtra("cate_id", "33");
            intent.putExtra("cate_name", "微视频");
            startActivity(intent);
        } else if (name.contains("航拍")) {
            intent = new Intent(getActivity(), MyFragmentActivity.class);
            intent.putExtra("cate_id", "102");
            intent.putExtra("cate_name", name);
            intent.putExtra("type", "hp");
            startActivity(intent);
        } else {
            //提示 - 未定义界面
            ToastUtil.showShort(this, "未定义界面");
        }
    }


    /**
     * Gives anonymous listeners the outer activity, since inside them this refers to the listener.
     */
    private MoKuaiActivity getActivity() {
        return MoKuaiActivity.this;
    }
}
