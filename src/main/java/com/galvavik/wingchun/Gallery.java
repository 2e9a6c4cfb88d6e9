/*
 * Browses a numbered series of photos, 1 to MAX_NUM, downloaded one at a time over HTTP, and can
 * save the shown photo to the public Pictures folder or set it as wallpaper. The current number
 * lives in MyConfig.currPhotoNum, so it outlives this activity. changePic moves that number and
 * calls setPicture, which builds the file name, starts ImageDownloaderTask and sets keyLock until
 * the download ends. Each picture shown, including the first one in onCreate, advances the shared
 * ad counter. Past the limit, an interstitial or StartApp ad follows after a delay.
 */
package com.galvavik.wingchun;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class Gallery extends Activity {
	

	/**
	 * Holds the last picture that downloaded successfully. Save and wallpaper act on it, not on a
	 * picture still loading.
	 */
	Bitmap mainBitmap;
	ImageView imgMain;
	TextView txtNumber;
	String suffix, picName;

	/**
	 * True from setPicture until onPostExecute, which blocks every button but back while a
	 * download runs. setPicture in onCreate sets it before any click can read it.
	 */
	Boolean keyLock;
	MediaPlayer tick;
	RelativeLayout waitingLayout, adLoadingLayout;

	/**
	 * Direction codes 0–5 go to changePic, and dialog ids 0–2 go to showDialog. Values only need
	 * to differ within each group, so BACKWARD_10 and DB_SERVER_DATA_FAIL can both be 2.
	 */
	static final int FIRST = 5, LAST = 4, FORWARD = 1, BACKWARD = 0,
			FORWARD_10 = 3, BACKWARD_10 = 2, DB_SERVER_DATA_FAIL = 2,
			SAVE_FILE_DLG = 0, SET_WALLPAPER_DLG = 1, MAX_NUM = 127;
	/**
	 * A photo's URL is IMAGE_DIR plus a name such as win_042.jpg. SAVED_DIR is the album folder
	 * under Pictures and also appears in the save dialog text.
	 */
	static final String SAVED_DIR = "Wing Chun", IMAGE_DIR = "http://images.example/ma_wall_1/win/";
	private AdView mAdView;
	private InterstitialAd adInterstitial;
	private StartAppAd startAppAd = new StartAppAd(this);

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.gallery);

		imgMain = findViewById(R.id.img_main);
		txtNumber = findViewById(R.id.txt_number);
		waitingLayout = findViewById(R.id.lot_loading_pic);
		adLoadingLayout = findViewById(R.id.lot_loading_ad);

		TextView txt_title = findViewById(R.id.txt_title);
		Typeface type = Typeface.createFromAsset(getAssets(),
				"fonts/UTM-Flamenco.ttf");
		txt_title.setTypeface(type);
		tick = MediaPlayer.create(this, R.raw.click);
		// Loads MyConfig.currPhotoNum, so reopening the gallery resumes at the last number shown.
		setPicture();
		// Ad
		mAdView = findViewById(R.id.ad_view);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		// Display Ad Interstitial
		adInterstitial = new InterstitialAd(this);
		adInterstitial.setAdUnitId(getString(R.string.admob_interstitial));

		adInterstitial.loadAd(new AdRequest.Builder().build());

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

	public void itemOnClick(View view) {
		// Back is tested before keyLock, so it still works during a download.
		if (view.getId() == R.id.ic_back)
			finish();
		else if (!keyLock) {
			// play click sound
			tick.start();

			switch (view.getId()) {
			case R.id.img_left_arrow:
				
				changePic(BACKWARD);
			
				break;
			case R.id.img_right_arrow:
				
				changePic(FORWARD);
				
				break;
			// Both actions use mainBitmap. Success opens the matching dialog and failure shows a
			// toast.
			case R.id.img_like:
				if (setWallpaper())
					showDialog(SET_WALLPAPER_DLG);
				else
					Toast.makeText(this, "Home screen background was not set.", Toast.LENGTH_SHORT).show();
				break;
			case R.id.img_save:
				
				if (saveFile())
					showDialog(SAVE_FILE_DLG);
				else
					Toast.makeText(this, "This photo could not be saved.", Toast.LENGTH_SHORT).show();
				break;
			case R.id.img_more_app:
				startActivity(new Intent(this, MoreAppActivity.class));
				
				break;
			case R.id.img_forward:
				
				changePic(FORWARD_10);
				
				break;
			case R.id.img_back:
				
				changePic(BACKWARD_10);
				
				break;
			case R.id.img_last:
				
				changePic(LAST);
				
				break;
			case R.id.img_first:
				
				changePic(FIRST);
				
				break;
			}
		}

	}

	/**
	 * Returns false only when setBitmap throws IOException.
	 */
	boolean setWallpaper() {
		WallpaperManager wallpaperManager = WallpaperManager
				.getInstance(getApplicationContext());

		try {
			wallpaperManager.setBitmap(mainBitmap);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

	}

	void changePic(int state) {
		if (!keyLock) {

			// FIRST, LAST and a 10-step already at its end return without reloading, so nothing is
			// downloaded and the ad counter does not move.
			switch (state) {
			case FIRST:
				if (MyConfig.currPhotoNum != 1)
					MyConfig.currPhotoNum = 1;
				else
					return;
				break;
			case LAST:
				if (MyConfig.currPhotoNum != MAX_NUM)
					MyConfig.currPhotoNum = MAX_NUM;
				else
					return;
				break;
			// Single steps wrap around: FORWARD at 127 goes to 1, and BACKWARD at 1 goes to 127.
			case FORWARD:
				if (MyConfig.currPhotoNum == MAX_NUM)
					MyConfig.currPhotoNum = 1;
				else
					MyConfig.currPhotoNum++;
				break;
			case BACKWARD:
				if (MyConfig.currPhotoNum == 1)
					MyConfig.currPhotoNum = MAX_NUM;
				else
					MyConfig.currPhotoNum--;
				break;
			// The 10-steps clamp instead of wrapping. At 5, BACKWARD_10 gives -5, then 1; at 120,
			// FORWARD_10 gives 130, then 127.
			case BACKWARD_10:
				if (MyConfig.currPhotoNum != 1) {
					MyConfig.currPhotoNum -= 10;
					if (MyConfig.currPhotoNum < 1)
						MyConfig.currPhotoNum = 1;
				} else
					return;
				break;
			case FORWARD_10:
				if (MyConfig.currPhotoNum != MAX_NUM) {
					MyConfig.currPhotoNum += 10;
					if (MyConfig.currPhotoNum > MAX_NUM)
						MyConfig.currPhotoNum = MAX_NUM;
				} else
					return;
				break;
			}
			setPicture();

		}
	}

	/**
	 * Writes to Pictures/Wing Chun as yyyyMMdd_HHmmss.jpg. Two saves in the same second get the
	 * same name, and the second writes over the first. Returns false when the file could not be
	 * written.
	 */
	boolean saveFile() {
		// If the folder cannot be created, creating or opening the file below throws, and the
		// method returns false.
		File fileDir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES) + "/" + SAVED_DIR + "/");
		if (!fileDir.exists())
			fileDir.mkdirs();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String strDate = sdf.format(System.currentTimeMillis()) + ".jpg";
		File file = new File(fileDir.getAbsolutePath() + "/" + strDate);
		try {

			file.createNewFile();
			FileOutputStream ostream = new FileOutputStream(file);
			// Encodes JPEG at quality 100. The catch covers every exception, so any failure while
			// writing ends in false.
			mainBitmap.compress(CompressFormat.JPEG, 100, ostream);
			ostream.close();
			// The scan registers the new file so gallery apps list it. The callback is empty, so
			// nothing waits for the scan to finish.
			MediaScannerConnection.scanFile(
					getBaseContext(),
					new String[] { file.getAbsolutePath() },
					null,
					new MediaScannerConnection.OnScanCompletedListener() {

						public void onScanCompleted(String path, Uri uri) {

						}
					});
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * The activity builds a managed dialog once per id and reuses it on later showDialog calls.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		switch (id) {
		case SAVE_FILE_DLG:
			builder.setMessage(
					"\nThis photo was saved in " + SAVED_DIR + " album.\n")
					.setTitle("Success").setIcon(R.drawable.ico_success)
					.setCancelable(false)
					.setPositiveButton("Back", new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			dialog = builder.create();
			break;
		case SET_WALLPAPER_DLG:
			builder.setMessage("\nHome screen background was set.\n")
					.setTitle("Success").setIcon(R.drawable.ico_success)
					.setCancelable(false)
					.setPositiveButton("Back", new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			dialog = builder.create();
			break;
		case DB_SERVER_DATA_FAIL:
			builder.setMessage(
					"\nCannot connect to server.\n"
							+ "Please check Internet connection and try again.\n")
					.setTitle("Connection error").setCancelable(false)
					.setIcon(R.drawable.ico_error)
					.setNegativeButton("Back", new OnClickListener() {
						// The only button finishes the gallery, and the dialog cannot be
						// cancelled, so a failed download always leaves this screen.
						public void onClick(DialogInterface dialog, int id) {

							finish();
						}
					});

			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	void setPicture() {
		keyLock = true;

		txtNumber.setText(String.valueOf(MyConfig.currPhotoNum) + " of "
				+ String.valueOf(MAX_NUM));

		waitingLayout.setVisibility(View.VISIBLE);

		// Pads the number to three digits: 7 gives _007, 42 gives _042 and 127 gives _127, so
		// picName becomes, for example, win_042.jpg.
		if (MyConfig.currPhotoNum < 10)
			suffix = "_" + "00" + String.valueOf(MyConfig.currPhotoNum);
		else if (MyConfig.currPhotoNum < 100)
			suffix = "_" + "0" + String.valueOf(MyConfig.currPhotoNum);
		else
			suffix = "_" + String.valueOf(MyConfig.currPhotoNum);

		picName = "win" + suffix + ".jpg";

		ImageDownloaderTask imageDownloaderTask = new ImageDownloaderTask();

		// The download runs off the UI thread, and onPostExecute later clears keyLock on the UI
		// thread.
		imageDownloaderTask.execute();
		
		// No connectivity check here. With a limit of N, the (N+2)th picture set is the first to
		// schedule an ad.
		if(MyConfig.adCount++ > MyConfig.MAX_ADS_COUNT){
			adLoadingLayout.setVisibility(View.VISIBLE);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					showInterstitial();
				}
			}, MyConfig.ADS_WAITING_TIME);
		}
	}
	/**
	 * No isShowAds flag here, and only the counter resets once an ad is shown. onAdClosed hides
	 * the overlay, or this method hides it before the StartApp fallback.
	 */
	private void showInterstitial() {
		if (adInterstitial != null && adInterstitial.isLoaded()) {
			adInterstitial.show();
			MyConfig.adCount = 0;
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
				}
			});
		}
	}

	class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... params) {
			// The params are ignored. downloadBitmap reads picName, and keyLock stops it from
			// changing during the run.
			return downloadBitmap();
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// The overlay and keyLock are cleared even on failure, before the error dialog
			// appears.
			waitingLayout.setVisibility(View.INVISIBLE);
			if (bitmap != null) {
				mainBitmap = bitmap;
				imgMain.setImageBitmap(bitmap);
			} else
				showDialog(DB_SERVER_DATA_FAIL);
			keyLock = false;
		}

		Bitmap downloadBitmap() {
			final AndroidHttpClient client = AndroidHttpClient
					.newInstance("Android");
			final HttpGet getRequest = new HttpGet(IMAGE_DIR + picName);
			Bitmap bitmap;
			try {
				HttpResponse response = client.execute(getRequest);
				final int statusCode = response.getStatusLine().getStatusCode();
				// A status other than 200, a missing entity, a stream that does not decode, or any
				// exception all end in null. onPostExecute turns that into the connection-error
				// dialog.
				if (statusCode != HttpStatus.SC_OK)
					return null;

				final HttpEntity entity = response.getEntity();
				if (entity != null) {
					InputStream inputStream = null;
					try {
						inputStream = entity.getContent();
						bitmap = BitmapFactory.decodeStream(inputStream);
					} finally {
						if (inputStream != null) {
							inputStream.close();

						}
						// consumeContent frees the response. On an exception the request is
						// aborted, and the client is closed in every path.
						entity.consumeContent();
					}
				} else
					return null;

			} catch (Exception e) {

				getRequest.abort();
				return null;
			} finally {
				if (client != null)
					client.close();

			}
			return bitmap;
		}
	}

}
