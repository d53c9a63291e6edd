/*
 * Opens news the way the home list does: NewsScreens.openFromHome taps the row with a given title
 * and returns the intent the home screen started. The news type then decides the screen: an
 * article, a picture gallery or a web page. Each test builds that activity from the intent and
 * checks what it loaded from the backend, such as comment and related-news rows, the page and
 * caption of a picture, and the URL a WebView loaded. The subscribe test goes on from the article
 * to the home screen, the account page and the subscription list, to see the stored subscription
 * appear there.
 */
package com.alvozo.client.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvozo.client.R;
import com.alvozo.client.TestSupport;
import com.alvozo.client.net.http.bean.CommentBean;
import com.alvozo.client.net.http.bean.RelativeNewsBean;
import com.alvozo.client.ui.main.NewsDetailsActivity;
import com.alvozo.client.ui.main.NewsDetailsGalleryActivity;
import com.alvozo.client.ui.main.SubscribeActivity;
import com.alvozo.client.ui.main.WebViewActivity;
import com.alvozo.client.ui.main1.Main1Activity;
import com.alvozo.client.ui.profile.AccountActivity;
import com.alvozo.client.ui.profile.AccountUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.time.Duration;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Opening news from the home list: article details, picture galleries and web page news. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailsTest {
    /**
     * Backend handle from TestSupport.setUp; the tests read its "takes" list and edit a stored
     * news record through find.
     */
    private backend.Backend mBackend;

    @Before
    public void setUp() throws Exception {
        mBackend = TestSupport.setUp();
        // Tests begin logged out; only the subscribe test logs a user in.
        AccountUtils.setAccount(null);
    }

    @Test
    public void homeRowOpensTheArticleWithItsCommentsAndRelatedNews() throws Exception {
        // The title picks the row; the started intent must carry that news item's id 1014 and its
        // category "11".
        Intent next = NewsScreens.openFromHome("城市马拉松报名今日开启 名额一万五千个");
        assertEquals(NewsDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1014", next.getStringExtra("id"));
        assertEquals("11", next.getStringExtra("cate_id"));

        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class, next).setup().get();
        ListView list = ((PullToRefreshListView) details.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Waits for at least 1 + 5 + 3 = 9 adapter items: the article row, five related news items
        // and three comments.
        TestSupport.await(() -> list.getAdapter().getCount() >= 1 + 5 + 3);
        int comments = 0;
        int related = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            comments += row instanceof CommentBean ? 1 : 0;
            // A related item is counted only if its ar_cateid is "11", so the assertion also
            // checks that related news comes from the article's own category.
            related += row instanceof RelativeNewsBean && "11".equals(((RelativeNewsBean) row).getAr_cateid()) ? 1 : 0;
        }
        assertEquals(3, comments);
        assertEquals(5, related);
        // The comment counter shows the same 3 as the CommentBean rows counted above.
        assertEquals("3", ((TextView) details.findViewById(R.id.pl_count)).getText().toString());
        // getHeaderViewsCount() is the position of the first row after the list's headers; getView
        // with a null convertView renders that row afresh to read its title.
        TextView title = (TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.title);
        assertEquals("城市马拉松报名今日开启 名额一万五千个", title.getText().toString());
        WebView web = (WebView) details.findViewById(R.id.webview);
        // The article body is loaded from the showinfo URL built with the news id.
        assertEquals("http://news.example/index.php/Api/Index/showinfo?id=1014", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void subscribeOnAnArticleStoresItsSourceInTheUsersSubscriptions() throws Exception {
        NewsScreens.login(mBackend, "1002");
        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class,
                NewsScreens.openFromHome("城市马拉松报名今日开启 名额一万五千个")).setup().get();
        ListView list = ((PullToRefreshListView) details.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        TestSupport.await(() -> list.getAdapter().getCount() >= 1 + 5 + 3);
        TextView subscribe = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.subscribe);
        // The colour before the tap is kept so the change can be compared afterwards.
        int unsubscribed = subscribe.getCurrentTextColor();
        subscribe.performClick();
        // Runs the main-looper work posted during the next 200 ms, so whatever the click posted
        // gets executed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Waits for a "takes" record that links ptuid 1002 to userid "1", which is the stored
        // subscription.
        TestSupport.await(() -> mBackend.list("takes").stream()
                .anyMatch(t -> t.getString("ptuid").equals("1002") && t.getString("userid").equals("1")));
        // 关注 now looks subscribed
        TestSupport.await(subscribe::isSelected);
        assertNotEquals(unsubscribed, subscribe.getCurrentTextColor());

        // the 新闻 tab's avatar → 订阅 names the source, with its subscribers (the seed's and this one)
        Main1Activity home = Robolectric.buildActivity(Main1Activity.class).setup().get();
        NewsScreens.click(NewsScreens.newsTab(home).getView().findViewById(R.id.account));
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        NewsScreens.click(account.findViewById(R.id.subscribe));
        SubscribeActivity subscriptions = Robolectric.buildActivity(SubscribeActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        ListView rows = ((PullToRefreshListView) subscriptions.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Waits until the adapter holds at least one row besides its headers and footers.
        TestSupport.await(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("城市电视台", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // The count includes the subscriber already in the backend data plus the one just added.
        assertEquals("2 订阅", ((TextView) row.findViewById(R.id.count)).getText().toString());
    }

    @Test
    public void galleryRowOpensItsPicturesWithTheirTexts() throws Exception {
        Intent next = NewsScreens.openFromHome("市民文化中心本月免费开放展览一览");
        assertEquals(NewsDetailsGalleryActivity.class.getName(), next.getComponent().getClassName());

        NewsDetailsGalleryActivity gallery = Robolectric.buildActivity(NewsDetailsGalleryActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.viewPager);
        TestSupport.await(() -> pager.getAdapter() != null);
        // At least three pages are loaded; the caption starts with the page number over the total,
        // "1 / 3".
        assertTrue(pager.getAdapter().getCount() >= 3);
        TextView content = (TextView) gallery.findViewById(R.id.content);
        assertTrue(content.getText().toString().startsWith("1 / 3"));
        // Moving to index 2, the third page, must switch the caption to that picture's text.
        pager.setCurrentItem(2);
        assertTrue(content.getText().toString().contains("非遗展现场"));
    }

    @Test
    public void galleryWithoutPictureTextsStillShowsItsTitle() throws Exception {
        // Blanks ar_morepic in the stored news record 1011 before opening it, so the gallery loads
        // with no picture texts and must fall back to showing the title.
        mBackend.find("news", "ar_id", "1011").put("ar_morepic", "");
        Intent next = NewsScreens.openFromHome("市民文化中心本月免费开放展览一览");
        NewsDetailsGalleryActivity gallery = Robolectric.buildActivity(NewsDetailsGalleryActivity.class, next).setup().get();
        TextView content = (TextView) gallery.findViewById(R.id.content);
        TestSupport.await(() -> content.getText().toString().contains("市民文化中心本月免费开放展览一览"));
    }

    @Test
    public void webPageRowOpensTheWebViewOnItsLink() throws Exception {
        Intent next = NewsScreens.openFromHome("城市供水管网改造惠及十万户居民");
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // For a web-page row the intent carries the link in its "url" extra.
        assertEquals("http://share.example/special/1009.html", next.getStringExtra("url"));

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        // The page is loaded with a uuid query parameter appended to that link.
        assertTrue(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl()
                .startsWith("http://share.example/special/1009.html?uuid="));
    }
}
