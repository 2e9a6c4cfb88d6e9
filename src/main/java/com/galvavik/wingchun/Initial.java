/*
 * Shows a random picture, a banner when a network is up, and keeps an interstitial preloaded. Taps
 * go through itemOnClick, which advances the shared MyConfig.adCount. Past MyConfig.MAX_ADS_COUNT,
 * with a network, an overlay shows and toSubScreen runs after MyConfig.ADS_WAITING_TIME with
 * isShowAds set. toSubScreen then navigates and shows an ad if isShowAds is set.
 */
package com.galvavik.wingchun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.Random;

/**
 * Getting-started menu. Items either open CommonActivity with a layout name in MyConfig.txtData or
 * open a video link.
 */
public class Initial extends Activity {

	MediaPlayer tick;
	RelativeLayout adLoadingLayout;
	private InterstitialAd adInterstitial;
	private StartAppAd startAppAd = new StartAppAd(this);
	Boolean isShowAds = false;

	Random myRandom = new Random();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.initial);
		tick = MediaPlayer.create(this, R.raw.click);

		TextView txt_title = findViewById(R.id.upper_text);
		Typeface type = Typeface.createFromAsset(getAssets(),
				"fonts/UTM-Flamenco.ttf");
		txt_title.setTypeface(type);

		adLoadingLayout = findViewById(R.id.lot_loading_ad);
		if (internetConnected()) {
			AdView adView = new AdView(this);

			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(getString(R.string.admob_banner));
			LinearLayout layout = findViewById(R.id.ad_view);
			layout.addView(adView);

			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		adInterstitial = new InterstitialAd(this);
		adInterstitial.setAdUnitId(getString(R.string.admob_interstitial));
		adInterstitial.loadAd(new AdRequest.Builder().build());

		adInterstitial.setAdListener(new AdListener() {
			// Loads the next interstitial and hides the overlay raised in itemOnClick.
			public void onAdClosed() {

				adInterstitial.loadAd(new AdRequest.Builder().build());
				adLoadingLayout.setVisibility(View.INVISIBLE);
			}
		});
		ImageView pic_1 = findViewById(R.id.pic_1);
		// nextInt(MAX_IMG) + 1 gives 1..59, so drawables img_1 through img_59 must exist.
		int i = myRandom.nextInt(MyConfig.MAX_IMG) + 1;
		pic_1.setImageResource(getResources().getIdentifier(
				"img_" + String.valueOf(i), "drawable", MyConfig.PACKAGE));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tick.release();
	}

	public void itemOnClick(final View v) {
		// The post-increment runs on every tap, even offline. With a limit of N, tap N+2 is the
		// first to take the delayed path.
		if (MyConfig.adCount++ > MyConfig.MAX_ADS_COUNT && internetConnected()) {
			isShowAds = true;
			adLoadingLayout.setVisibility(View.VISIBLE);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					toSubScreen(v.getId());
				}
			}, MyConfig.ADS_WAITING_TIME);
		}else{
			toSubScreen(v.getId());
		}

	}

	public void toSubScreen(Integer Id) {
		switch (Id) {
		case R.id.ic_back:
			finish();
			break;
		case R.id.mnu_intro:
			tick.start();
			// txtData must be set before startActivity, because CommonActivity reads it as the
			// layout name when it is created.
			MyConfig.txtData = "introduction";
			startActivity(new Intent(this, CommonActivity.class));
			break;
		case R.id.mnu_principle:
			tick.start();
			MyConfig.txtData = "principle";
			startActivity(new Intent(this, CommonActivity.class));
			break;
		case R.id.mnu_warm_up:
			tick.start();
			// Opens a fixed video URL and leaves txtData unchanged.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://youtu.be/ZXUfNJfSGrA")));
			break;
		case R.id.mnu_vital:

			tick.start();
			MyConfig.txtData = "vital_point";
			startActivity(new Intent(this, CommonActivity.class));
			break;

		}
		// Runs after every branch, so a pending ad also shows on back and on ids outside the
		// switch.
		if(isShowAds)showInterstitial();
	}

	private void showInterstitial() {
		// The count and flag reset only when an ad shows. Otherwise a load starts unless one is
		// running, and StartApp is tried, resetting them from adDisplayed.
		if (adInterstitial != null && adInterstitial.isLoaded()) {
			adInterstitial.show();
			MyConfig.adCount = 0;
			isShowAds = false;
		} else {
			if (!adInterstitial.isLoading()) {
				adInterstitial.loadAd(new AdRequest.Builder().build());
				
			}
			adLoadingLayout.setVisibility(View.INVISIBLE);
			startAppAd.showAd(new AdDisplayListener() {
				public void adHidden(Ad ad) {
				}

				public void adClicked(Ad ad) {
				}

				public void adNotDisplayed(Ad ad) {
				}

				public void adDisplayed(Ad ad) {
					MyConfig.adCount = 0;
					isShowAds = false;
				}
			});
		}
	}

	/**
	 * Returns true once any network reports CONNECTED, and false otherwise or when the service or
	 * list is missing.
	 */
	private boolean internetConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null)
				for (int i = 0; i < info.length; i++)
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
		}
		return false;
	}
}
