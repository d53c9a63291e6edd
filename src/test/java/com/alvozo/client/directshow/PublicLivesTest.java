/*
 * Checks the two tabs of DirectActivity's public live list against the backend's dslives and
 * dscategories records. The tabs are the CloudDirectShowFragment children of the fragment tagged
 * direct: the first lists lives of type-1 categories, the second lists type-0 ones. One test opens
 * a video live and checks the WebViewActivity Intent built from its zb_id. The other keeps calling
 * the pull-up handler until every picture-text live has appeared.
 */
package com.alvozo.client.directshow;

import static com.alvozo.client.directshow.DirectShowSupport.list;
import static com.alvozo.client.directshow.DirectShowSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.alvozo.client.R;
import com.alvozo.client.TestSupport;
import com.alvozo.client.net.http.bean.DirectShowListItemBean;
import com.alvozo.client.ui.main.CloudDirectShowFragment;
import com.alvozo.client.ui.main.DirectActivity;
import com.alvozo.client.ui.main.WebViewActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** The public live list (DirectActivity, opened from the home page): video and picture-text tabs. */
@RunWith(RobolectricTestRunner.class)
public class PublicLivesTest {
    private Backend mBackend;

    @Before
    public void setUp() throws Exception {
        mBackend = TestSupport.setUp();
    }

    /** Stored lives whose category has the type (1 video, 0 picture and text), newest first. */
    private List<String> stored(int type) {
        // A live counts when any category's classifyid equals its classify and that category has
        // the type; a live whose classify matches no category is left out. Lives sort by zb_id
        // descending, so 12, 8 and 9 show as 12, 9, 8.
        return mBackend.list("dslives").stream().filter(l -> mBackend.list("dscategories").stream()
                .anyMatch(c -> c.getString("classifyid").equals(l.getString("classify")) && c.getIntValue("type") == type))
                .sorted(Comparator.comparingInt((JSONObject l) -> l.getIntValue("zb_id")).reversed())
                .map(l -> l.getString("title")).collect(Collectors.toList());
    }

    private static List<String> titles(ListView list) {
        // Reads each adapter row as a DirectShowListItemBean title, matching what stored() yields.
        return rows(list, (DirectShowListItemBean l) -> l.getTitle());
    }

    private static List<CloudDirectShowFragment> tabs(DirectActivity activity) {
        List<CloudDirectShowFragment> tabs = new ArrayList<>();
        // Only CloudDirectShowFragment children are kept, in the manager's order. The list stays
        // empty until the pager has added its pages, which is why callers wait on its size.
        for (Fragment page : activity.getSupportFragmentManager().findFragmentByTag("direct").getChildFragmentManager().getFragments()) {
            if (page instanceof CloudDirectShowFragment) {
                tabs.add((CloudDirectShowFragment) page);
            }
        }
        return tabs;
    }

    @Test
    public void videoTabListsVideoLivesAndOpensTheShowPage() throws Exception {
        DirectActivity activity = Robolectric.buildActivity(DirectActivity.class).setup().get();
        TestSupport.await(() -> tabs(activity).size() > 0);
        ListView list = list(tabs(activity).get(0).getView());
        TestSupport.await(() -> titles(list).size() > 0);
        assertEquals(stored(1), titles(list));
        // Clicking the first row records the Intent for the show page instead of opening it.
        DirectShowSupport.click(list, 0);
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), show.getComponent().getClassName());
        // Looks up the zb_id of the first shown title; findFirst().get() throws if no stored live
        // has that title.
        String zbId = mBackend.list("dslives").stream().filter(l -> l.getString("title").equals(titles(list).get(0)))
                .findFirst().get().getString("zb_id");
        assertEquals("http://live.example/index.php/wap/index/show?zb_id=" + zbId, show.getStringExtra("url"));
        assertEquals(titles(list).get(0), show.getStringExtra("title"));
    }

    @Test
    public void pictureTextTabPagesToTheEnd() throws Exception {
        DirectActivity activity = Robolectric.buildActivity(DirectActivity.class).setup().get();
        TestSupport.await(() -> tabs(activity).size() > 1);
        PullToRefreshListView pull = tabs(activity).get(1).getView().findViewById(R.id.pull_refresh_list);
        ListView list = pull.getRefreshableView();
        // The first load is expected to show five rows before any pull.
        TestSupport.await(() -> titles(list).size() == 5);
        // The handler sits in the private mOnRefreshListener2 field of PullToRefreshBase. Reading
        // it by reflection lets the test call onPullUpToRefresh without a gesture; if the field is
        // renamed, getDeclaredField throws NoSuchFieldException.
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        @SuppressWarnings("unchecked")
        PullToRefreshBase.OnRefreshListener2<ListView> more = (PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(pull);
        List<String> all = stored(0);
        // Each round waits until rows are added before pulling again, so no second request goes
        // out while a page is still loading.
        while (titles(list).size() < all.size()) {
            int shown = titles(list).size();
            more.onPullUpToRefresh(pull);
            TestSupport.await(() -> titles(list).size() > shown);
        }
        assertEquals(all, titles(list));
        // past the last page nothing more is asked
        more.onPullUpToRefresh(pull);
        // settle lets any request the last pull sent finish before the list is checked as
        // unchanged.
        DirectShowSupport.settle();
        assertEquals(all, titles(list));
    }
}
