// Fills a gap in the test host, not in the app: Robolectric 4.18.1's wallpaper shadow names this
// Android 16 class in its signatures, and the Android 15 jar lacks it, so without it WallpaperManager
// can't even load under sdk=35.
package android.app.wallpaper;

public final class WallpaperDescription {
}
