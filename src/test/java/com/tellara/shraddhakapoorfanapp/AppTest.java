/*
 * Drives ListActivity under Robolectric against the local ApiServer. Each test starts a fresh
 * server, points the JVM's HTTP proxy at it so that requests for api.example land there, then
 * builds the activity and waits for posts. Replies are posted to the main looper, so every check
 * on toasts, server state or files goes through waitFor, which idles that looper. Off-screen
 * positions are reached by binding a holder straight from the adapter.
 */
package com.tellara.shraddhakapoorfanapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiServer;

import com.facebook.ads.InterstitialAd;
import com.tellara.shraddhakapoorfanapp.Tools.AppSession;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Each job from ListActivity, against the stub API server reached through the JVM's proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private static final String LIKE_PATH = "/Bollywood/add_Shraddha_kapoor_fav";

    private ApiServer server;
    private ListActivity activity;
    private RecyclerView list;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer();
        // Set before the activity is built, so its first request already goes through the proxy,
        // to the free port the server picked.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so the posts request
     * is already in flight when it returns.
     */
    private void start() {
        activity = Robolectric.buildActivity(ListActivity.class).setup().get();
        list = activity.findViewById(R.id.list);
        assertTrue(waitFor(() -> list.getChildCount() > 0));
    }

    /** Runs the main looper until the condition holds, for five seconds at most. */
    private static boolean waitFor(BooleanSupplier condition) {
        // 200 rounds of 25 ms make the five seconds. A check expected to stay false, as in the
        // offline-like and empty-comment tests, always waits the full time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return condition.getAsBoolean();
    }

    private View card(int position) {
        // Null for a position that is not laid out, which makes this throw. Farther positions must
        // be scrolled to or reached with bind.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static int likeIcon(View card) {
        return shadowOf(((ImageView) card.findViewById(R.id.btn_like)).getDrawable()).getCreatedFromResId();
    }

    private boolean toast(String text) {
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void browseShowsThePostsWithTheirImages() {
        // Likes post 2 under a null android_id, the same key the app's own likes get here, as
        // isLiked("1", null) shows in the like test.
        server.like("2", null);
        start();
        assertEquals("12", text(card(0), R.id.txtcntlike));
        assertEquals(R.drawable.ic_like, likeIcon(card(0)));
        // Post 2's stored count of 7 plus the like added above gives 8, because the server adds
        // one for each stored like of the post.
        assertEquals("8", text(card(1), R.id.txtcntlike));
        assertEquals(R.drawable.ic_liked, likeIcon(card(1)));
        ImageView image = card(0).findViewById(R.id.img_dp);
        assertTrue(waitFor(() -> {
            Drawable d = image.getDrawable();
            // Waits for the image to load, then checks a pixel against the solid colour the server
            // paints for post 1.
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getPixel(10, 10) == 0xFFE53935;
        }));
    }

    @Test
    public void likeAndUnlikeReachTheServerAndTheFavs() {
        start();
        View like = card(0).findViewById(R.id.btn_like);
        like.performClick();
        assertEquals(R.drawable.ic_liked, likeIcon(card(0)));
        assertTrue(toast("Liked :)"));
        assertTrue(server.isLiked("1", null));
        // With one id, the favs string is ",1", with the comma first.
        assertEquals(",1", AppSession.getFavs());

        like.performClick();
        assertEquals(R.drawable.ic_like, likeIcon(card(0)));
        assertTrue(toast("Unliked :)"));
        assertFalse(server.isLiked("1", null));

        // The unlike left the id in the favs; liking again does not add it twice.
        like.performClick();
        assertTrue(toast("Liked :)"));
        assertEquals(",1", AppSession.getFavs());
    }

    @Test
    public void likeOfflineSendsNothing() {
        start();
        // With no active network, check_internet is false at the click.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        card(0).findViewById(R.id.btn_like).performClick();
        assertFalse(waitFor(() -> server.paths.contains(LIKE_PATH)));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void downloadSavesTheImageThenShowsTheInterstitial() throws Exception {
        start();
        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        card(0).findViewById(R.id.btn_download).performClick();
        // Read at once, before the background copy: the toast and the notification do not wait for
        // the file.
        assertEquals("Saved :)", ShadowToast.getTextOfLatestToast());
        Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("1.jpg", notification.extras.getString(Notification.EXTRA_TITLE));

        File file = new File(Environment.getExternalStorageDirectory(), "Rashmika_Mandanna_App/Rashmika_Mandanna_App_1.jpg");
        byte[] sent = server.image("/images/1.jpg");
        // The copy runs on a background thread, so the file's size is polled until it matches the
        // server's JPEG.
        assertTrue(waitFor(() -> file.length() == sent.length));
        assertArrayEquals(sent, Files.readAllBytes(file.toPath()));

        // Read by reflection. The interstitial is absent right after the click, and it is there
        // and shown once the looper has advanced three seconds.
        assertNull(ReflectionHelpers.getField(list.getAdapter(), "mFBInterstitialAd"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        InterstitialAd ad = ReflectionHelpers.getField(list.getAdapter(), "mFBInterstitialAd");
        assertTrue(ad.isShown());
    }

    @Test
    public void downloadWithoutPermissionAsksForItAndSavesNothing() {
        start();
        card(0).findViewById(R.id.btn_download).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(ShadowToast.getLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Rashmika_Mandanna_App").exists());
    }

    @Test
    public void nativeAdSitsInTheThirdSlotBetweenThePosts() {
        start();
        assertEquals("7", text(card(1), R.id.txtcntlike));
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(2, 0);
        // Scrolling lays out positions 2 and 3, so card() can reach them.
        assertTrue(waitFor(() -> list.findViewHolderForAdapterPosition(3) != null));
        assertEquals("Stand-in ad 1", text(card(2), R.id.native_ad_title));
        assertEquals("Stand-in ad body 1", text(card(2), R.id.native_ad_body));
        assertEquals("Install", text(card(2), R.id.native_ad_call_to_action));
        // The ad took position 2, so the third post, with 30 likes, moved to position 3.
        assertEquals("30", text(card(3), R.id.txtcntlike));
    }

    private View bind(DataAdp adapter, int position) {
        // Creates and binds a holder outside the RecyclerView's layout, so any position can be
        // checked without scrolling.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void adSlotsMoveThePostsAndTurnOff() {
        start();
        DataAdp adapter = (DataAdp) list.getAdapter();
        // Five posts plus two ad slots: positions 0–1 hold posts 1–2, position 2 an ad, 3–4 posts
        // 3–4, position 5 an ad and position 6 post 5.
        assertEquals(7, adapter.getItemCount());
        bind(adapter, 2);
        assertEquals("Stand-in ad 2", text(bind(adapter, 5), R.id.native_ad_title));
        assertEquals(7, adapter.getItemCount());
        assertEquals("3", text(bind(adapter, 6), R.id.txtcntlike));

        // With no manager, the ad slots go away: the count drops to the five posts, and position 2
        // holds the third post again.
        adapter.setNativeAdsManager(null);
        assertEquals(5, adapter.getItemCount());
        assertEquals("30", text(bind(adapter, 2), R.id.txtcntlike));
    }

    @Test
    public void commentReachesTheServer() {
        start();
        card(1).findViewById(R.id.btn_comment).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Lovely");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(toast("Commented :)"));
        // card(1) is post 2, so the server records the comment under id 2.
        assertEquals("[2: Lovely]", server.comments.toString());
    }

    @Test
    public void emptyCommentIsNotSent() {
        start();
        card(1).findViewById(R.id.btn_comment).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(toast("Write a comment first"));
        assertFalse(waitFor(() -> server.paths.contains("/Bollywood/add_Shraddha_kapoor_comment")));
    }

    @Test
    public void shareHandsTheImageLinkToTheChooser() {
        start();
        card(0).findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text is the bare image link, which ShareUtil sends only when the share text it is
        // given is empty.
        assertEquals("http://api.example/images/1.jpg", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
