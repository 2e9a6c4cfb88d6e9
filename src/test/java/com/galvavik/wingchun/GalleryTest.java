/*
 * Drives the photo gallery screen end to end against ImageHost, a local HTTP server that the app
 * reaches through the JVM's proxy properties, and compares each shown picture pixel by pixel with
 * the JPEG the server sent. Each test opens the gallery, waits for the keyLock flag to drop, then
 * taps buttons and checks the counter text, the bitmap, dialogs, toasts and started activities.
 * The server is started before and stopped after every test, so a test that replaces it must leave
 * the new one in host.
 */
package com.galvavik.wingchun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import example.images.ImageHost;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics give real decoded pixels, which Bitmap.sameAs needs to tell one picture from
 * another.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest extends RobolectricCase {
    private ImageHost host;

    /**
     * Each test gets a fresh server on a free port, and pointAppAt must follow so that the app's
     * requests reach it.
     */
    @Before
    public void startImageHost() throws Exception {
        host = new ImageHost();
        pointAppAt(host);
    }

    @After
    public void stopImageHost() {
        host.stop();
        // Clearing the proxy keeps later tests, in this class or others, from sending requests to
        // a port that is now closed.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static void pointAppAt(ImageHost host) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(host.port()));
    }

    private static Gallery open() throws InterruptedException {
        Gallery gallery = start(Gallery.class);
        waitForPicture(gallery);
        return gallery;
    }

    private static void waitForPicture(Gallery gallery) throws InterruptedException {
        // Up to 200 rounds of 25 ms, about five seconds of real time, give the loader thread time
        // to finish; each round runs the main looper so that the posted result is applied and
        // keyLock cleared.
        for (int i = 0; i < 200 && gallery.keyLock; i++) {
            Thread.sleep(25);
            idle(0);
        }
        assertFalse("picture still loading", gallery.keyLock);
    }

    private static void assertShows(int number, Gallery gallery) {
        assertEquals(number + " of 127", ((TextView) gallery.findViewById(R.id.txt_number)).getText().toString());
        // The expected file name uses the number zero-padded to three digits, so 7 becomes
        // win_007.jpg, read relative to the working directory, which must be the project root.
        Bitmap expected = decode(String.format("stubs/example/images/win/win_%03d.jpg", number));
        Bitmap shown = ((BitmapDrawable) ((ImageView) gallery.findViewById(R.id.img_main)).getDrawable()).getBitmap();
        assertTrue("picture " + number, expected.sameAs(shown));
    }

    private static void step(Gallery gallery, int button, int expected) throws InterruptedException {
        tap(gallery, button);
        waitForPicture(gallery);
        assertShows(expected, gallery);
    }

    /**
     * Wrapping IOException in AssertionError fails the test at the call; BitmapFactory returns
     * null, not an exception, for bytes that are not an image, which the save test relies on.
     */
    private static Bitmap decode(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String latestDialogMessage() {
        // Fails with a NullPointerException if no dialog was shown, and with a ClassCastException
        // if the dialog was not an AlertDialog.
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void opensOnPictureOneAndIgnoresTapsWhileLoadingButNotBack() throws Exception {
        // Only create runs here, unlike open, so the loading overlay and the first load can be
        // seen before any wait.
        Gallery gallery = Robolectric.buildActivity(Gallery.class).create().get();
        View overlay = gallery.findViewById(R.id.lot_loading_pic);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // This tap lands while picture one is still loading and must be dropped, so the wait below
        // ends on picture one, not two.
        tap(gallery, R.id.img_right_arrow);
        waitForPicture(gallery);
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        assertShows(1, gallery);

        step(gallery, R.id.img_right_arrow, 2);
        // This tap starts loading picture three; back is pressed during that load and must still
        // finish the activity, while the load runs on and shows picture three.
        tap(gallery, R.id.img_right_arrow);
        tap(gallery, R.id.ic_back);
        assertTrue(gallery.isFinishing());
        waitForPicture(gallery);
        assertShows(3, gallery);
    }

    @Test
    public void stepsWrapJumpsClampAndBoundsDoNotReload() throws Exception {
        Gallery gallery = open();
        // Left from picture 1 wraps to 127, and right from 127 wraps back to 1.
        step(gallery, R.id.img_left_arrow, 127);
        step(gallery, R.id.img_right_arrow, 1);
        // At picture 1, first and back (jump back) start no load, so keyLock stays false; the same
        // holds below for last and forward at 127.
        tap(gallery, R.id.img_first);
        assertFalse(gallery.keyLock);
        tap(gallery, R.id.img_back);
        assertFalse(gallery.keyLock);
        step(gallery, R.id.img_last, 127);
        tap(gallery, R.id.img_last);
        assertFalse(gallery.keyLock);
        tap(gallery, R.id.img_forward);
        assertFalse(gallery.keyLock);
        step(gallery, R.id.img_first, 1);
        // Forward jumps by ten, so 1 goes to 11, and back from 11 returns to 1.
        step(gallery, R.id.img_forward, 11);
        step(gallery, R.id.img_back, 1);
        // Setting the number directly puts the gallery near an end without a load: 122 plus ten
        // would be 132, clamped to 127; below, 5 minus ten clamps to 1.
        MyConfig.currPhotoNum = 122;
        step(gallery, R.id.img_forward, 127);
        MyConfig.currPhotoNum = 5;
        step(gallery, R.id.img_back, 1);
    }

    @Test
    public void connectionErrorDialogBackClosesTheGallery() throws Exception {
        // With an empty folder, the server answers 404 for every picture, which the app must
        // report as a connection error.
        File empty = Files.createTempDirectory("no-pictures").toFile();
        host.stop();
        host = new ImageHost(empty.toPath());
        pointAppAt(host);
        Gallery gallery = open();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Connection error", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(gallery.isFinishing());

        // With the server stopped, the proxy port refuses connections; the same dialog shows, and
        // the gallery does not finish on its own.
        host.stop();
        Gallery offline = open();
        assertEquals("Connection error", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
        assertFalse(offline.isFinishing());
    }

    @Test
    public void likeSetsThePictureAsWallpaper() throws Exception {
        Gallery gallery = open();
        tap(gallery, R.id.img_like);
        // Robolectric's wallpaper shadow keeps the bitmap set for the home screen, checked here
        // against the bitmap the gallery shows.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNotNull(wallpaper);
        assertTrue(wallpaper.sameAs(gallery.mainBitmap));
        assertEquals("\nHome screen background was set.\n", latestDialogMessage());
    }

    @Test
    public void saveWritesTheJpegToTheAlbumAndScansIt() throws Exception {
        Gallery gallery = open();
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Wing Chun");
        // A plain file where the album folder belongs: the save cannot be written.
        album.getParentFile().mkdirs();
        // createNewFile fails the test if something already sits at this path, so the first save
        // is sure to meet a plain file where the folder should be.
        assertTrue(album.createNewFile());
        tap(gallery, R.id.img_save);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("This photo could not be saved.", ShadowToast.getTextOfLatestToast());

        assertTrue(album.delete());
        tap(gallery, R.id.img_save);
        File[] saved = album.listFiles();
        assertEquals(1, saved.length);
        // Eight digits, an underscore and six digits, then .jpg.
        assertTrue(saved[0].getName().matches("\\d{8}_\\d{6}\\.jpg"));
        assertNotNull(decode(saved[0].getPath()));
        // The saved path must have been handed to the media scanner for the picture to appear in
        // the album.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
        assertEquals("\nThis photo was saved in Wing Chun album.\n", latestDialogMessage());
    }

    @Test
    public void moreAppsOpensMoreAppActivity() throws Exception {
        Gallery gallery = open();
        assertEquals(MoreAppActivity.class.getName(),
                tap(gallery, R.id.img_more_app).getComponent().getClassName());
    }

    @Test
    public void theTenthPictureLoadShowsAnInterstitial() throws Exception {
        // The first picture load raises the counter from 8 to 9 without an ad; the next load is
        // the tenth and shows one.
        MyConfig.adCount = 8;
        Gallery gallery = open();
        View overlay = gallery.findViewById(R.id.lot_loading_ad);
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        assertEquals(9, MyConfig.adCount);

        tap(gallery, R.id.img_right_arrow);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        waitForPicture(gallery);
        // After the picture arrives, 800 ms pass before the interstitial; the InterstitialAd used
        // here reports closed as soon as it is shown, so the counter is back to 0 and the overlay
        // is hidden.
        idle(800);
        assertEquals(0, MyConfig.adCount);
        assertEquals(View.INVISIBLE, overlay.getVisibility());
    }
}
