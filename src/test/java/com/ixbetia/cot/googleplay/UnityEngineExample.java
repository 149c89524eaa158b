package com.ixbetia.cot.googleplay;

import static org.robolectric.Shadows.shadowOf;

import com.peltevan.overseas_page.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game under Robolectric and plays the Unity engine: Robolectric creates
 * UnityApplication and MainActivity from the manifest, the engine calls MainActivity's entry
 * points, and each message that reaches UnityPlayer.UnitySendMessage is printed.
 * Run: mvn -B test -Dtest=UnityEngineExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityEngineExample extends SdkTestBase {

    @Test
    public void playTheEngine() throws Exception {
        System.out.println("Unity <- " + nextMessage(main::appStart));
        System.out.println("getNetworkType() = " + main.getNetworkType());
        LoginActivity page = openPage(main::doLogin);
        System.out.println("Unity <- " + nextMessage(() -> click(page, "mt_guest")));
        System.out.println("Unity <- " + nextMessage(main::doLogout));
        main.doClickLike();
        System.out.println("doClickLike() started " + shadowOf(main).getNextStartedActivity().getComponent().getShortClassName());
    }
}
