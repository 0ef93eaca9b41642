/*
 * Robolectric tests that drive the video screens (feed, player, search, publish and recorder)
 * against a fresh stub server, logged in as a member before each test. Screens are opened through
 * open(), which keeps their controllers so tearDown can close them before the server stops. The
 * test code cannot see when a network reply lands, so tests wait with TestSupport.idleUntil on a
 * condition over the views, the toasts or the server's request log. row() gives every list a fixed
 * tall layout so that rows can be looked up by position, and parcelled() hands a captured intent
 * to a screen the test opens itself.
 */
package com.zalrevan.shanghui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melritor.tioappshell.LocalRWUtils;
import com.melritor.tioappshell.WebActivity;
import com.sun.net.httpserver.HttpServer;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.TestSupport;
import com.zalrevan.shanghui.retrofit.HttpApi;
import com.zalrevan.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** The video tab: the feed, the player, search and publishing, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class VideoTabTest {
    /**
     * A new server for each test; lastLog and several assertions read its request log, whose
     * entries look like "GET saveGood -> 200 success".
     */
    private StubServer server;
    /**
     * Controllers to close in tearDown; the download-dropping test builds and destroys its own
     * player, so that one is not listed here.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The server must be running before login, which goes through it; tests that need another
        // user log in again over this session.
        server = TestSupport.startServer();
        TestSupport.login(server, TestSupport.MEMBER);
    }

    @After
    public void tearDown() throws Exception {
        // Each screen is run through pause, stop and destroy before the server goes away.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        server.stop();
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() runs the activity through create, start and resume, so the returned screen is
        // already laid out and has sent its first requests.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** A tap; ButterKnife takes one tap a frame, so the frame is let pass. */
    private static void click(View v) {
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static RecyclerView list(Fragment f) {
        // Throws if the fragment's view is gone, as it is for a page the pager has dropped.
        return f.getView().findViewById(R.id.recycler_rcyList);
    }

    /** The rows of a list, laid out tall enough to hold them all. */
    private static View row(RecyclerView rv, int i) {
        // Rows are only bound for the space laid out, so the list gets an exact 1080 by 8000 size;
        // the paging test reads row 11 of 12, which must fall inside that height or
        // findViewByPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        return rv.getLayoutManager().findViewByPosition(i);
    }

    private static int icon(Activity a, int id) {
        // Robolectric records the resource id a drawable was built from, which lets the tests
        // compare an icon with an R.mipmap id.
        return shadowOf(((android.widget.ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static android.graphics.drawable.Drawable thumbnail(View row) {
        // Null until an image is set, so tests wait on it for a cover and assert null for a row
        // without one.
        return ((android.widget.ImageView) row.findViewById(R.id.iv_video)).getDrawable();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private SocialFakeActivity feed() throws Exception {
        SocialFakeActivity feed = open(SocialFakeActivity.class, new Intent());
        // The fragment check comes first because all() calls get(0), which would throw while no
        // fragment is attached yet.
        TestSupport.idleUntil(() -> !feed.getSupportFragmentManager().getFragments().isEmpty()
                && list(all(feed)).getAdapter().getItemCount() > 0);
        return feed;
    }

    private static Fragment all(FragmentActivity a) {
        // The first fragment, the list page that opens at the start.
        return a.getSupportFragmentManager().getFragments().get(0);
    }

    /** The intent as another screen receives it: its extras copied, as between screens on a device. */
    private static Intent parcelled(Intent intent) {
        android.os.Parcel p = android.os.Parcel.obtain();
        intent.writeToParcel(p, 0);
        // The read position must go back to the start, or createFromParcel would read from the end
        // of what was written.
        p.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(p);
    }

    private String lastLog() {
        // Throws on an empty log; callers only use it after a request has been made.
        return server.log().get(server.log().size() - 1);
    }

    /** A video file uploaded and posted through the app's endpoints; the feed lists it first. */
    private void postVideo(String title) throws Exception {
        File f = File.createTempFile("clip", ".mp4");
        // A few fixed bytes are enough, since the upload only needs a non-empty file to store.
        Files.write(f.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", f.getName(), RequestBody.create(MediaType.parse("video/mp4"), f));
        // The upload answers with the stored file's URL in its data field, and that URL is passed
        // as both the first and the second argument of the save.
        String url = HttpApi.getInstance().getHttpInterface().uploadImg(java.util.Collections.singletonList(part)).execute().body().getData();
        HttpApi.getInstance().getHttpInterface().saveVideos(url, url, title, "重庆", "1000").execute();
    }

    /** Job 1: the types become tabs; a list sorts by popularity; a row likes, unlikes, collects and shares. */
    @Test
    public void feedListsSortsLikesCollectsAndShares() throws Exception {
        SocialFakeActivity feed = feed();
        TabLayout tabs = feed.findViewById(R.id.tabL);
        // One tab for each type the server lists.
        assertEquals(3, tabs.getTabCount());
        assertEquals("商会活动", tabs.getTabAt(1).getText().toString());
        RecyclerView rv = list(all(feed));
        assertEquals("春茶品鉴回顾", text(row(rv, 0), R.id.tv_content)); // newest first
        // The cover image loads asynchronously, after the rows are already shown.
        TestSupport.idleUntil(() -> thumbnail(row(rv, 0)) != null);

        // Saved straight through the API with a null second argument; the event on the next line
        // is what makes the feed reload.
        HttpApi.getInstance().getHttpInterface().saveVideos("v", null, "无封面", "", "1000").execute();
        EventBus.getDefault().post(new VideoReleaseEvent()); // a video without a cover published
        TestSupport.idleUntil(() -> "无封面".equals(text(row(rv, 0), R.id.tv_content)));
        // Row 0 reuses the view that held a cover, so an image left over from the old binding
        // would show here.
        assertNull(thumbnail(row(rv, 0))); // not the cover its row showed before

        // Sorting by popularity reloads the list; the fixture rows then come in the order checked
        // here.
        all(feed).getView().findViewById(R.id.tv_attention).performClick();
        TestSupport.idleUntil(() -> "工厂参观".equals(text(row(rv, 0), R.id.tv_content)));
        assertEquals("年会现场", text(row(rv, 1), R.id.tv_content));
        HttpApi.getInstance().getHttpInterface().saveVideos("v", null, "又一条", "", "1000").execute();
        EventBus.getDefault().post(new VideoReleaseEvent()); // published while sorted: the reload keeps the sort
        // Three fixture rows plus the two videos posted above make five.
        TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() == 5);
        assertEquals("工厂参观", text(row(rv, 0), R.id.tv_content));

        // The count goes 9 to 10 and back; both taps call saveGood, so that is the last request in
        // the log.
        row(rv, 0).findViewById(R.id.tv_like).performClick();
        TestSupport.idleUntil(() -> "10".equals(text(row(rv, 0), R.id.tv_like)));
        row(rv, 0).findViewById(R.id.tv_like).performClick(); // a second tap takes the like back
        TestSupport.idleUntil(() -> "9".equals(text(row(rv, 0), R.id.tv_like)));
        assertEquals("GET saveGood -> 200 success", lastLog());

        row(rv, 0).findViewById(R.id.tv_collection).performClick();
        // The collection count goes from 1 to 2.
        TestSupport.idleUntil(() -> "2".equals(text(row(rv, 0), R.id.tv_collection)));
        assertEquals("POST saveCollect -> 200 success", lastLog());

        row(rv, 0).findViewById(R.id.tv_share).performClick();
        // Sharing opens a list dialog; only its first item is checked.
        ShadowAlertDialog share = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("微信好友", share.getItems()[0].toString());

        all(feed).getView().findViewById(R.id.tv_my_collection).performClick();
        // The screen is started, not opened, so the test reads the intent the feed sent.
        Intent web = shadowOf(feed).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra(WebActivity.key_url).endsWith("my-collection"));

        Fragment first = all(feed); // a list whose view is gone takes no events, and takes them again with a new view
        ViewPager pager = feed.findViewById(R.id.viewPager);
        // Jumping two pages without a scroll and then idling lets the pager drop the first page's
        // view.
        pager.setCurrentItem(2, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(first.getView());
        // Events are tied to the view's lifetime: unregistered when it is destroyed, registered
        // again when it is recreated.
        assertFalse(EventBus.getDefault().isRegistered(first));
        pager.setCurrentItem(0, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(EventBus.getDefault().isRegistered(first));
    }

    /** Paging: ten rows a page; pulling up at the end loads the next page, and then there is no more. */
    @Test
    public void pullingUpLoadsTheNextPage() throws Exception {
        // Nine more videos make twelve with the three fixture rows: a first page of ten and a
        // second page of two.
        for (int i = 0; i < 9; i++) HttpApi.getInstance().getHttpInterface().saveVideos("v", "m", "第" + i + "条", "", "1000").execute();
        SocialFakeActivity feed = feed();
        RecyclerView rv = list(all(feed));
        assertEquals(10, rv.getAdapter().getItemCount());
        View refresh = all(feed).getView().findViewById(R.id.recycler_refreshLayout);
        // The drag on the refresh layout is the pull-up that asks for the next page.
        TestSupport.drag(refresh, 2000, 1500, 1000, 1000);
        TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() == 12);
        // The last row of the newest-first order is a fixture row, older than the nine added
        // above.
        assertEquals("年会现场", text(row(rv, 11), R.id.tv_content));

        all(feed).getView().findViewById(R.id.tv_video_date).performClick(); // a new order starts again from page 1 and pages on
        TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() == 10);
        row(rv, 0); // laid out at its new length
        TestSupport.drag(refresh, 2000, 1500, 1000, 1000);
        // The new order pages on from page 1, so the same pull again brings the count from 10 to
        // 12.
        TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() == 12);
    }

    /** An HTTP error on the type list leaves the feed without tabs and says so. */
    @Test
    public void feedSaysWhenTheTypesFail() throws Exception {
        // Every later request goes under a path the server does not serve, so it gets an error
        // status.
        HttpApi.getInstance().create(server.baseUrl() + "missing/");
        SocialFakeActivity feed = open(SocialFakeActivity.class, new Intent());
        TestSupport.idleUntil(() -> "获取视频分类失败".equals(ShadowToast.getTextOfLatestToast()));
        // The toast is the only sign of the error; no tab is built.
        assertEquals(0, ((TabLayout) feed.findViewById(R.id.tabL)).getTabCount());
    }

    /** Job 2: a row opens the player, which downloads the file once and plays it; like, collect and
     * comment there come back to the list. */
    @Test
    public void playerPlaysAndReturnsItsChanges() throws Exception {
        // A really uploaded file, so the player has something to download.
        postVideo("新视频");
        SocialFakeActivity feed = feed();
        RecyclerView rv = list(all(feed));
        row(rv, 0).performClick();
        // The row starts the player for a result; Robolectric does not launch it, so the test
        // opens it with the captured intent.
        Intent play = shadowOf(feed).getNextStartedActivityForResult().intent;
        VideoFakeActivity player = open(VideoFakeActivity.class, parcelled(play));
        ShadowVideoView video = shadowOf((android.widget.VideoView) player.findViewById(R.id.fullVideoView));
        // The path is only set once the download has finished.
        TestSupport.idleUntil(() -> video.getVideoPath() != null);
        assertTrue(new File(video.getVideoPath()).length() > 0);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        player.findViewById(R.id.imgLike).performClick();
        player.findViewById(R.id.imgCollection).performClick();
        // The icons change only after the server has answered each request.
        TestSupport.idleUntil(() -> icon(player, R.id.imgLike) == R.mipmap.video_zan_ok && icon(player, R.id.imgCollection) == R.mipmap.video_collect_ok);

        player.findViewById(R.id.imgComment).performClick();
        // The comment button shows the comment dialog, the latest dialog of any kind.
        VideoCommentDialog comments = (VideoCommentDialog) ShadowDialog.getLatestDialog();
        ((EditText) comments.findViewById(R.id.comment_etContent)).setText("拍得好");
        comments.findViewById(R.id.comment_tvSend).performClick();
        RecyclerView commentList = comments.findViewById(R.id.comment_rcyList);
        TestSupport.idleUntil(() -> commentList.getAdapter().getItemCount() == 1);
        assertEquals("拍得好", text(row(commentList, 0), R.id.comment_tvContent));
        assertEquals("1", text(row(rv, 0), R.id.tv_comment)); // the list counts the comment at once

        player.findViewById(R.id.imgBack).performClick();
        assertTrue(player.isFinishing());
        // The result has to be delivered by hand, with the same intent, for the feed to apply the
        // player's changes.
        shadowOf(feed).receiveResult(play, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        // The new video started at zero, so one like and one collection give 1 each.
        assertEquals("1", text(row(rv, 0), R.id.tv_like));
        assertEquals("1", text(row(rv, 0), R.id.tv_collection));

        // opened again, the file is already there and plays at once
        VideoFakeActivity again = open(VideoFakeActivity.class, parcelled(play));
        // The second player gets the same path without waiting, so no new download is needed
        // before it plays.
        assertEquals(video.getVideoPath(), shadowOf((android.widget.VideoView) again.findViewById(R.id.fullVideoView)).getVideoPath());
    }

    /** Opened by id, the player fetches the video; a file it cannot download is said so. */
    @Test
    public void playerOpensByIdAndSaysWhenTheFileIsMissing() throws Exception {
        // Only an id is passed, so the player first asks for the video's details.
        open(VideoFakeActivity.class, new Intent().putExtra("video_id", 1));
        TestSupport.idleUntil(() -> "无法获取视频".equals(ShadowToast.getTextOfLatestToast()));
        // The details request itself succeeds; the failure comes from the file download. get()
        // throws if no such request was made.
        assertEquals("GET videosDetail -> 200 success", server.log().stream().filter(l -> l.contains("videosDetail")).findFirst().get());
    }

    /** Leaving the player while its file still downloads drops the download: the closed screen plays nothing. */
    @Test
    public void leavingThePlayerDropsItsDownload() throws Exception {
        // left is released after the player is destroyed; answered is released once the handler
        // has finished.
        CountDownLatch left = new CountDownLatch(1), answered = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back for the video URL.
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); // answers once the screen is left
        files.createContext("/", ex -> {
            try {
                // The reply is held back until the screen is gone, so the download is still open
                // when the player is destroyed.
                left.await();
                ex.sendResponseHeaders(200, 3);
                ex.getResponseBody().write(new byte[]{1, 2, 3});
            } catch (Exception ignored) {
            } finally {
                ex.close();
                // In finally, so the test's await ends even if writing the reply fails.
                answered.countDown();
            }
        });
        files.start();
        try {
            // A detail object whose video URL points at this slow server.
            VideosDetail v = new Gson().fromJson("{\"id\": 9, \"video_url\": \"http://127.0.0.1:" + files.getAddress().getPort()
                    + "/uploads/20240101/9_slow.mp4\"}", VideosDetail.class);
            // Built directly with the detail under the "data" extra, so this test can destroy the
            // player at a chosen moment.
            ActivityController<VideoFakeActivity> player = Robolectric.buildActivity(VideoFakeActivity.class, new Intent().putExtra("data", v)).setup();
            ShadowVideoView video = shadowOf((android.widget.VideoView) player.get().findViewById(R.id.fullVideoView));
            player.pause().stop().destroy();
            left.countDown();
            // Waits at most five seconds; the result is not checked, and the idling below still
            // runs.
            answered.await(5, TimeUnit.SECONDS);
            // Ten rounds of 20 ms sleep and idling give about 200 ms for a late callback to reach
            // the main looper.
            for (int i = 0; i < 10; i++) {
                Thread.sleep(20);
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
            // A null path means nothing was handed to the video view after the screen closed.
            assertNull(video.getVideoPath());
        } finally {
            // Stops at once, with no delay for open exchanges.
            files.stop(0);
        }
    }

    /** Job 3: a keyword searches the videos or the users, by the page shown, and is kept; a history
     * item searches again; clearing empties the history. */
    @Test
    public void searchFindsVideosAndUsersAndKeepsHistory() throws Exception {
        SocialActivity search = open(SocialActivity.class, new Intent());
        // Page 0 lists videos and page 1 lists users.
        List<Fragment> pages = search.getSupportFragmentManager().getFragments();
        EditText field = search.findViewById(R.id.et_search);
        field.setText("年会");
        // The search runs from the Enter key, sent as a down and an up event.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        RecyclerView videos = list(pages.get(0));
        // Only one fixture video matches the keyword.
        TestSupport.idleUntil(() -> videos.getAdapter().getItemCount() == 1);
        assertEquals("年会现场", text(row(videos, 0), R.id.tv_content));

        // Switches the search to the user page; later searches run there.
        click(search.findViewById(R.id.tv_yonghu));
        field.setText("张");
        click(search.findViewById(R.id.tv_search));
        RecyclerView users = list(pages.get(1));
        TestSupport.idleUntil(() -> "GET getUserList -> 200 success".equals(lastLog()) && users.getAdapter().getItemCount() == 1);
        assertEquals("张会长", text(row(users, 0), R.id.tv_name));
        // Each keyword is stored under "search_history", in the order it was entered.
        assertEquals("[年会, 张]", LocalRWUtils.readObjFromLocal_json("search_history", SearchHistory.class).getKeys().toString());

        // Losing and then gaining focus shows the history popup again.
        field.clearFocus();
        field.requestFocus();
        PopupWindow history = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = history.getContentView().findViewById(R.id.ll_history);
        assertEquals(2, items.getChildCount());
        items.getChildAt(0).performClick(); // "年会", searched on the user page shown
        // No user matches the video keyword, so the user list empties.
        TestSupport.idleUntil(() -> users.getAdapter().getItemCount() == 0);
        assertEquals("年会", field.getText().toString());

        field.clearFocus();
        field.requestFocus();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_clear).performClick();
        // Clearing deletes the stored object, so reading it back gives null.
        assertNull(LocalRWUtils.readObjFromLocal_json("search_history", SearchHistory.class));
    }

    /** Job 4: the text and a video are required; then, with a place picked, the cover and the video
     * upload, the post is saved and the open feed reloads with it. */
    @Test
    public void publishUploadsAndPostsAndTheFeedReloads() throws Exception {
        // The feed is opened first so that it is listening when the publish screen posts.
        SocialFakeActivity feed = feed();
        // The location is set through a system property before the publish screen opens.
        System.setProperty("baidu.location", "29.56,106.55,重庆市,重庆市渝中区");
        FaBuShiPinActivity publish = open(FaBuShiPinActivity.class, new Intent());
        // The text is checked before the video, so the first tap reports the missing text.
        click(publish.findViewById(R.id.tv_fabu));
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.et_content)).setText("商会年会");
        click(publish.findViewById(R.id.tv_fabu));
        assertEquals("请选择视频", ShadowToast.getTextOfLatestToast());

        click(publish.findViewById(R.id.iv_add));
        // The recorder is not launched; its result is given below with receiveResult.
        Intent record = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(VideoRecordActivity.class.getName(), record.getComponent().getClassName());
        File clip = new File(Environment.getExternalStorageDirectory(), "rec.mp4"); // on external storage, as a recording is
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), new byte[]{1, 2, 3});
        // The shadow retriever gets a frame and a duration of 3000 ms for this path, so the screen
        // can read the clip.
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        // The recorder answers with the file's path under the "videoPath" extra.
        shadowOf(publish).receiveResult(record, Activity.RESULT_OK, new Intent().putExtra("videoPath", clip.getPath()));
        click(publish.findViewById(R.id.iv_play)); // the play button over the preview plays the video
        Intent player = shadowOf(publish).getNextStartedActivity();
        // Playing hands the file to whatever app views video.
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals("video/*", player.getType());

        click(publish.findViewById(R.id.ll_add_location));
        Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
        // The picker is opened with the intent the publish screen sent.
        AddLocationActivity places = open(AddLocationActivity.class, pick);
        ListView placeList = places.findViewById(R.id.lv_location);
        // Waits for the three places to load.
        TestSupport.idleUntil(() -> placeList.getAdapter().getCount() == 3);
        placeList.performItemClick(null, 1, 1);
        // The picker's own result is handed back to the publish screen, which shows the place
        // name.
        shadowOf(publish).receiveResult(pick, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        assertEquals("重庆市", text(publish.getWindow().getDecorView(), R.id.tv_location));

        HttpApi.getInstance().create(server.baseUrl() + "missing/"); // an upload answered with an error status
        click(publish.findViewById(R.id.tv_fabu));
        // The screen stays open after the error, so the same tap can be tried again once the URL
        // is back.
        TestSupport.idleUntil(() -> lastLog().contains("-> 404"));
        HttpApi.getInstance().create(server.baseUrl());
        click(publish.findViewById(R.id.tv_fabu));
        // The screen finishes only after the upload and the save both succeed.
        TestSupport.idleUntil(publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        RecyclerView rv = list(all(feed));
        // The three fixture rows plus the new post make four, with the new post first.
        TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() == 4);
        assertEquals("商会年会", text(row(rv, 0), R.id.tv_content));
        assertEquals("重庆市", text(row(rv, 0), R.id.tv_location));
    }

    /** Job 4, the video: the recorder records and returns its file; a video picked from the gallery
     * is copied there instead. */
    @Test
    public void recorderRecordsOrTakesAPickedVideo() throws Exception {
        // Without these permissions the recorder cannot open the camera or write the file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoRecordActivity rec = open(VideoRecordActivity.class, new Intent());
        rec.findViewById(R.id.img_paishe).performClick();
        rec.findViewById(R.id.img_fanzhuan).performClick(); // no flip under a running recording
        // Camera 0 is still the last one opened, so the flip did nothing.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        rec.findViewById(R.id.img_paishe).performClick();
        View sure = rec.findViewById(R.id.img_sure);
        assertEquals(View.VISIBLE, sure.getVisibility());
        sure.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(rec).getResultCode());
        assertTrue(shadowOf(rec).getResultIntent().getStringExtra("videoPath").endsWith(".mp4"));

        // Built directly so the test can pause and resume it; it is added to opened to be closed
        // in tearDown.
        ActivityController<VideoRecordActivity> left = Robolectric.buildActivity(VideoRecordActivity.class, new Intent()).setup();
        opened.add(left);
        left.get().findViewById(R.id.img_paishe).performClick();
        left.pause().resume(); // leaving mid-recording ends the file, which can then be kept
        // The record button is back to its idle icon.
        assertEquals(R.mipmap.paishe, icon(left.get(), R.id.img_paishe));
        assertEquals(View.VISIBLE, left.get().findViewById(R.id.img_sure).getVisibility());

        VideoRecordActivity pick = open(VideoRecordActivity.class, new Intent());
        pick.findViewById(R.id.txt_export).performClick();
        // Export asks the gallery for a video, and the result is given by hand.
        Intent gallery = shadowOf(pick).getNextStartedActivityForResult().intent;
        File picked = File.createTempFile("picked", ".mp4");
        Files.write(picked.toPath(), new byte[]{7, 7, 7});
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).mkdirs();
        // The picked video comes back as a file Uri.
        shadowOf(pick).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        assertTrue(pick.isFinishing());
        File copy = new File(shadowOf(pick).getResultIntent().getStringExtra("videoPath"));
        // The copy has the picked file's three bytes.
        assertEquals(3, copy.length());
    }

    /** Job 4: one's own video offers delete, which asks first and then removes it from the list. */
    @Test
    public void deletingOwnVideoRemovesIt() throws Exception {
        SocialFakeActivity feed = feed();
        RecyclerView rv = list(all(feed));
        // Row 0 belongs to the logged-in member, so its delete button shows.
        View delete = row(rv, 0).findViewById(R.id.tv_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Nothing is deleted until the dialog is confirmed.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Three rows less the deleted one leave two.
        TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("工厂参观", text(row(rv, 0), R.id.tv_content));
    }

    /** Another member's videos offer no delete. */
    @Test
    public void othersVideosOfferNoDelete() throws Exception {
        // Replaces the member session from setUp before the feed opens.
        TestSupport.login(server, TestSupport.NON_MEMBER);
        RecyclerView rv = list(all(feed()));
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.tv_delete).getVisibility());
    }
}
