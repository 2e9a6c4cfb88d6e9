/*
 * Base class for the app's tests: it runs them under Robolectric and offers start, idle, tap and
 * goOffline, which the test classes use instead of driving activities and the looper by hand.
 */
package com.galvavik.wingchun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Shared set-up for the app's tests: fresh MyConfig, a playable click sound, and small helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class RobolectricCase {

    @Before
    public void resetApp() {
        MyConfig.adCount = 0;
        MyConfig.currPhotoNum = 1;
        MyConfig.txtData = null;
        // ShadowMediaPlayer rejects a data source it has no media info for; giving every source a
        // default one lets the app's sound player be created.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    static void idle(long millis) {
        // Advances the main looper's clock by millis and runs whatever falls due; idle(0) runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Gives the activity started by the click, or null if none; reading it also removes it
        // from the shadow's queue.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void goOffline() {
        // Marks the default network as inactive, which the app treats as being offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
    }
}
