/*
 * Static helpers for checking whether a fixed package is installed, reading and writing whole text
 * files, building a hashed device id, turning numeric error codes into text, opening a URL and
 * hiding the soft keyboard. Public non-final static flags and intervals sit alongside them as
 * process-wide settings. The methods keep no state between calls, and most catch their own
 * exceptions, falling back to false, an empty string or doing nothing.
 */
package com.support.commons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.Locale;

public class CommonUtils {

	/**
	 * 40 * 1000 gives 40000 milliseconds. These settings are non-final, so any code in the process
	 * can change them at run time.
	 */
	public static int INTERSTITIAL_INTERVAL_IN_MILLISECONDS = 40 * 1000;
	public static boolean enableTimerInterstitialAd = false;
	public static int INTERSTITIAL_INTERVAL_IN_NUMBER_OF_CLICKS = 5;
	public static boolean enableCountOnClickInterstitialAd = false;
	public static boolean enableInterstitial = true;
	public static boolean isDesignedForFamily = false;

	public static boolean enableAdmob = true;
	public static boolean enablePromotion = true;
	public static boolean enableScaling = true;
	public static boolean enableInApp = false;
	public static boolean enableAdColony = false;
	public static boolean enableLocalNotification = false;

	// Set this value to true to enable test mode.
	public static boolean enableTesting = false;

	/**
	 * The lookup throws when the package is absent, and any exception leaves installed false.
	 */
	public static final boolean isStoreInstalled(Context context) {
		boolean installed = false;
		try {
			context.getPackageManager().getApplicationInfo(
					"com.gameimax.gameimaxStore", 0);
			installed = true;
		} catch (Exception e) {
		}
		return installed;
	}

	public static String readDataFromFile(File file) {
		BufferedReader br = null;
		String data = "";
		try {
			FileInputStream fileInput = new FileInputStream(file);
			br = new BufferedReader(new InputStreamReader(fileInput, "UTF-8"));
			String line = br.readLine();
			// Lines are joined with no separator, so a file holding "a\nb" yields "ab". An IO
			// error partway through returns the text gathered so far, and a missing file returns
			// "".
			while (line != null) {
				data = data + line;
				line = br.readLine();
			}
		} catch (IOException ioException) {
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException ioException) {
				}
			}
		}

		return data;
	}

	/**
	 * Overwrites the file. IO errors are swallowed, so the caller cannot tell whether the write
	 * succeeded; the file is closed either way.
	 */
	public static void storeDataToFile(File file, String data) {
		try {
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(data.getBytes());
			} finally {
				fos.close();
			}
		} catch (IOException ioException) {
		}
	}

	public static final String getTestDeviceId(Context ctx) {
		String id = "";
		String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// A null ANDROID_ID throws here, and the catch returns the empty id.
			digest.update(androidId.getBytes());
			byte[] digestBytes = digest.digest();
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < digestBytes.length; i++) {
				String hex = Integer.toHexString(0xFF & digestBytes[i]);
				// The byte 0x0A gives "a", is padded to "0a" and later upper-cased to "0A", so the
				// 16 digest bytes give 32 characters.
				while (hex.length() < 2)
					hex = "0" + hex;
				buf.append(hex);
			}
			id = buf.toString();
			id = id.toUpperCase(Locale.getDefault());
		} catch (Exception exception) {
		}
		return id;
	}

	public static String getErrorReason(int errorCode) {
		String description = "";
		// Codes 0 to 3 map to text, and any other code returns an empty string.
		switch (errorCode) {
		default:
			break;
		case 0:
			description = "Internal error";
			break;
		case 1:
			description = "Invalid request";
			break;
		case 2:
			description = "Network Error";
			break;
		case 3:
			description = "No fill";
			break;
		}

		return description;
	}

	public static void openURL(final String url, final Context context) {
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				try {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					context.startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void hideKeyboard(Activity activity){
		try{
			InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// With no focused view, getCurrentFocus returns null, and the catch turns this into a
			// no-op.
			mgr.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}catch(Exception e){
		}
	}
}
