/*
 * A launcher activity that stores itself and one shared BackgroundMusic in static fields, creates
 * the billing helper, then opens StoreActivity at once. It also offers a static button-sound
 * player, a grant of every shop flag in the "AntSmasherShop" preferences, and a day count from a
 * stored date.
 */
package com.lorrolix.cockroachsmasher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.Toast;

import com.lorrolix.cockroachsmasher.inapp.utils.IabHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/** The launcher: sets up billing and music, then opens the store. */
public class InitialView extends Activity {

	public static InitialView initialView;
	public static Activity shownActivity;
	public static BackgroundMusic backgroundMusic = new BackgroundMusic();
	public IabHelper mHelper;
	public int testVersion = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both statics are null until this activity has been created, so
		// showToastOfDeliveringProduct needs onCreate to have run first.
		initialView = this;
		shownActivity = this;
		mHelper = new IabHelper(this);
		startActivity(new Intent(this, StoreActivity.class));
	}

	public static void playButtonSound(String sound, Context context) {
		// Any value but "In", null included, plays button_out; each press gets its own player,
		// which is released once it finishes.
		MediaPlayer player = MediaPlayer.create(context, "In".equals(sound) ? R.raw.button_in : R.raw.button_out);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}

	public void showToastOfDeliveringProduct() {
		Toast.makeText(shownActivity, R.string.delivering_product, Toast.LENGTH_LONG).show();
	}

	/** Grants the Deluxe Pack: the inverse of StoreActivity.unsetPurchaseInMemory. */
	public void setPurchaseInMemory() {
		SharedPreferences.Editor editor = getSharedPreferences("AntSmasherShop", 0).edit();
		editor.putBoolean("KidsMode", true);
		editor.putBoolean("FunMode", true);
		editor.putBoolean("BabyMode", true);
		editor.putBoolean("NoAds", true);
		editor.putInt("MaxLifes", 5);
		editor.putBoolean("Protection", true);
		editor.putBoolean("DeluxePack", true);
		// commit writes synchronously, so AdsUtils.noAds sees "NoAds" as true as soon as this
		// returns.
		editor.commit();
	}

	/** Whole days from a "yyyyMMdd" date to today; 0 when the date can't be read. */
	public int compareDateWithCurrentDate(String date) {
		try {
			Date then = new SimpleDateFormat("yyyyMMdd").parse(date);
			// The parsed date is local midnight and toDays truncates toward zero: today gives 0,
			// yesterday 1, tomorrow also 0, and later dates negative counts.
			return (int) TimeUnit.MILLISECONDS.toDays(new Date().getTime() - then.getTime());
		} catch (ParseException e) {
			return 0;
		}
	}
}
