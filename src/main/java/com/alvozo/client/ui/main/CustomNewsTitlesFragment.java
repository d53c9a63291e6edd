/*
 * Lets the user choose and order the news title tabs: a drag-sortable grid holds the shown titles
 * and a second grid holds the hidden pool. getTitles merges three sources into the two lists: the
 * saved lists in the "custom_title" preferences, the titles from MainPagerTitlesDbDao, and titles
 * built from AccountUtils.sOrganizationList. Deleting from the sortable grid moves an item to the
 * pool, and clicking a pool item moves it back. Each move re-sorts the pool with sortHideList and
 * pushes both lists to their adapters. Leaving edit mode calls saveTitles, which stores both lists
 * as JSON and broadcasts a refresh.
 */
package com.alvozo.client.ui.main;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvozo.client.R;
import com.alvozo.client.database.MainPagerTitlesDbDao;
import com.alvozo.client.net.http.bean.OrganizationBean;
import com.alvozo.client.net.http.bean.TitleBeanExt;
import com.alvozo.client.ui.adapter.TitleGridViewAdapter;
import com.alvozo.client.ui.adapter.TitleGridViewSortAdapter;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.thirdpartyutils.tencent.Constants;
import com.alvozo.client.ui.utils.SPUtils;
import com.alvozo.z.app.ZApplication;
import com.alvozo.z.ui.common.BaseFragment;
import com.alvozo.z.ui.customview.ScrollInnerGridView;
import com.alvozo.z.ui.customview.sortableview.DragSortGridView;
import com.alvozo.z.ui.customview.sortableview.GridViewSortAdapter;
import com.alvozo.z.ui.customview.sortableview.SortGridViewContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CustomNewsTitlesFragment extends BaseFragment {

    @ViewInject(R.id.sortView)
    private DragSortGridView mDragSortGridView;
    private TitleGridViewSortAdapter mSortAdapter;
    /**
     * Shown titles, in tab order. getTitles may replace this reference, so adapters are only given
     * it after getTitles has run.
     */
    private List<TitleBeanExt> mSortList = new ArrayList<>();

    @ViewInject(R.id.pool)
    private ScrollInnerGridView mPoolGridView;
    private TitleGridViewAdapter mPoolAdapter;
    /**
     * Hidden pool. sortHideList regroups it by mTitleList after every change.
     */
    private List<TitleBeanExt> mHidedList = new ArrayList<>();
    @ViewInject(R.id.edit_done)
    TextView mEditDone;
    @ViewInject(R.id.sortContainer)
    private SortGridViewContainer mSortContainer;

    /**
     * One group name per non-empty organization list, in source order. sortHideList uses it as the
     * group order for the pool.
     */
    private List<String> mTitleList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_customtitles;
    }

    @Override
    protected void onViewInited(View view) {
        x.view().inject(this,view);

        // Runs while both adapters are still null, so getTitles only fills the lists here. The
        // adapters below are created with the lists it built.
        getTitles();

        mDragSortGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // Gives DragSortGridView the scroll container it works inside; this is a static setter, so
        // it is shared by every DragSortGridView.
        DragSortGridView.setContainer(mSortContainer);

        mSortAdapter = new TitleGridViewSortAdapter( mDragSortGridView,getActivity(),mSortList);
        mDragSortGridView.setAdapter(mSortAdapter);
        mSortAdapter.setOnItemDeletedListener(new GridViewSortAdapter.OnItemDeletedListener() {
            @Override
            public void onDeleted(int _pos) {
                // The position comes from the sort adapter, so the removed item is the one shown
                // at that place in the grid.
                TitleBeanExt retemp = mSortList.remove(_pos);
                mHidedList.add(retemp);
                mSortAdapter.setData(mSortList);
                sortHideList();
                mPoolAdapter.setData(mHidedList);
            }
        });

        mPoolAdapter = new TitleGridViewAdapter( getActivity());

        sortHideList();
        mPoolAdapter.setData(mHidedList);
        mPoolGridView.setAdapter(mPoolAdapter);
        mPoolAdapter.setOnItemClickedListener(new TitleGridViewAdapter.OnItemClicked() {
            @Override
            public void onClicked(TitleBeanExt _bean) {
                // Removes only the first pool entry whose cate_name and cate_id both equal the
                // clicked bean's. The clicked bean itself is then appended to the end of the shown
                // list.
                Iterator<TitleBeanExt> iterator = mHidedList.iterator();
                while (iterator.hasNext()){
                    TitleBeanExt mTitleBeanExt = iterator.next();
                    if(mTitleBeanExt.getCate_name().equals(_bean.getCate_name())
                            && mTitleBeanExt.getCate_id().equals(_bean.getCate_id())){
                        iterator.remove();
                        break;
                    }
                }

                mSortList.add(_bean);
                mSortAdapter.setData(mSortList);
                sortHideList();
                mPoolAdapter.setData(mHidedList);

                // Adding a title switches the grid into edit mode and sets the label to "完成". A
                // later tap on the label then leaves edit mode and saves.
                mDragSortGridView.setEditMode(true);
                mEditDone.setText("完成");
            }
        });

        mEditDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text doubles as the mode flag: "编辑" means not editing, so a tap enters
                // edit mode. Any other text leaves edit mode and saves.
                if(mEditDone.getText().equals("编辑")){
                    mEditDone.setText(("完成"));
                    mDragSortGridView.setEditMode(true);
                }else {
                    mEditDone.setText("编辑");
                    mDragSortGridView.setEditMode(false);
                    saveTitles();
                }
            }
        });

        // Captures the grid's current long-click handler so the wrapper below can still run it and
        // then also set the label to "完成".
        final AdapterView.OnItemLongClickListener onItemLongClickListener = mDragSortGridView.getOnItemLongClickListener();
        mDragSortGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                onItemLongClickListener.onItemLongClick(parent,view,position,id);
                mEditDone.setText("完成");
                return false;
            }
        });

    }

    public void saveTitles(){

        // With fewer than two shown titles nothing is written, so the previously saved lists stay
        // as they were. The refresh broadcast is still sent.
        if(mSortAdapter.getData().size()>=2) {

            List<TitleBeanExt> title_new = mSortAdapter.getData();

            String temp = JSON.toJSONString(title_new);

            SPUtils.getPre("custom_title").edit().putString("key_customed_title",temp).apply();

            temp = JSON.toJSONString(mHidedList);

            SPUtils.getPre("custom_title").edit().putString("key_custom_title_pool",temp).apply();

        }
        Intent intent = new Intent(Constants.TITLES_REFRESH);
        ZApplication.getAppContext().getLocalBroadcastManager().sendBroadcast(intent);
    }

    public void getTitles() {


        // Resets the header to non-edit mode and scrolls back to the top. Any exception thrown by
        // these view calls is swallowed, so the list rebuild below still runs.
        try {
            mEditDone.setText("编辑");
            mDragSortGridView.setEditMode(false);
            mSortContainer.smoothScrollTo(0,0);
        }catch (Exception e){
        }

        mSortList.clear();
        mHidedList.clear();
        mTitleList.clear();

        List<TitleBeanExt> anchor_titles =  new ArrayList<>();
        // Each inner list becomes pool candidates marked as politics-affair titles. Their names
        // have two fixed substrings removed, and each keeps its group name as its title.
        for (List<OrganizationBean> Anchorlist: AccountUtils.sOrganizationList) {
            for (OrganizationBean bean:
                    Anchorlist) {
                TitleBeanExt mTitleBeanExt = new TitleBeanExt();
                mTitleBeanExt.setPoliticsAffair(true);
                mTitleBeanExt.setCate_name(bean.getDwname().replace("驻马店","").replace("市",""));
                mTitleBeanExt.setCate_id(bean.getDwid());
                mTitleBeanExt.setSort(bean.getSort());
                mTitleBeanExt.setTitle(bean.getCateName());
                anchor_titles.add(mTitleBeanExt);
            }
            if(Anchorlist.size()>0){
                mTitleList.add(Anchorlist.get(0).getCateName());
            }
        }

        List<TitleBeanExt> retitles = MainPagerTitlesDbDao.getInstance().queryAll();

        // Serialized database titles act as the default, so with nothing saved the "saved" list
        // equals the database list.
        String temp = JSON.toJSONString(retitles);

        mSortList = JSON.parseArray(SPUtils.getPre("custom_title").getString("key_customed_title", temp), TitleBeanExt.class);

        // Fewer than two saved titles resets to the database titles sorted by ascending sort, e.g.
        // sorts 5, 2, 9 give 2, 5, 9. The pool stays empty and the method returns before adapters
        // are refreshed or organization titles are added.
        if (mSortList.size() < 2){
            mSortList = JSON.parseArray(JSON.toJSONString(retitles), TitleBeanExt.class);
            Collections.sort(mSortList,new Comparator<TitleBeanExt>() {
                public int compare(TitleBeanExt o1, TitleBeanExt o2) {
                    return o1.getSort()-o2.getSort();
                }
            });
            mHidedList = new ArrayList<>();
            return;
        }else {
            // Loads the saved pool, defaulting to an empty JSON array.
            mHidedList = JSON.parseArray(SPUtils.getPre("custom_title").getString("key_custom_title_pool", "[]"), TitleBeanExt.class);

            // Every saved shown or pooled entry is struck from both source lists, matching on
            // cate_id and cate_name. Only titles new since the last save are left. Each loop
            // removes at most one match and breaks at once, so the iteration never continues after
            // changing the list it walks.
            for (TitleBeanExt mTitleBeanExt : mSortList){
                for (TitleBeanExt mTitleBeanExt2 : retitles){
                    if (mTitleBeanExt.getCate_id().equals(mTitleBeanExt2.getCate_id()) && mTitleBeanExt.getCate_name().equals(mTitleBeanExt2.getCate_name())){
                        retitles.remove(mTitleBeanExt2);
                        break;
                    }
                }

                for (TitleBeanExt mTitleBeanExt2 : anchor_titles){
                    if (mTitleBeanExt.getCate_id().equals(mTitleBeanExt2.getCate_id()) && mTitleBeanExt.getCate_name().equals(mTitleBeanExt2.getCate_name())){
                        anchor_titles.remove(mTitleBeanExt2);
                        break;
                    }
                }
            }
            for (TitleBeanExt mTitleBeanExt : mHidedList){
                for (TitleBeanExt mTitleBeanExt2 : retitles){
                    if (mTitleBeanExt.getCate_id().equals(mTitleBeanExt2.getCate_id()) && mTitleBeanExt.getCate_name().equals(mTitleBeanExt2.getCate_name())){
                        retitles.remove(mTitleBeanExt2);
                        break;
                    }
                }

                for (TitleBeanExt mTitleBeanExt2 : anchor_titles){
                    if (mTitleBeanExt.getCate_id().equals(mTitleBeanExt2.getCate_id()) && mTitleBeanExt.getCate_name().equals(mTitleBeanExt2.getCate_name())){
                        anchor_titles.remove(mTitleBeanExt2);
                        break;
                    }
                }
            }
        }

        // Leftover database titles are new, so each is wrapped as a non-politics title and
        // appended to the shown list.
        for (TitleBeanExt mTitleBeanExt : retitles){
            TitleBeanExt mTitlesDbBeanExt = new TitleBeanExt();
            mTitlesDbBeanExt.setPoliticsAffair(false);
            mTitlesDbBeanExt.setTitleBean(mTitleBeanExt);
            mSortList.add(mTitlesDbBeanExt);
        }

        // Leftover organization titles are new and go to the pool, not the shown list.
        mHidedList.addAll(anchor_titles);

        // Adapters exist only on calls after onViewInited, so this refresh is skipped on the first
        // call.
        if (mSortAdapter != null && mPoolAdapter != null) {
            mSortAdapter.setData(mSortList);
            sortHideList();
            mPoolAdapter.setData(mHidedList);
        }
    }

    /**
     * Pool items whose title matches a group name move to the end, grouped in mTitleList order.
     * Within a group they are sorted by descending sort, so sorts 3 and 7 become 7, 3. Items
     * matching no group name stay at the front in their existing order.
     */
    private void sortHideList(){
        List<List<TitleBeanExt>> sort_temp = new ArrayList<>();
        for (String title:mTitleList){
            List<TitleBeanExt> sub_temp = new ArrayList<>();
            for (TitleBeanExt mTitleBeanExt:mHidedList){
                if(title.equals(mTitleBeanExt.getTitle())){
                    sub_temp.add(mTitleBeanExt);
                }
            }
            Collections.sort(sub_temp, new Comparator<TitleBeanExt>() {
                @Override
                public int compare(TitleBeanExt left, TitleBeanExt right) {
                    return -left.getSort()+right.getSort();
                }
            });
            sort_temp.add(sub_temp);
        }
        for (List<TitleBeanExt> temp:sort_temp) {
            mHidedList.removeAll(temp);
        }
        for (List<TitleBeanExt> temp:sort_temp) {
            mHidedList.addAll(temp);
        }
    }

}
