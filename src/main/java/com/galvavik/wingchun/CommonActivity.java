/*
 * Shows one content screen whose layout is picked by name at runtime from MyConfig.txtData, with a
 * banner when a network is up and an interstitial kept preloaded. Each tap goes through
 * itemOnClick, which advances the counter MyConfig.adCount that the other screens also use. Past
 * MyConfig.MAX_ADS_COUNT, and with a network, a loading overlay appears and toSubScreen runs after
 * MyConfig.ADS_WAITING_TIME with isShowAds set. toSubScreen then closes the screen or opens the
 * item's link and, when isShowAds is set, shows an ad.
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

public class CommonActivity extends Activity {
	MediaPlayer tick;
	RelativeLayout adLoadingLayout;
	int resID;
	private InterstitialAd adInterstitial;
	private StartAppAd startAppAd = new StartAppAd(this);
	Boolean isShowAds = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// getIdentifier finds the layout by name, so txtData must already hold a layout name
		// (Initial sets one before starting this screen). An unknown name gives id 0 and the
		// layout cannot be set.
		this.setContentView(getResources().getIdentifier(
				MyConfig.txtData, "layout", MyConfig.PACKAGE));

		TextView upper_title = findViewById(R.id.upper_text);
		 Typeface type = Typeface.createFromAsset(getAssets(),
		 "fonts/UTM-Flamenco.ttf");
		 upper_title.setTypeface(type);
		adLoadingLayout = findViewById(R.id.lot_loading_ad);
		tick = MediaPlayer.create(this, R.raw.click);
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
		// Each close loads the next interstitial and hides the overlay raised in itemOnClick, so
		// the overlay stays up until the ad is dismissed.
		adInterstitial.setAdListener(new AdListener() {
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

	public void itemOnClick(final View v) {
		// The post-increment compares the old count and runs even when offline. With a limit of N,
		// taps see 0, 1, … N first, so tap N+2 is the first to take the delayed path.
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
		default:
			// open the link stored in the string resource "<view id name>_link"
			resID = getResources().getIdentifier(
					getResources().getResourceEntryName(Id) + "_link",
					"string",MyConfig.PACKAGE);
			// For example, an item whose id name is lnk_a opens the URL in string lnk_a_link. Only
			// this branch shows the ad, so the back icon never does.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(resID))));
			if(isShowAds)showInterstitial();
			break;
		}

	}

	private void showInterstitial() {
		if (adInterstitial != null && adInterstitial.isLoaded()) {
			adInterstitial.show();
			// The count and flag reset only when an ad is shown, so a failed attempt leaves the
			// next tap on the ad path.
			MyConfig.adCount = 0;
			isShowAds = false;
		} else {
			// With no interstitial ready, a load starts unless one is already running, and a
			// StartApp ad is tried instead. Only its adDisplayed callback resets the count.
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
	 * Returns true as soon as any network reports CONNECTED. It returns false when the service or
	 * the list is missing, or when none is connected.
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
