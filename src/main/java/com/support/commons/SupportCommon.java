package com.support.commons;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class SupportCommon {
	Activity context;

	public SupportCommon(Activity appContext) {
		context = appContext;
	}

	/**
	 * Returns the file path of a picked image: a file Uri's own path, or the DATA column of a
	 * content Uri's row (null when there is no row).
	 */
	public String getFilePathFromUri(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
