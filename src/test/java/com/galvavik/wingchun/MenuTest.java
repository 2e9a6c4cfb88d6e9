/*
 * Walks the app's menu screens (the main menu, the Initial submenu, each section screen and the
 * more-apps screen) by tapping their views through RobolectricCase.tap and checking the intent
 * each tap starts. Section items open CommonActivity and leave the section name in the static
 * MyConfig.txtData, which the tests read back. Links are checked as ACTION_VIEW intents with the
 * expected URL. Rate, share, back and exit are checked through dialogs, toasts and isFinishing.
 */
package com.galvavik.wingchun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends RobolectricCase {

    private static void assertOpens(Class<?> screen, Intent intent) {
        // Throws a NullPointerException, not an assertion failure, if the tap started nothing, as
        // happens when a tap shows an interstitial.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static void assertOpensSection(String section, Activity menu, int item) {
        // Cleared first so that the check proves this tap wrote the section name, not an earlier
        // one.
        MyConfig.txtData = null;
        assertOpens(CommonActivity.class, tap(menu, item));
        assertEquals(section, MyConfig.txtData);
    }

    private static void assertOpensLink(String link, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(link, intent.getDataString());
    }

    @Test
    public void mainMenuOpensEachScreen() {
        MainActivity main = start(MainActivity.class);
        assertOpens(Initial.class, tap(main, R.id.mnu_initial));
        assertOpensSection("stance", main, R.id.mnu_stance);
        assertOpensSection("technique", main, R.id.mnu_technique);
        assertOpensSection("drill", main, R.id.mnu_drill);
        assertOpensSection("forms", main, R.id.mnu_form);
        assertOpensSection("extension", main, R.id.mnu_extension);
        assertOpensSection("glossary", main, R.id.mnu_glossary);
        // The taps above raised the shared ad counter; resetting it keeps the next taps below the
        // interstitial threshold, so each one starts its screen at once.
        MyConfig.adCount = 0;
        assertOpens(Gallery.class, tap(main, R.id.mnu_photo));
        assertOpens(MoreAppActivity.class, tap(main, R.id.mnu_more));
        assertOpensLink("https://privacy.example/privacy-policy.html", tap(main, R.id.mnu_policy));
    }

    @Test
    public void mainMenuShowsBackgroundAndBannerOnlyWhileOnline() {
        // A controller is used instead of start so that the activity can be paused and resumed
        // after going offline.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertNotNull(((ImageView) main.findViewById(R.id.img_main)).getDrawable());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ad_view).getVisibility());

        goOffline();
        // Resuming makes the activity check the network again; the banner is then GONE, not merely
        // invisible.
        controller.pause().resume();
        assertEquals(View.GONE, main.findViewById(R.id.ad_view).getVisibility());
    }

    @Test
    public void rateDialogOpensStoreOrCancels() {
        MainActivity main = start(MainActivity.class);
        tap(main, R.id.ic_rate);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("RATE APP", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertOpensLink(MyConfig.MY_URL, shadowOf(main).getNextStartedActivity());

        // A second tap shows the same dialog object again, which is why the earlier reference can
        // be checked.
        tap(main, R.id.ic_rate);
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        // Cancelling starts no activity; the positive click's intent was already taken by
        // getNextStartedActivity above.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void shareSendsTextThroughChooser() {
        MainActivity main = start(MainActivity.class);
        Intent chooser = tap(main, R.id.ic_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(main.getString(R.string.share_content), send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(main.getString(R.string.share_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        MainActivity main = start(MainActivity.class);
        main.onBackPressed();
        assertEquals(main.getString(R.string.msg_exit), ShadowToast.getTextOfLatestToast());
        // A gap of exactly 2000 ms already counts as too late, so the next back only shows the
        // hint again; the third back, with no time passed, exits.
        idle(2000);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertEquals(main.getString(R.string.thanks), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void subMenuOpensSectionsAndWarmUpVideo() {
        Initial initial = start(Initial.class);
        // getCreatedFromResId gives the resource the drawable was loaded from, which must be one
        // of img_1 to img_59, as the pattern allows.
        int picture = shadowOf(((ImageView) initial.findViewById(R.id.pic_1)).getDrawable()).getCreatedFromResId();
        assertTrue(initial.getResources().getResourceEntryName(picture).matches("img_([1-9]|[1-5][0-9])"));
        assertOpensSection("introduction", initial, R.id.mnu_intro);
        assertOpensSection("principle", initial, R.id.mnu_principle);
        assertOpensSection("vital_point", initial, R.id.mnu_vital);
        assertOpensLink("https://youtu.be/ZXUfNJfSGrA", tap(initial, R.id.mnu_warm_up));
        tap(initial, R.id.ic_back);
        assertTrue(initial.isFinishing());
    }

    @Test
    public void eachSectionShowsItsTitleInTheTitleFontAndOpensItsVideo() {
        String[] sections = {"introduction", "principle", "vital_point", "stance", "technique", "drill",
                "forms", "extension", "glossary"};
        for (String section : sections) {
            // Reset for every section so that its video tap never hits the interstitial and always
            // returns an intent.
            MyConfig.adCount = 0;
            MyConfig.txtData = section;
            CommonActivity screen = start(CommonActivity.class);
            TextView title = screen.findViewById(R.id.upper_text);
            // Each section's resources share its name: the title string is named after the
            // section, the video button id adds _video, and the link string adds _video_link, for
            // example drill, drill_video and drill_video_link.
            int titleId = screen.getResources().getIdentifier(section, "string", MyConfig.PACKAGE);
            assertEquals(screen.getString(titleId), title.getText().toString());
            // A title typeface other than the default shows that the title font was applied.
            assertNotEquals(Typeface.DEFAULT, title.getTypeface());
            int item = screen.getResources().getIdentifier(section + "_video", "id", MyConfig.PACKAGE);
            int link = screen.getResources().getIdentifier(section + "_video_link", "string", MyConfig.PACKAGE);
            assertOpensLink(screen.getString(link), tap(screen, item));
            tap(screen, R.id.ic_back);
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void moreAppsShowsTwoDifferentAppsThatOpenTheirLinks() {
        // Only create runs, so myRandom can be replaced before start and resume, where the
        // asserted pictures are chosen.
        ActivityController<MoreAppActivity> controller = Robolectric.buildActivity(MoreAppActivity.class).create();
        MoreAppActivity more = controller.get();
        // 50 + 20 passes 59 and wraps to 11.
        more.myRandom = new Random() {
            @Override
            public int nextInt(int bound) {
                // Returns 49 for a bound of 59, which the screen shows as img_50, and 19 for any
                // other bound, which with one added is the step of 20 to the second picture.
                return bound == 59 ? 49 : 19;
            }
        };
        controller.start().resume();
        assertEquals("img_50", pictureName(more, R.id.pic_1));
        assertEquals("img_11", pictureName(more, R.id.pic_2));
        assertOpensLink(more.getString(R.string.pic_1_link), tap(more, R.id.pic_1));
        assertOpensLink(more.getString(R.string.pic_2_link), tap(more, R.id.pic_2));
        tap(more, R.id.ic_back);
        assertTrue(more.isFinishing());
    }

    private static String pictureName(Activity screen, int view) {
        ImageView picture = screen.findViewById(view);
        // Turns the drawable's source resource into its name, such as img_50, so that the
        // assertions compare names rather than ids.
        return screen.getResources().getResourceEntryName(shadowOf(picture.getDrawable()).getCreatedFromResId());
    }
}
