/*
 * Builds web tabs whose titles and addresses come from a remote menu, with the tab bar hidden.
 * onViewInited only sends the menu request and delays the base class setup until that request
 * finishes, so addFragments sees mMovieList already filled. Each tab is a WebFragment loading one
 * address, and back presses go to the tab on screen.
 */
package com.alvozo.client.ui.main;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alvozo.client.R;
import com.alvozo.client.net.dao.XinhuaApi;
import com.alvozo.client.ui.main.common.TabCommonFragment;
import com.alvozo.client.ui.main.common.WebFragment;
import com.alvozo.z.net.callback.HttpCallback;
import com.alvozo.z.ui.common.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MovieFragment extends TabCommonFragment {

    public MovieFragment() {
        super();
    }

    private XinhuaApi mXinhuaApi;

    private List<Movie> mMovieList;

    {
        // The instance initializer runs before the constructor body, so the list and the API exist
        // before any lifecycle call.
        mMovieList = new ArrayList<>();
        mXinhuaApi = XinhuaApi.getInstance();
    }

    /**
     * Title and address of one tab.
     */
    class Movie {
        String title;
        String url;

        public Movie(final String title, final String url) {
            this.title = title;
            this.url = url;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        mTablayoutBar.setVisibility(View.GONE);
        mTabsContainer.setBackgroundColor(getResources().getColor(android.R.color.holo_red_dark));
    }

    private View mRoot;

    @Override
    protected void onViewInited(View rootView) {
        mRoot = rootView;
        mXinhuaApi.getData(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response == null)
                    return;

                // Entries 1, 2 and 3 of menu_data are read, and index 0 is skipped. All three
                // lookups happen before the loop, so a shorter array throws before anything is
                // added, while a missing key in a later entry leaves the earlier entries added.
                // Errors are only printed.
                try {
                    JSONArray array = response.getJSONObject("data").getJSONArray("menu_data");
                    JSONObject zaoshang = array.getJSONObject(1);
                    JSONObject wanshang = array.getJSONObject(2);
                    JSONObject tianqi = array.getJSONObject(3);
                    JSONObject[] jo = {
                            zaoshang, wanshang, tianqi
                    };
                    for (JSONObject o : jo) {
                        mMovieList.add(new Movie(o.getString("menu_title"), o.getString("menu_url")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                // Runs after both success and failure, so the base setup always proceeds with
                // whatever mMovieList holds.
                superViewInited();
            }
        });
    }

    private void superViewInited() {
        super.onViewInited(mRoot);
        // Keeps two pages on each side of the current one alive, so with three tabs none is
        // destroyed while swiping.
        mViewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected void addFragments() {
        for (Movie m : mMovieList) {
            BaseFragment fragment = new WebFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", m.url);
            bundle.putBoolean("show_back_ui", false);
            bundle.putBoolean("need_login", false);
            fragment.setArguments(bundle);
            addTab(m.title, fragment);
        }
    }

    @Override
    public boolean onBackPressed() {
        try {
            // Delegates to the fragment of the shown tab; any exception during the lookup is
            // printed and false is returned.
            Fragment cfg = mTabs.get(mViewPager.getCurrentItem());
            if (cfg instanceof BaseFragment) {
                return ((BaseFragment) cfg).onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Relies on mRoot from onViewInited; the title bar is hidden in landscape and shown
        // otherwise.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mRoot.findViewById(R.id.title_bar).setVisibility(View.GONE);
        } else {
            mRoot.findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
        }
    }
}
