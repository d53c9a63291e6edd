/*
 * Shows the 图片 category of the main news list as its own screen with a back control. It scans the
 * stored titles for the first whose category name is 图片, passes its id with flags that skip login
 * and hide the rolling image, and adds the fragment. If no title matches, the fragment is added
 * without arguments.
 */
package com.alvozo.client.ui.main1;

import android.os.Bundle;

import com.alvozo.client.database.MainPagerTitlesDbDao;
import com.alvozo.client.net.http.bean.TitleBeanExt;
import com.alvozo.client.ui.main.MainPagerListFragment;
import com.alvozo.z.ui.common.BaseFragment;
import com.alvozo.z.ui.common.CommonFragmentActivity;

public class GalleryListActivity extends CommonFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() == null) {
            finish();
        }

        setTitle("最新热图");

        BaseFragment mainPagerListFragment = new MainPagerListFragment();
        // Stops at the first match, so later titles with the same name are ignored.
        for (TitleBeanExt titleBeanExt : MainPagerTitlesDbDao.getInstance().queryAll()) {
            if (titleBeanExt.getCate_name().equals("图片")) {
                Bundle arguments = new Bundle();
                arguments.putBoolean("show_back_ui", true);
                arguments.putBoolean("need_login", false);
                arguments.putBoolean("hide_rolling_image", true);
                arguments.putString("cate_id", titleBeanExt.getCate_id());

                mainPagerListFragment.setArguments(arguments);
                break;
            }
        }
        addFragment(mainPagerListFragment, "gallery");
    }
}
