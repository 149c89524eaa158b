/*
 * Exercises Facebook like, share and send through MainActivity.doClickLike and ShareUtil, with the
 * test class itself as ShareCallback and SendCallback so each callback appends a line to results.
 * Each flow starts TransparentShareActivity from main: shareActivity() finds and builds it, and
 * reply or errorReply answers whatever that activity started for a result, through the Robolectric
 * shadow. Which apps FakeFacebookApps.install has added decides whether a share succeeds or
 * errors. Every built share activity is kept so @After can destroy it. settings gives each test a
 * page id of its own for likes.
 */
package com.ixbetia.cot.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import com.facebook.FacebookActivity;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.internal.NativeProtocol;
import com.facebook.share.Sharer;
import com.peltevan.mtsdk.model.MtConfig;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import mtp.peltevan.com.overseas.share.ShareUtil;
import mtp.peltevan.com.overseas.share.callback.SendCallback;
import mtp.peltevan.com.overseas.share.callback.ShareCallback;
import mtp.peltevan.com.overseas.share.model.MTLinkContent;
import mtp.peltevan.com.overseas.share.model.MTMediaContent;
import mtp.peltevan.com.overseas.share.model.MTPhoto;
import mtp.peltevan.com.overseas.share.model.MTPhotoContent;
import mtp.peltevan.com.overseas.share.model.MTSendContent;
import mtp.peltevan.com.overseas.share.model.MTVideoContent;
import mtp.peltevan.com.overseas.share.view.TransparentShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends SdkTestBase implements ShareCallback, SendCallback {
    /**
     * next() reads this list's size in a loop while callbacks append to it; a copy-on-write list
     * keeps those reads consistent.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    /**
     * Every built share activity is recorded here for the teardown.
     */
    private final List<ActivityController<TransparentShareActivity>> shareActivities = new ArrayList<>();

    @Override
    public void onSuccess(Sharer.Result result) {
        // A send with no post id records "success null", as the send test expects.
        results.add("success " + result.getPostId());
    }

    @Override
    public void onCancel() {
        results.add("cancel");
    }

    @Override
    public void onError(FacebookException e) {
        results.add("error " + e.getMessage());
    }

    private TransparentShareActivity shareActivity() {
        // Drains every intent main started, skipping other components; it builds the first
        // TransparentShareActivity, or gives null when none was started.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(TransparentShareActivity.class.getName())) {
                ActivityController<TransparentShareActivity> controller = Robolectric.buildActivity(TransparentShareActivity.class, started);
                shareActivities.add(controller);
                // setup runs create, start and resume, which lets the activity start its Facebook
                // request.
                return controller.setup().get();
            }
        }
        return null;
    }

    /**
     * Plays the FacebookActivity that the share activity started: it answers its error at once.
     */
    private static void errorReply(Activity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Only created, FacebookActivity sets its result at once; that result code and intent are
        // passed back as the answer.
        ShadowActivity error = shadowOf(Robolectric.buildActivity(FacebookActivity.class, started.intent).create().get());
        shadowOf(activity).receiveResult(started.intent, error.getResultCode(), error.getResultIntent());
    }

    /**
     * Plays the dialog that the share activity started: it answers args or an error.
     */
    private static Intent reply(Activity activity, Bundle args, FacebookException error) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The result is always RESULT_OK; success or failure travels inside the protocol intent as
        // args or error.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, NativeProtocol.createProtocolResultIntent(started.intent, args, error));
        // The request intent is returned so callers can inspect what was sent.
        return started.intent;
    }

    @Before
    public void initSdk() throws Exception {
        nextMessage(main::appStart);
        FakeFacebookApps.resetProtocolVersionCache();
    }

    @Override
    protected Properties settings() {
        Properties settings = super.settings();
        // The nanoTime suffix gives each test a page id that differs from the defaults and from
        // other tests.
        settings.setProperty("fb_subscribe", "page-" + System.nanoTime());
        return settings;
    }

    private static Bundle args(String... keysAndValues) {
        Bundle args = new Bundle();
        // Reads the arguments in key/value pairs: args("post_id", "post-1") puts one string, and
        // an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            args.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return args;
    }

    /**
     * Destroys the finished share activities, as the device does, so that their LikeViews stop listening.
     */
    @After
    public void destroyShareActivities() {
        for (ActivityController<TransparentShareActivity> controller : shareActivities) {
            // Runs pause, stop and destroy in order, as the lifecycle requires.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void likeThePageSetBySdkInit() throws Exception {
        FakeFacebookApps.install(FakeFacebookApps.KATANA);
        main.doClickLike();
        TransparentShareActivity like = shareActivity();
        // The like request is not started at once; peek leaves it queued so reply can still take
        // it.
        waitFor(() -> shadowOf(like).peekNextStartedActivityForResult() != null);
        Bundle liked = new Bundle();
        liked.putBoolean("object_is_liked", true);
        // object_is_liked true gives onLikeSuccess with an empty json, and the share activity
        // finishes.
        assertEquals("{\"func\":\"onLikeSuccess\",\"json\":\"\"}", nextMessage(() -> reply(like, liked, null)));
        assertTrue(like.isFinishing());

        // A new page id, so this like is not the page already liked above.
        MtConfig.fbSubscribe = "page-" + System.nanoTime();
        main.doClickLike();
        TransparentShareActivity failing = shareActivity();
        waitFor(() -> shadowOf(failing).peekNextStartedActivityForResult() != null);
        assertEquals("{\"func\":\"onLikeFailed\",\"json\":\"\"}", nextMessage(() -> reply(failing, null, new FacebookException("like failed"))));
        // After 2 more seconds the last message is still onLikeFailed, so nothing later replaced
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("{\"func\":\"onLikeFailed\",\"json\":\"\"}", lastMessage());

        MtConfig.fbSubscribe = "";
        main.doClickLike();
        // With an empty page id, doClickLike starts no share activity.
        assertNull(shareActivity());
    }

    @Test
    public void shareALink() throws Exception {
        MTLinkContent link = new MTLinkContent.Builder().setQuote("Come and play").setContentUrl(Uri.parse("https://example.com/game"))
                .setHashTag("game").builder();
        ShareUtil.getInstance().shareLink(main, link, this);
        TransparentShareActivity share = shareActivity();
        Intent[] started = new Intent[1];
        // reply's intent is captured to check that the hashtag, given as "game", was sent as
        // "#game".
        assertEquals("success post-1", next(results, () -> started[0] = reply(share, args("post_id", "post-1"), null)));
        assertTrue(String.valueOf(NativeProtocol.getMethodArgumentsFromIntent(started[0])).contains("#game"));

        // The same link shared again and answered with a cancel exception reports "cancel".
        ShareUtil.getInstance().shareLink(main, link, this);
        TransparentShareActivity cancelled = shareActivity();
        assertEquals("cancel", next(results, () -> reply(cancelled, null, new FacebookOperationCanceledException())));
    }

    @Test
    public void sharePhotosAndAVideo() throws Exception {
        // A real temporary file gives the video a local file Uri.
        File video = File.createTempFile("clip", ".mp4");
        MTMediaContent media = new MTMediaContent.Builder()
                .setPhotos(Arrays.asList(new MTPhoto.Builder().setBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)).builder(),
                        new MTPhoto.Builder().setImageUrl(Uri.parse("https://example.com/shot.png")).builder()))
                .setVideos(Collections.singletonList(new MTVideoContent.Builder().setLocalUrl(Uri.fromFile(video)).builder()))
                .builder();
        ShareUtil.getInstance().shareMedia(main, media, this);
        TransparentShareActivity noApp = shareActivity();
        // With no app installed, the media share ends in an error starting "Unable to show the
        // provided content".
        assertTrue(next(results, () -> errorReply(noApp)).startsWith("error Unable to show the provided content"));

        FakeFacebookApps.install(FakeFacebookApps.KATANA);
        ShareUtil.getInstance().shareMedia(main, media, this);
        TransparentShareActivity share = shareActivity();
        // completionGesture "post" with postId "post-2" reports success with that id.
        assertEquals("success post-2", next(results, () -> reply(share, args("completionGesture", "post", "postId", "post-2"), null)));

        ShareUtil.getInstance().shareMedia(main, media, this);
        shareActivity();
        // recreate rebuilds the last share activity as a rotation does; the reply to the new
        // instance must still reach the callback.
        TransparentShareActivity rotated = shareActivities.get(shareActivities.size() - 1).recreate().get();
        assertEquals("success post-3", next(results, () -> reply(rotated, args("completionGesture", "post", "postId", "post-3"), null)));
    }

    @Test
    public void sendALinkPhotosAndAVideo() throws Exception {
        // One link, one photo and one video content, each sent twice below.
        MTSendContent[] contents = {
                new MTLinkContent.Builder().setContentUrl(Uri.parse("https://example.com/game")).builder(),
                new MTPhotoContent.Builder().setPhotos(Collections.singletonList(
                        new MTPhoto.Builder().setImageUrl(Uri.parse("https://example.com/shot.png")).builder())).builder(),
                new MTVideoContent.Builder().setLocalUrl(Uri.fromFile(File.createTempFile("clip", ".mp4"))).builder()};
        for (MTSendContent content : contents) {
            ShareUtil.getInstance().sendMessage(main, content, this);
            TransparentShareActivity send = shareActivity();
            // Before any app is installed, each send ends in an error.
            assertTrue(next(results, () -> errorReply(send)).startsWith("error"));
        }
        FakeFacebookApps.install(FakeFacebookApps.ORCA);
        for (MTSendContent content : contents) {
            ShareUtil.getInstance().sendMessage(main, content, this);
            TransparentShareActivity send = shareActivity();
            // After the install, each send succeeds, and the post id is null because the args give
            // none.
            assertEquals("success null", next(results, () -> reply(send, args("completionGesture", "post"), null)));
        }
    }

    @Test
    public void linkContentSurvivesAParcel() {
        MTLinkContent link = new MTLinkContent.Builder().setQuote("q").setContentUrl(Uri.parse("https://example.com/"))
                .setHashTag("game").setRef("ref").builder();
        Parcel parcel = Parcel.obtain();
        link.writeToParcel(parcel, 0);
        // Rewinds the parcel so that reading starts at the first written field.
        parcel.setDataPosition(0);
        MTLinkContent copy = MTLinkContent.CREATOR.createFromParcel(parcel);
        // All four fields, ref included, must come back equal.
        assertEquals(Arrays.asList("q", Uri.parse("https://example.com/"), "game", "ref"),
                Arrays.asList(copy.getQuote(), copy.getContentUrl(), copy.getHashTag(), copy.getRef()));
    }
}
