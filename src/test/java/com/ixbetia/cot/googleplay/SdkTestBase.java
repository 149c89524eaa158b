package com.ixbetia.cot.googleplay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.peltevan.domian.repository.ApiClient;
import com.peltevan.overseas_page.LoginActivity;
import com.peltevan.storage.MTCache;
import com.peltevan.stub.SdkServer;
import com.peltevan.utils.ResUtil;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the SDK server stand-in on a free port, points the SDK at it and plays the Unity engine
 * with MainActivity.
 */
public abstract class SdkTestBase {
    protected SdkServer server;
    protected MainActivity main;

    protected Properties settings() {
        return SdkServer.defaults();
    }

    @Before
    public void startServerAndGame() throws Exception {
        server = new SdkServer(0, settings());
        ApiClient.serverUrl = "http://127.0.0.1:" + server.getPort() + "/";
        UnityPlayer.messages.clear();
        MTCache.getInstance().clearUserInfo();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper, its clock included, until the condition holds.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static String lastMessage() {
        return UnityPlayer.messages.isEmpty() ? null : UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }

    protected static JSONObject json(String message) throws JSONException {
        return new JSONObject(new JSONObject(message).getString("json"));
    }

    /**
     * Opens the page that the action starts from the game.
     */
    protected LoginActivity openPage(Runnable action) {
        action.run();
        Intent started = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, started).setup().get();
    }

    protected static void click(Activity page, String name) {
        page.findViewById(ResUtil.getId(name)).performClick();
    }

    protected static void type(Activity page, String name, String text) {
        ((TextView) page.findViewById(ResUtil.getId(name))).setText(text);
    }

    /**
     * Runs the action and waits for the first entry it adds to the list.
     */
    protected static String next(List<String> list, Runnable action) throws InterruptedException {
        int before = list.size();
        action.run();
        waitFor(() -> list.size() > before);
        return list.get(before);
    }

    /**
     * Waits for the next message to Unity that the action makes.
     */
    protected static String nextMessage(Runnable action) throws InterruptedException {
        return next(UnityPlayer.messages, action);
    }

    /**
     * Presses the button and answers the screen that it starts for a result.
     */
    protected static void answer(Activity page, String button, int resultCode, Function<Intent, Intent> result) {
        click(page, button);
        Intent started = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(started, resultCode, result.apply(started));
    }
}
