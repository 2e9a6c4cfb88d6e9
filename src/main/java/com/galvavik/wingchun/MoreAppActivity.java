/*
 * Shows a page promoting other apps. The title uses a font from assets, and a banner is added only
 * if a network is connected when the screen is created. Each resume picks two different random
 * drawables for pic_1 and pic_2. Tapping anything but the back icon plays a click and opens the
 * link string named after the tapped view.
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
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Random;

public class MoreAppActivity extends Activity {

	TextView upper_title;
	MediaPlayer tick;
	Random myRandom = new Random();
	int x, i, resID;
	ImageView pic_1, pic_2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_apps);

		upper_title = findViewById(R.id.upper_text);
		upper_title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/UTM-Flamenco.ttf"));

		tick = MediaPlayer.create(this, R.raw.click);

		//admob banner
		if(internetConnected()) {
			AdView adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(getString(R.string.admob_banner));
			LinearLayout adContainer = findViewById(R.id.ad_view);
			adContainer.addView(adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}

		pic_1 = findViewById(R.id.pic_1);
		pic_2 = findViewById(R.id.pic_2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tick.release();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Caps how far the second pick lies from the first.
		x = 29; //random distance
		i = myRandom.nextInt(MyConfig.MAX_IMG) + 1;
		pic_1.setImageResource(getResources().getIdentifier("img_" + String.valueOf(i), "drawable", MyConfig.PACKAGE));
		// i moves ahead 1..29 and wraps past MAX_IMG. For example, 50+15=65 becomes 65-59=6. A
		// step below 59 means the two images always differ.
		i += myRandom.nextInt(x) + 1;
		if (i > MyConfig.MAX_IMG) i -= MyConfig.MAX_IMG;
		pic_2.setImageResource(getResources().getIdentifier("img_" + String.valueOf(i), "drawable", MyConfig.PACKAGE));
	}

	public void itemOnClick(View v) {
		switch (v.getId()) {
			case R.id.ic_back:
				finish();
				break;
			default:
				tick.start();
				// The tapped view's resource entry name plus "_link" selects the string resource;
				// a view named pic_1 would look up "pic_1_link".
				resID = getResources().getIdentifier(getResources().getResourceEntryName(v.getId()) + "_link", "string", MyConfig.PACKAGE);
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(resID))));
				break;
		}

	}

	/**
	 * True on the first CONNECTED network found; false if the service or the list is null.
	 */
	private boolean internetConnected(){
		ConnectivityManager cm =
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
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

}
