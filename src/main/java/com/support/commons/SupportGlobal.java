package com.support.commons;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.ClipboardManager;

/**
 * Each method uses the context passed in at construction. The dialog methods need it to be an
 * Activity so the dialog has a window.
 */
public class SupportGlobal {
	Context context;

	public SupportGlobal(Context appContext) {
		context = appContext;
	}

	/**
	 * Returns the package name of your app.
	 * 
	 * @return package string. Example, com.mycompany.myapp
	 */
	public String getPackageName() {
		return context.getPackageName();
	}

	/**
	 * Returns the app name of your app.
	 * 
	 * @return app name. Example, My App
	 */
	public String getAppName() {
		PackageManager pm = context.getApplicationContext().getPackageManager();
		ApplicationInfo ai = null;
		String appName = null;
		try {
			ai = pm.getApplicationInfo(context.getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {
			ai = null;
		}
		// Falls back to "(unknown)" when this package's info cannot be found.
		appName = (String) (ai != null ? pm.getApplicationLabel(ai)
				: "(unknown)");
		return appName;
	}

	/**
	 * Returns the current Android SDK Version. For example, Android 2.2 return 8, Android 2.3 returns 9.
	 */
	public int getCurrentAndroidVersion(){
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Show message dialog.
	 * 
	 * @param title
	 *            Title of the dialog.
	 * @param message
	 *            Message of the dialog.
	 * @param okButtonText
	 *            Ok button text.
	 */
	public void showMessageDialog(String title, String message,
			String okButtonText) {
		// A null title becomes "" and a null button text becomes "Ok". Both null and "" messages
		// are replaced with a placeholder.
		title = (title == null) ? "" : title;
		okButtonText = (okButtonText == null) ? "Ok" : okButtonText;
		message = (message == null || message.equalsIgnoreCase("")) ? "Please, pass your message string."
				: message;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setMessage(message)
				.setPositiveButton(okButtonText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	/**
	 * NewApi is suppressed because the branch below uses android.content.ClipboardManager and
	 * ClipData only from API 11 on.
	 */
	@SuppressLint("NewApi")
	public String copyStringToClipboard(String stringToCopy) {
		// Below API 11 only the android.text ClipboardManager exists.
		if (getCurrentAndroidVersion() < Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(stringToCopy);
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			android.content.ClipData clip = android.content.ClipData
					.newPlainText("text label", stringToCopy);
			clipboard.setPrimaryClip(clip);
		}
		// Returns this confirmation text whatever the copy did.
		return stringToCopy + " copied to clipboard.";
	}

	public void showRateDialog(String title, String message, String rateNowButtonText, String rateLaterButtonText){
		// Only null values get defaults here. Unlike showMessageDialog, an empty string is shown
		// as it is.
		title = (title == null) ? "Rate this app" : title;
		message = (message == null) ? "If you enjoy using " +  getAppName() + ", please take a moment to rate it. Thanks for your support!" : message;
		rateNowButtonText = (rateNowButtonText == null) ? "Rate now" : rateNowButtonText;
		rateLaterButtonText = (rateLaterButtonText == null) ? "Rate later" : rateLaterButtonText;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setMessage(message)
				.setPositiveButton(rateNowButtonText,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								// Opens the store listing for this app's own package through the
								// market: scheme. With no store app to open it, only the dialog closes.
								try {
									context.startActivity(new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("market://details?id="
													+ context
															.getPackageName())));
								} catch (ActivityNotFoundException e) {
									e.printStackTrace();
								}
								dialog.dismiss();
							}
						})
				.setNegativeButton(rateLaterButtonText,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.dismiss();
							}
						});

		builder.create().show();
	}
}
