/*
 * Checks the launcher entry. The manifest's launcher activity must be IntroActivity, which resets
 * the picture number and ad counter, shows its picture, ignores back and opens the main menu
 * exactly 4000 ms after creation.
 */
package com.galvavik.wingchun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class SplashTest extends RobolectricCase {

    @Test
    public void launcherShowsSplashThenOpensMainMenuAfterFourSeconds() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(MyConfig.PACKAGE);
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertEquals(IntroActivity.class.getName(), launcher.activityInfo.name);

        // These values differ from the defaults, so the asserts below prove that the splash itself
        // reset them.
        MyConfig.currPhotoNum = 40;
        MyConfig.adCount = 7;
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class, main).create();
        // Taken after create, so the deadline below counts from there; subtracting the current
        // uptime removes whatever time the start and resume steps took.
        long created = SystemClock.uptimeMillis();
        Activity splash = controller.start().resume().visible().get();
        assertEquals(1, MyConfig.currPhotoNum);
        assertEquals(0, MyConfig.adCount);
        assertNotNull(((ImageView) splash.findViewById(R.id.img_main)).getDrawable());

        splash.onBackPressed();
        // Idles until 1 ms before the four-second mark: back has not closed the splash, and
        // nothing has been started yet.
        idle(created + 3999 - SystemClock.uptimeMillis());
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The last millisecond reaches the mark, and the main menu starts as the splash finishes.
        idle(1);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
