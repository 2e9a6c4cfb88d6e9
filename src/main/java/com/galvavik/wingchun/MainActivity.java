/*
 * Runs the main menu screen: it loads a banner ad, preloads an AdMob interstitial and shows a
 * random asset background on every resume. Each menu tap goes through itemOnClick, which advances
 * the shared counter MyConfig.adCount. Once the counter passes MAX_ADS_COUNT while a network is
 * connected, it shows a loading overlay, waits ADS_WAITING_TIME ms, then calls toSubScreen.
 * toSubScreen starts the chosen screen and then calls showInterstitial if isShowAds was set.
 * Leaving the app takes two back presses within two seconds.
 */
package com.galvavik.wingchun;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class MainActivity extends Activity {

  /**
   * Reloaded in onAdClosed, so after each close a fresh ad starts loading for the next threshold
   * hit.
   */
  private InterstitialAd adInterstitial;
  /**
   * isBackPress is true only during the two-second window after a first back press; isShowAds is
   * set by itemOnClick and cleared once an ad is displayed.
   */
  Boolean isBackPress = false, isShowAds = false;
  /**
   * Click sound played on most menu entries; it is released in onDestroy.
   */
  MediaPlayer tick;
  /**
   * StartApp interstitial used by showInterstitial when no AdMob ad is loaded.
   */
  private StartAppAd startAppAd = new StartAppAd(this);
  Random myRandom = new Random();
  int i;
  String pic;
  ImageView img_main;
  RelativeLayout adLoadingLayout;
  LinearLayout adBanner;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.main);

    tick = MediaPlayer.create(this, R.raw.click);

    // Overlay is shown during the pre-ad delay and hidden when an AdMob ad closes or when no AdMob
    // ad is ready.
    adLoadingLayout = findViewById(R.id.lot_loading_ad);

    img_main = findViewById(R.id.img_main);

    // admob banner
    AdView adView = new AdView(this);
    // The banner is always requested here; onResume only toggles whether its container is visible.
    adView.setAdSize(AdSize.SMART_BANNER);
    adView.setAdUnitId(getString(R.string.admob_banner));
    adBanner = findViewById(R.id.ad_view);
    adBanner.addView(adView);
    AdRequest adRequest = new AdRequest.Builder().build();
    adView.loadAd(adRequest);

    // admob interstitial
    adInterstitial = new InterstitialAd(this);
    adInterstitial.setAdUnitId(getString(R.string.admob_interstitial));
    adInterstitial.loadAd(new AdRequest.Builder().build());

    // admob interstitial listener
    adInterstitial.setAdListener(new AdListener() {
      @Override
      public void onAdClosed() {
        adInterstitial.loadAd(new AdRequest.Builder().build());
        adLoadingLayout.setVisibility(View.INVISIBLE);
      }
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    tick.release();
  }

  @Override
  public void onBackPressed() {
    // Second press inside the window: the app exits.
    if (isBackPress) {
      // Passes the back press to the StartApp SDK before the activity finishes.
      StartAppAd.onBackPressed(this);
      Toast.makeText(getApplicationContext(), getString(R.string.thanks), Toast.LENGTH_SHORT).show();
      finish();
    } else {
      Toast.makeText(getApplicationContext(), getString(R.string.msg_exit), Toast.LENGTH_SHORT).show();
      isBackPress = true;
      // A single 2000 ms tick; onFinish clears the flag, so a lone later press only shows the hint
      // again.
      new CountDownTimer(2000, 2000) {
        public void onTick(long millisUntilFinished) { }
        public void onFinish() { isBackPress = false; }
      }.start();
    }
  }

  public void itemOnClick(final View v) {
    // Post-increment compares the old value, then stores old+1, and resets to 0 once the old value
    // exceeded 1000. From 0, the ninth tap leaves adCount at 9, and 9 > 8 takes the ad path. While
    // offline the counter keeps rising, so the first online tap after that shows an ad.
    if(MyConfig.adCount++ > 1000) { MyConfig.adCount = 0; }

    if(MyConfig.adCount > MyConfig.MAX_ADS_COUNT && internetConnected()) {
      isShowAds = true;
      adLoadingLayout.setVisibility(View.VISIBLE);
      // The delay lets the overlay appear before navigation. The view is captured as final so its
      // id is read when the runnable fires.
      Handler handler = new Handler();
      handler.postDelayed(new Runnable() {
        public void run() { toSubScreen(v.getId()); }
      }, MyConfig.ADS_WAITING_TIME);
    } else {
      toSubScreen(v.getId());
    }
  }

  /**
   * Screens served by CommonActivity get their section through the static MyConfig.txtData, set
   * just before startActivity; no intent extras are passed. Rate and share play no click sound. An
   * unknown id navigates nowhere but still reaches the ad check below.
   */
  public void toSubScreen(Integer Id){
    switch (Id) {
      case R.id.mnu_initial:
        tick.start();
        startActivity(new Intent(this, Initial.class));
        break;
      case R.id.mnu_stance:
        tick.start();
        MyConfig.txtData = "stance";
        startActivity(new Intent(this, CommonActivity.class));
        break;
      case R.id.mnu_technique:
        tick.start();
        MyConfig.txtData = "technique";
        startActivity(new Intent(this, CommonActivity.class));
        break;
      case R.id.mnu_drill:
        tick.start();
        MyConfig.txtData = "drill";
        startActivity(new Intent(this, CommonActivity.class));
        break;
      case R.id.mnu_form:
        tick.start();
        MyConfig.txtData = "forms";
        startActivity(new Intent(this, CommonActivity.class));
        break;
      case R.id.mnu_extension:
        tick.start();
        MyConfig.txtData = "extension";
        startActivity(new Intent(this, CommonActivity.class));
        break;
      case R.id.mnu_glossary:
        tick.start();
        MyConfig.txtData = "glossary";
        startActivity(new Intent(this, CommonActivity.class));
        break;
      case R.id.mnu_photo:
        tick.start();
        startActivity(new Intent(this, Gallery.class));
        break;
      case R.id.mnu_more:
        tick.start();
        startActivity(new Intent(this, MoreAppActivity.class));
        break;
      case R.id.mnu_policy:
        tick.start();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/privacy-policy.html")));
        break;
      case R.id.ic_rate:
        // Dialog 1111 is built in onCreateDialog.
        showDialog(1111);
        break;
      case R.id.ic_share:
        Intent myIntent = new Intent();
        myIntent.setAction(Intent.ACTION_SEND);
        myIntent.setType("text/plain");
        myIntent.putExtra(Intent.EXTRA_TEXT, getResources().getText(R.string.share_content));
        myIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getText(R.string.share_subject));
        startActivity(Intent.createChooser(myIntent, "Share"));
        break;
    }

    // The ad is attempted after the navigation intent has been sent.
    if(isShowAds){ showInterstitial(); }

  }

  @Override
  public void onResume() {
    super.onResume();

    // nextInt(50)+1 gives 1..50; for example i=7 yields "bgr/bgr_7.jpg".
    i = myRandom.nextInt(MyConfig.MAX_MAIN_BGR) + 1;
    pic = "bgr/bgr_" + String.valueOf(i) + ".jpg";
    AssetManager manager = getAssets();
    InputStream ims;

    try {
      ims = manager.open(pic);
      Bitmap bitmap = BitmapFactory.decodeStream(ims);
      img_main.setImageBitmap(bitmap);
      ims.close();
    } catch (IOException e) {
      // On a missing or unreadable asset the trace is printed and the previous background stays.
      e.printStackTrace();
    }

    //admob banner
    if(internetConnected()){ adBanner.setVisibility(View.VISIBLE); }
    else { adBanner.setVisibility(View.GONE); }
  }

  /**
   * AdMob is tried first, and a successful show resets the counter and flag at once. Otherwise a
   * reload is requested unless one is in flight, the overlay is hidden, and StartApp is tried. The
   * counter and flag are reset only in adDisplayed, so if neither network shows an ad, the next
   * online tap tries again.
   */
  private void showInterstitial() {

    //admob interstitial
    if (adInterstitial != null && adInterstitial.isLoaded()) {
      adInterstitial.show();
      MyConfig.adCount = 0;
      isShowAds = false;
    } else {

      if (!adInterstitial.isLoading()) { adInterstitial.loadAd(new AdRequest.Builder().build()); }
      adLoadingLayout.setVisibility(View.INVISIBLE);

      // startapp interstitial
      startAppAd.showAd(new AdDisplayListener() {
        @Override
        public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {   }

        @Override
        public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
          MyConfig.adCount = 0; isShowAds = false; }

        @Override
        public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {  }

        @Override
        public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {  }
      });
    }
  }

  /**
   * Returns true as soon as any reported network is CONNECTED; a null service or a null list gives
   * false.
   */
  private boolean internetConnected(){
    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm != null) {
      NetworkInfo[] info = cm.getAllNetworkInfo();
      if (info != null) {
        for (int i = 0; i < info.length; i++) {
          if (info[i].getState() == NetworkInfo.State.CONNECTED) {
            return true;
          }
        }
      }
    }
    return false;
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    // Invoked through showDialog; only id 1111 builds a dialog, and other ids fall to the
    // superclass.
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    switch (id) {
      case 1111:
          builder.setMessage("\nPlease take a minute to rate this app.\nThank you.\n");
          builder.setTitle("RATE APP");
          builder.setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
                  // Opens the store listing at MyConfig.MY_URL.
                  startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MyConfig.MY_URL)));
              }
          });
          builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
                  dialog.cancel();
              }
          });

          return builder.create();
    }
    return super.onCreateDialog(id);
  }
}
