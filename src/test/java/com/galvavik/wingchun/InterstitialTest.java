/*
 * Checks the interstitial counter MyConfig.adCount shared by the menu screens. Online, the tap
 * that reaches a screen's threshold shows a loading overlay, waits 800 ms and only then starts the
 * next screen, leaving the counter at zero. Offline, the tap opens at once.
 */
package com.galvavik.wingchun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;

public class InterstitialTest extends RobolectricCase {

    /** The tap before the nth opens at once; the nth shows the overlay, opens after 800 ms, then the ad. */
    private static void assertAdOnTap(int nth, Activity screen, int item) {
        View overlay = screen.findViewById(R.id.lot_loading_ad);
        // Starting two below the threshold: for nth 10 the counter begins at 8, the first tap
        // makes it 9, and the second makes it 10, which shows the ad.
        MyConfig.adCount = nth - 2;
        assertNotNull(tap(screen, item));
        assertEquals(View.INVISIBLE, overlay.getVisibility());

        // The result is null because the ad tap starts nothing yet.
        assertNull(tap(screen, item));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        idle(799);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        idle(1);
        assertNotNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(0, MyConfig.adCount);
        assertEquals(View.INVISIBLE, overlay.getVisibility());
    }

    @Test
    public void onlineTheSharedCounterShowsAnInterstitialBeforeTheTapOpens() {
        // The main menu's stance item expects the ad on the ninth tap, while the submenu and
        // section screens expect it on the tenth.
        assertAdOnTap(9, start(MainActivity.class), R.id.mnu_stance);
        assertAdOnTap(10, start(Initial.class), R.id.mnu_warm_up);
        MyConfig.txtData = "drill";
        assertAdOnTap(10, start(CommonActivity.class), R.id.drill_video);
    }

    @Test
    public void offlineNoAdIsTriedAndTheTapOpensAtOnce() {
        goOffline();
        Activity main = start(MainActivity.class);
        // Twenty is past every threshold above, yet offline no overlay shows, and the counter
        // still rises, to 21.
        MyConfig.adCount = 20;
        assertNotNull(tap(main, R.id.mnu_more));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.lot_loading_ad).getVisibility());
        assertEquals(21, MyConfig.adCount);
    }
}
