/*
 * Splash screen that shows a random background from assets and resets the shared photo number and
 * ad counter. It starts the AdMob and StartApp SDKs, then after 4000 ms replaces itself with
 * MainActivity using a fade. Back presses are ignored while it shows.
 */
package com.galvavik.wingchun;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;

import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class IntroActivity extends Activity {
	ImageView img_main;
	int picIndex;
	String pic;
	Random myRandom = new Random();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyConfig.currPhotoNum=1;

		setContentView(R.layout.intro);

		img_main = findViewById(R.id.img_main);
		// Gives 1 to MAX_INTRO_BGR, so assets bgr/bgr_1.jpg through that count must exist. A
		// missing file is only logged, and the image stays empty.
		picIndex = myRandom.nextInt(MyConfig.MAX_INTRO_BGR) + 1;
		pic = "bgr/bgr_" + String.valueOf(picIndex) + ".jpg";
		AssetManager assets = getAssets();
		try {
			// get input stream
			InputStream ims = assets.open(pic);
			// decode image as Bitmap
			Bitmap bitmap = BitmapFactory.decodeStream(ims);
			// set image to ImageView
			img_main.setImageBitmap(bitmap);
			ims.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		// Ad
		MyConfig.adCount = 0;
		MobileAds.initialize(this, MyConfig.ADMOB_APP_ID);
		StartAppSDK.init(this, MyConfig.STARTAPP_APP_ID, true);
		StartAppAd.disableSplash();

		new Handler().postDelayed(new Runnable() {
			public void run() {
				new_intent();
			}
		}, 4000);
	}

	void new_intent() {
		Intent myIntent = new Intent(IntroActivity.this, MainActivity.class);
		// Finishing takes the splash off the back stack, so back from MainActivity does not return
		// here.
		finish();
		startActivity(myIntent);
		IntroActivity.this.overridePendingTransition(R.anim.fade_in,
				R.anim.fade_out);

	}

	@Override
	public void onBackPressed() {
		// do nothing
	}
}
