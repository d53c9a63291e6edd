/*
 * Robolectric tests of the data layer against the backend from TestSupport.setUp. They cover
 * paging through the news HTTP DAO, insert, order and delete in the news table, and bad-word
 * masking once the application has loaded its list. HTTP results come back through callbacks, so
 * they are collected in a list and polled with TestSupport.await.
 */
package com.alvozo.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.widget.TextView;

import com.alvozo.client.database.MainPagerNewsDbDao;
import com.alvozo.client.net.dao.MainPagerHttpDao;
import com.alvozo.client.net.http.bean.MainPagerNewsBean;
import com.alvozo.z.common.sensitive.SensitiveUtils;
import com.alvozo.z.net.callback.HttpCallback;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/** The data layer: HTTP DAOs through JsonResponseParser, the local database DAOs, the bad-word filter. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private backend.Backend mBackend;

    @Before
    public void setUp() throws Exception {
        // Expected counts and values are read straight from the returned backend, not hard-coded.
        mBackend = TestSupport.setUp();
    }

    @Test
    public void newsDaoParsesTheBackendListIntoBeansPageByPage() throws Exception {
        // Id "0" is the test's first-page request, and the test expects pages of ten beans.
        List<MainPagerNewsBean> first = fetch("0");
        assertEquals(10, first.size());
        assertTrue(first.get(0).getAr_title().length() > 0);
        // the next page starts below the last id of the first
        List<MainPagerNewsBean> second = fetch(first.get(9).getAr_id());
        // the rest of the category's news
        assertEquals(mBackend.news().filter(n -> "11".equals(n.getString("ar_cateid"))).count() - 10, second.size());
        // Ids are compared as integers because string order would put "10" before "9". The second
        // page must continue downward from the first.
        assertTrue(Integer.parseInt(second.get(0).getAr_id()) < Integer.parseInt(first.get(9).getAr_id()));
    }

    /**
     * Makes one DAO request for category "11" and waits until onSuccess has delivered a list. Only
     * the first delivered list is returned.
     */
    private List<MainPagerNewsBean> fetch(String arId) throws Exception {
        // A list serves as the box because the anonymous callback can only capture effectively
        // final locals.
        final List<List<MainPagerNewsBean>> box = new ArrayList<>();
        MainPagerHttpDao.getInstance().get("11", arId, new HttpCallback<List<MainPagerNewsBean>>() {
            @Override
            public void onSuccess(List<MainPagerNewsBean> result) {
                box.add(result);
            }
        });
        TestSupport.await(() -> !box.isEmpty());
        return box.get(0);
    }

    @Test
    public void newsTableKeepsRowsPerCategoryWithTheStickyOneFirst() {
        MainPagerNewsDbDao dao = MainPagerNewsDbDao.getInstance();
        List<MainPagerNewsBean> rows = new ArrayList<>();
        for (int id = 1; id <= 3; id++) {
            MainPagerNewsBean bean = new MainPagerNewsBean();
            bean.setAr_id(String.valueOf(id));
            bean.setAr_title("title " + id);
            // Only id 1 is sticky, so the order read back also shows how the two non-sticky rows
            // are sorted.
            bean.setStick(id == 1 ? 1 : 0);
            rows.add(bean);
        }
        // The test requires insert to report the three rows it wrote.
        assertEquals(3, dao.insert(rows, "11"));
        // The row in another category shows that queryAll and delete are limited to one category.
        dao.insert(rows.subList(0, 1), "12");

        List<MainPagerNewsBean> read = dao.queryAll("11");
        assertEquals(3, read.size());
        // The sticky row comes first, then the others with the higher id first: 1, 3, 2.
        assertEquals("1", read.get(0).getAr_id());
        assertEquals("3", read.get(1).getAr_id());
        assertEquals("title 2", read.get(2).getAr_title());

        dao.delete("11");
        assertEquals(0, dao.queryAll("11").size());
        assertEquals(1, dao.queryAll("12").size());
    }

    @Test
    public void badWordListFromTheBackendMasksWordsInComments() throws Exception {
        // MyApplication loads the list in its set-up, 3 s after start
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        // A TextView is built only because replaceBadwords takes one.
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        text.setText("举报传销和假发票");
        // Polls until masking starts, which shows the list has arrived after the advanced clock.
        TestSupport.await(() -> !SensitiveUtils.replaceBadwords(text).equals("举报传销和假发票"));
        // Each masked character becomes one asterisk, so the text keeps its length.
        assertEquals("举报**和***", SensitiveUtils.replaceBadwords(text));
        text.setText("普通评论");
        // Text with no listed word comes back unchanged.
        assertEquals("普通评论", SensitiveUtils.replaceBadwords(text));
    }
}
