package com.support.commons;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Failures return null and leave a text in the static message field. That field is shared by all
 * instances, and these methods never clear it, so read it only right after a null result.
 */
public class ImageUtils {

	public static final int ROTATE_CLOCKWISE = 1;
	public static final int ROTATE_COUNTERCLOCKWISE = 2;
	public static final int FLIP_VERTICAL = 3;
	public static final int FLIP_HORIZONTAL = 4;

	public static String message;
	Activity context;

	public ImageUtils(Activity appContext) {
		context = appContext;
	}

	/**
	 * Loads an image from Gallery.
	 * 
	 * @param requestCode
	 *            Pass the request code (integer greater than 0). You can listen
	 *            to this code in onActivityResult method.
	 */
	public void getImageFromGallery(int requestCode) {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		context.startActivityForResult(Intent.createChooser(intent, "Select Picture"),
				requestCode);
	}

	/**
	 * Loads an image from Camera.
	 * 
	 * @param requestCode
	 *            Pass the request code (integer greater than 0). You can listen
	 *            to this code in onActivityResult method.
	 * @param fileUri
	 *            uri to store the file. Example, Uri fileUri =
	 *            Uri.fromFile(files);
	 */
	public void getImageFromCamera(int requestCode, Uri fileUri) {
		// With EXTRA_OUTPUT the camera writes the full-size image to fileUri. The result intent
		// may carry no data, so read the image from fileUri.
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra("return-data", false);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		// Lets the camera app write to fileUri.
		cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		context.startActivityForResult(cameraIntent, requestCode);
	}

	/**
	 * Loads an image from SDCard.
	 * 
	 * @param filePath
	 *            absolute file path of image. Example, /mnt/sdcard/myimage.jpg
	 *            or /Android/data/com.example.sampleapp/temp/myimage.jpg
	 * @return Bitmap
	 */
	public Bitmap getImageFromSDCard(String filePath) {
		// decodeFile returns null both for a missing file and for data it cannot decode. The
		// message covers both cases.
		Bitmap bmp = BitmapFactory.decodeFile(filePath);
		if (bmp == null) {
			message = "Image not found at " + filePath;
		}
		return bmp;
	}

	/**
	 * Loads an image from Assets.
	 * 
	 * @param filePath
	 *            Filepath of Assets folder. Example, /myimage.jpg or
	 *            /myfolder/myimage.jpg
	 * @return Bitmap
	 */
	public Bitmap getImageFromAssets(String filePath) {
		// Asset paths are relative to the assets root, so "/myfolder/a.jpg" becomes
		// "myfolder/a.jpg".
		if (filePath.startsWith("/")) {
			filePath = filePath.substring(1);
		}
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			is = context.getAssets().open(filePath);
			// Undecodable data returns null without setting message.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			message = "File not found at " + filePath;
		}
		return bitmap;
	}

	/**
	 * Loads an image from an URL.
	 * 
	 * @param imageUrl
	 *            Url of image.
	 * @return Bitmap
	 */
	public Bitmap getImageFromURL(String imageUrl) {
		Bitmap bitmap = null;

		// Network access has to stay off the main thread. Called there, this returns null at once.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			message = "This operation can't be performed on main thread. Try on background thread.";
		} else {
			if (!imageUrl.startsWith("http")) {
				imageUrl = "http://" + imageUrl;
			}
			try {
				URL url = new URL(imageUrl);
				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				connection.setDoInput(true);
				connection.connect();
				InputStream input = connection.getInputStream();
				bitmap = BitmapFactory.decodeStream(input);
				input.close();
				connection.disconnect();
			} catch (IOException e) {
				message = "Unreachable url. Please check internet conncetion.";
			}
		}

		return bitmap;
	}

	/**
	 * Takes screen shot of any View container.
	 * 
	 * @param view
	 *            View container whose screen shot you want to take.
	 * @return Bitmap
	 */
	public Bitmap getImageFromView(View view) {
		// Only a null view fails this check.
		if (!(view instanceof View)) {
			message = "Error in generating the image from view";
			return null;
		} else {

			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();
			// The bitmap is copied before the cache is disabled, because disabling the cache
			// destroys the cached bitmap.
			Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
			view.setDrawingCacheEnabled(false);
			return bitmap;
		}
	}

	/**
	 * Rotates bitmap by certain degree.
	 * 
	 * @param sourceBitmap
	 *            Bitmap from where to rotate.
	 * @param rotateType
	 *            @see ImageUtils.ROTATE_CLOCKWISE @see
	 *            ImageUtils.ROTATE_COUNTERCLOCKWISE
	 * @param rotateDegree
	 *            Degree to rotate the bitmap.
	 * @return Rotated bitmap.
	 */
	public Bitmap rotateImage(Bitmap sourceBitmap, int rotateType,
			int rotateDegree) {
		Bitmap bitmap = null;
		if (sourceBitmap == null) {
			message = "Source bitmap is null.";
			return bitmap;
		}
		Matrix matrix = new Matrix();
		// A positive angle rotates clockwise on screen, so counterclockwise negates it: 90 becomes
		// -90. Any other type returns null.
		if (rotateType == ROTATE_COUNTERCLOCKWISE) {
			matrix.postRotate(-rotateDegree);
		} else {
			if (rotateType == ROTATE_CLOCKWISE) {
				matrix.postRotate(rotateDegree);
			} else {
				message = "Rotate type must be either ROTATE_CLOCKWISE or ROTATE_COUNTERCLOCKWISE";
				return bitmap;
			}
		}
		// The matrix variant places the rotated image at positive coordinates. A 90-degree turn of
		// a 200x100 bitmap gives 100x200.
		bitmap = Bitmap.createBitmap(sourceBitmap, 0, 0,
				sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
		return bitmap;
	}

	/**
	 * Flips an image vertically or horizontally.
	 * 
	 * @param sourceBitmap
	 *            Bitmap from where to flip.
	 * @param flipType
	 *            @see ImageUtils.FLIP_VERTICAL @see ImageUtils.FLIP_HORIZONTAL
	 * @return Flipped bitmap.
	 */
	public Bitmap flipImage(Bitmap sourceBitmap, int flipType) {
		Bitmap bitmap = null;
		if (sourceBitmap == null) {
			message = "Source bitmap is null.";
			return bitmap;
		}
		Matrix matrix = new Matrix();
		if (flipType == FLIP_VERTICAL) {
			// A y scale of -1 mirrors top to bottom, and x of -1 mirrors left to right.
			// createBitmap shifts the result back into view.
			matrix.preScale(1.0f, -1.0f);
		} else {
			if (flipType == FLIP_HORIZONTAL) {
				matrix.preScale(-1.0f, 1.0f);
			} else {
				message = "Rotate type must be either FLIP_VERTICAL or FLIP_HORIZONTAL.";
				return bitmap;
			}
		}
		bitmap = Bitmap.createBitmap(sourceBitmap, 0, 0,
				sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
		return bitmap;
	}

	/**
	 * Resize image to given dimentions.
	 * 
	 * @param sourceBitmap
	 *            Bitmap which needs to be resized.
	 * @param width
	 *            Width of image.
	 * @param height
	 *            Height of image.
	 * @return Resized bitmap.
	 */
	public Bitmap resizeImage(Bitmap sourceBitmap, int width, int height) {
		Bitmap bitmap;
		if (sourceBitmap == null) {
			message = "Source bitmap is null.";
			bitmap = null;
		} else {
			// Aspect ratio is not kept. Width and height must be above 0, or createScaledBitmap
			// throws.
			bitmap = Bitmap.createScaledBitmap(sourceBitmap, width, height,
					true);
		}
		return bitmap;
	}
}
