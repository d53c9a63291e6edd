/*
 * Hosts one content fragment picked by the "type" extra and titles the screen with "cate_name".
 * The intent's extras bundle becomes the fragment's arguments, with area_id or cate_id added for
 * some types. The fragment is added under the type as its tag. That tag lets onActivityResult find
 * the fragment again and, for the news list only, reload it after an OK result.
 */
package com.alvozo.client.ui.main1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alvozo.client.ui.main.MainPagerListFragment;
import com.alvozo.client.ui.main.PoliticsAffairNewsFragment;
import com.alvozo.client.ui.main.PoliticsAffairOrganizationListFragment2;
import com.alvozo.client.ui.main.PoliticsAffairServiceFragment;
import com.alvozo.client.ui.main.VideoList2Fragment;
import com.alvozo.client.ui.main.common.WebFragment;
import com.alvozo.client.ui.utils.SPUtils;
import com.alvozo.z.ui.common.BaseFragment;
import com.alvozo.z.ui.common.CommonFragmentActivity;

/**
 * One list page titled "cate_name": the fragment chosen by "type" gets the intent's extras
 * (cate_id, cate_name, url) as its arguments.
 */
public class MyFragmentActivity extends CommonFragmentActivity {
    /**
     * The type extra; it picks the fragment and is also its tag, so onActivityResult looks the
     * fragment up by this value.
     */
    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("cate_name"));
        mType = getIntent().getStringExtra("type");
        Bundle args = getIntent().getExtras();
        BaseFragment fragment;
        switch (mType) {
            case "news":
            case "twzb":
                // News and twzb lists get the area saved under "areaid" in the "area" preferences,
                // or "" when none is saved.
                args.putString("area_id", SPUtils.getPre("area").getString("areaid", ""));
                fragment = new MainPagerListFragment();
                break;
            case "web":
                fragment = new WebFragment();
                break;
            case "zw_fbdt":
                // Category "0" is every unit's news.
                args.putString("cate_id", "0");
                fragment = new PoliticsAffairNewsFragment();
                break;
            case "zw_jglb":
                fragment = new PoliticsAffairOrganizationListFragment2();
                break;
            case "zw_zwfw":
                fragment = new PoliticsAffairServiceFragment();
                break;
            default: // video, sp (video), hp (aerial), vr
                fragment = new VideoList2Fragment();
        }
        fragment.setArguments(args);
        addFragment(fragment, mType);
    }

    /**
     * The news list's district button starts the county picker from this activity; the list then
     * reloads with the picked area.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(mType);
        // Only an OK result reaches the news list; a cancelled picker or any other fragment type
        // leaves the page as it is. The area is read again from the same preferences as in
        // onCreate, and the category from the cate_id extra.
        if (resultCode == RESULT_OK && fragment instanceof MainPagerListFragment) {
            ((MainPagerListFragment) fragment).reload(getIntent().getStringExtra("cate_id"),
                    SPUtils.getPre("area").getString("areaid", ""));
        }
    }
}
