/*
 * Posts a topic through the feed, the compose screen and the photo picker, and checks what reaches
 * the backend's "topicposts" list and the feed's first row. compose returns a topic id and title
 * to HudongActivity as a picked topic, and the feed then starts AddHuatiActivity. The photo is a
 * file in external storage that the Album provider reports through MediaStore. A second test
 * checks that a missing login, topic or content stops the submit before anything is stored.
 */
package com.alvozo.client.topics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.alvozo.client.R;
import com.alvozo.client.TestSupport;
import com.alvozo.client.ui.huati.AddHuatiActivity;
import com.alvozo.client.ui.huati.HudongActivity;
import com.alvozo.client.ui.huati.HudongListBean;
import com.alvozo.client.ui.huati.PhotoPickerActivity;
import com.alvozo.client.ui.profile.AccountUtils;
import com.alvozo.client.ui.profile.LoginActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Posting a topic: text and a photo from the album, uploaded, then first in the feed; and what is refused. */
@RunWith(RobolectricTestRunner.class)
public class PostTopicTest {
    /**
     * Backend from TestSupport.setUp; both tests read its "topicposts" list.
     */
    private backend.Backend mBackend;

    @Before
    public void setUp() throws Exception {
        mBackend = TestSupport.setUp();
        AccountUtils.setAccount(null);
    }

    /** The compose screen as the feed opens it after a topic was picked. */
    private static AddHuatiActivity compose(HudongActivity feed, String id, String title) {
        // Request code 100 with id and title extras is the result the feed takes as a picked
        // topic, and it answers by starting the compose screen.
        feed.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("id", id).putExtra("title", title));
        Intent intent = shadowOf(feed).getNextStartedActivity();
        assertEquals(AddHuatiActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AddHuatiActivity.class, intent).setup().get();
    }

    @Test
    public void postingTextWithAnAlbumPhotoPutsTheNewPostFirstInTheFeed() throws Exception {
        Topics.login("1002");
        // CAMERA is granted before the photo flow starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/park.jpg");
        photo.getParentFile().mkdirs();
        // A small file at DCIM/park.jpg gives the album a real file at the path it reports.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        // Registered under the MediaStore authority, so the picker's album query gets this one
        // path.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Album(photo.getPath()));

        HudongActivity feed = Robolectric.buildActivity(HudongActivity.class).setup().get();
        AddHuatiActivity add = compose(feed, "2", "周末去哪儿");
        ((EditText) add.findViewById(R.id.content)).setText("湖边的樱花开了");
        BGASortableNinePhotoLayout photos = add.findViewById(R.id.add_photo_layout);
        // The first child of the photo layout is the add tile; tapping it shows a MaterialDialog
        // of choices.
        photos.getChildAt(0).performClick();
        RecyclerView choices = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        // Row 2 of the dialog leads to PhotoPickerActivity, as the next assertion checks.
        Topics.row(choices, 2).performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());

        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // The picker's grid is the second child of its root view, and the root's first child holds
        // the control that ends picking.
        RecyclerView cells = (RecyclerView) root.getChildAt(1);
        ((ViewGroup) Topics.row(cells, 0)).getChildAt(1).performClick();
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        // The picker has finished after the selection, so its result code and intent are final.
        assertTrue(picker.isFinishing());
        // Hands the picker's result to the compose screen as Android would on return.
        shadowOf(add).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The layout takes the photo asynchronously, so the test polls until it holds one entry.
        TestSupport.await(() -> photos.getData().size() == 1);

        // Topics.click waits 400 ms first, since xUtils drops a click within 300 ms of the
        // previous one.
        Topics.click(add.findViewById(R.id.right));
        TestSupport.await(add::isFinishing);
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        List<JSONObject> posts = mBackend.list("topicposts");
        JSONObject stored = posts.get(posts.size() - 1);
        assertEquals("湖边的樱花开了", stored.getString("content"));
        // The stored pic list matches the layout's data in content and order.
        assertEquals(photos.getData(), stored.getJSONArray("pic").toJavaList(String.class));

        // Returns the compose screen's result to the feed, which then refreshes its list.
        shadowOf(feed).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        BaseQuickAdapter<HudongListBean.Bean, ?> adapter = Topics.adapter(feed.findViewById(R.id.recyclerView));
        // The new post must become row 0; this is polled because the list reloads from the
        // backend.
        TestSupport.await(() -> "湖边的樱花开了".equals(adapter.getData().get(0).getContent()));
        assertEquals("周末去哪儿", adapter.getData().get(0).getTitle());
        // Content, title and item type together show the first row was built from the new post.
        assertEquals(2, adapter.getData().get(0).getItemType());
    }

    @Test
    public void submitIsRefusedWithoutLoginTopicOrContent() throws Exception {
        int before = mBackend.list("topicposts").size();
        HudongActivity feed = Robolectric.buildActivity(HudongActivity.class).setup().get();
        // The bottom bar starts the compose screen with no topic extras.
        feed.findViewById(R.id.bottom_bar).performClick();
        AddHuatiActivity add = Robolectric.buildActivity(AddHuatiActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
        Topics.click(add.findViewById(R.id.right));
        // Not signed in: the first check refuses and starts LoginActivity.
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());

        Topics.login("1001");
        ((EditText) add.findViewById(R.id.content)).setText("没有选话题");
        Topics.click(add.findViewById(R.id.right));
        // Signed in with text but no topic: the submit is refused on the topic.
        assertEquals("请选择话题", ShadowToast.getTextOfLatestToast());

        // A compose screen opened through a picked topic, this time with empty content.
        add = compose(feed, "1", "我眼中的老城区");
        Topics.click(add.findViewById(R.id.right));
        assertEquals("请填入发布内容", ShadowToast.getTextOfLatestToast());
        // Idling runs any posted work, so a request sent by one of the refused submits would show
        // in the count.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(before, mBackend.list("topicposts").size());
    }

    /** The phone's album: MediaStore knows one image. */
    private static final class Album extends ContentProvider {
        /**
         * Path returned as the only row of every query.
         */
        private final String mPath;

        Album(String path) {
            mPath = path;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A one-column cursor under MediaStore.Images.Media.DATA with a single row; the uri,
            // projection, selection and sort are ignored.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{mPath});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports image/jpeg.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes change nothing: insert returns null, and delete and update report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
