/*
 * Hosts two list fragments, my shows and my reporters, in one container and switches between them
 * from a popup menu anchored to the right title button. Fragments are looked up by tag first, so
 * ones the fragment manager restored are reused rather than added twice. mTabs keeps them in a
 * fixed order, index 0 for shows and 1 for reporters, and the menu handler depends on that order.
 * Switching hides every tab, shows the chosen one, asks it to refresh and sets the title.
 */
package com.alvozo.client.ui.directshow;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.PopupMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.ui.main.common.BaseShareActivity;
import com.alvozo.z.ui.common.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DirectShowActivity extends BaseShareActivity {

    @ViewInject(R.id.title)
    TextView mTVTitle;

    @ViewInject(R.id.right)
    View mRight;

    private PopupMenu mPopupMenu;

    /**
     * Order matters: the menu handler reads index 0 as the shows tab and index 1 as the reporters
     * tab.
     */
    private List<BaseFragment> mTabs = new ArrayList<>();

    @Event(R.id.back)
    private void onBack(View view) {
        finish();
    }

    @Event(R.id.right)
    private void onClick(View view) {
        mPopupMenu.show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directshow);
        x.view().inject(this);
        mTVTitle.setText("我的直播");
        mRight.setVisibility(View.VISIBLE);
        // Built in onCreate so that onClick can always show it.
        mPopupMenu = new PopupMenu(this, mRight);
        MenuInflater inflater = mPopupMenu.getMenuInflater();
        inflater.inflate(R.menu.menu_directshow, mPopupMenu.getMenu());
        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // Hiding every tab first means only the tab chosen below stays visible after the
                // commit.
                for(int i = 0;i < mTabs.size();i++){
                    Fragment fragment = mTabs.get(i);
                    transaction.hide(fragment);
                }
                if(item.getItemId() == R.id.menu_my_directshow){
                    transaction.show(mTabs.get(0));
                    mTabs.get(0).setRefresh();
                    mTVTitle.setText("我的直播");
                }else if(item.getItemId() == R.id.menu_my_reporter){
                    transaction.show(mTabs.get(1));
                    mTabs.get(1).setRefresh();
                    mTVTitle.setText("我的记者");
                }
                transaction.commit();
                return true;
            }
        });
        // Tags "my_direct" and "reporter" must match the ones used in the add calls below, or
        // restored fragments would not be found and new copies would be added.
        MyDirectFragment directFragment = (MyDirectFragment) getSupportFragmentManager().findFragmentByTag("my_direct");
        ReporterFragment reporterFragment = (ReporterFragment) getSupportFragmentManager().findFragmentByTag("reporter");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (directFragment == null) {
            directFragment = new MyDirectFragment();
            transaction.add(R.id.content_view, directFragment, "my_direct");
        }
        if (reporterFragment == null) {
            reporterFragment = new ReporterFragment();
            transaction.add(R.id.content_view, reporterFragment, "reporter");
            // A newly added reporters tab starts hidden, so the shows tab is the one seen first.
            transaction.hide(reporterFragment);
        }
        mTabs.add(directFragment);
        mTabs.add(reporterFragment);
        // One transaction commits both adds and the hide together.
        transaction.commit();
    }
}
