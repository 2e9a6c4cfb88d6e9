/*
 * Shared static settings: store URLs built from PACKAGE, image counts for random picks, ad delay
 * and threshold, plus mutable state.
 */
package com.galvavik.wingchun;

public class MyConfig {

  static final String
      PACKAGE = "com.galvavik.wingchun",
      MY_URL = "market://details?id=" + PACKAGE,
      MY_APPS = "market://search?q=pub:ExamplePublisher";

  public static String txtData;
  static final int
      MAX_INTRO_BGR = 60,
      MAX_MAIN_BGR = 50,
      MAX_IMG = 59,
      ADS_WAITING_TIME = 800,
      MAX_ADS_COUNT = 8;

  static final String
      ADMOB_APP_ID = "YOUR_ADMOB_APP_ID",
      STARTAPP_APP_ID = "YOUR_STARTAPP_APP_ID";

  /**
   * adCount is advanced by MainActivity taps and reset after an ad shows.
   */
  public static int
      adCount = 0,
      currPhotoNum = 0;
}
