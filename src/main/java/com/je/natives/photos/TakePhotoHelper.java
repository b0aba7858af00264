/*
 * Runs the gallery-pick and crop flow for a profile image and reports the result to Unity.
 * setParameter stores the static settings. pickImage opens the gallery with one of two request
 * codes, and the host activity forwards results to onActivityResult. There, picked or camera
 * images go to the system crop activity (startPhotoZoom), whose result returns as PHOTORESOULT.
 * The other pick route makes its own fitted thumbnail instead. Both routes end in
 * handlePhotoResult, which reports image.jpg under SavePath and relaunches JeMainActivity.
 * SavePath is shared state: startPhotoZoom rewrites it on API 30+ and handlePhotoResult reads it
 * afterwards.
 */
package com.je.natives.photos;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.je.game.JeMainActivity;
import com.je.natives.CallUnityHelper;
import com.je.natives.LogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class TakePhotoHelper {
	/**
	 * Request codes matched in onActivityResult; they must stay distinct.
	 */
	public static final int PHOTOHRAPH = 1;
	public static final int PHOTOZOOM = 2;
	public static final int PHOTORESOULT = 4;
	public static final int PHOTOZOOM_BY_CODE = 3;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * These defaults apply until setParameter is called.
	 */
	public static int Width = 100;
	public static int Height = 100;
	public static int Quality = 100;
	public static String SavePath = "";
	public static final String FILE_NAME = "image.jpg";
	public static String PackageName = "";
	/**
	 * 0 sends a pick through the crop activity; any other value makes the thumbnail in code.
	 */
	public static int Selecttype = 0;

	private static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	private static void saveCroppedThumbnail(Activity context, Uri pickedImage) throws IOException {
		// The file path is read from the DATA column of the picked content row.
		String[] filePathColumn = new String[] { MediaStore.Images.Media.DATA };
		String picturePath;
		try (Cursor cursor = context.getContentResolver().query(pickedImage, filePathColumn, null, null, null)) {
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			picturePath = cursor.getString(columnIndex);
		}
		// Arguments go in as Height then Width, matching extractThumbNail's order, so the image is
		// fitted into Width x Height with black fill.
		Bitmap myBitmap = ImageUtil.extractThumbNail(picturePath, Height, Width, false);
		// If storage is not mounted or decoding fails, nothing is written and no exception is
		// raised. handlePhotoResult then reports image.jpg only if a file by that name already
		// exists.
		if (isSdCardMounted() && myBitmap != null) {
			File file = new File(SavePath + "/" + "image.jpg");
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			try (FileOutputStream fos = new FileOutputStream(file)) {
				if (myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
					fos.flush();
				}
			}
		}
	}

	/**
	 * Checks only that image.jpg exists under SavePath. API 30+ receives the full path and older
	 * versions the bare file name. The main activity is relaunched in every case, even when
	 * nothing is reported.
	 */
	private static void handlePhotoResult(Activity context) {
		try {
			File headPortrait = new File(SavePath, "image.jpg");
			if (headPortrait.exists()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					CallUnityHelper.getInstance().CallBack("SelectPhotoOK", headPortrait.toString());
				} else {
					// 安卓10及以下
					CallUnityHelper.getInstance().CallBack("SelectPhotoOK", "image.jpg");
				}
			}
		} catch (Exception e) {
			LogHelper.logD("aliselectPhotoOk:fail" + e.getMessage());
		}
		returnToMainActivity(context);
	}

	private static void startPhotoZoom(Activity context, Uri uri) {
		try {
			// Output is square (aspect 1:1), sized Width x Height, and written as a JPEG to
			// image.jpg rather than returned in the intent.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("scale", true);
			intent.putExtra("scaleUpIfNeeded", true);// 去黑边
			intent.putExtra("aspectX", 1); // 比例 X
			intent.putExtra("aspectY", 1); // 比例 Y
			intent.putExtra("outputX", Width); // 输出图片大小
			intent.putExtra("outputY", Height);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true); // no face detection

			// 安卓11及以上输出到公共图片目录
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				File dirs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				File target = new File(dirs, PackageName);
				target.mkdirs();
				File photoFile = new File(target.getPath(), "image.jpg");
				// SavePath is overwritten here so handlePhotoResult later looks in the public
				// Pictures/PackageName folder.
				SavePath = photoFile.getParentFile().getAbsolutePath();
				Uri photoUri = Uri.parse("file://" + photoFile.getAbsolutePath());
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			} else {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(SavePath, FILE_NAME)));
			}
			intent.putExtra("return-data", false);

			context.setResult(100);
			// The result comes back as PHOTORESOULT, which goes straight to handlePhotoResult.
			context.startActivityForResult(intent, PHOTORESOULT);
		} catch (Exception e) {
			LogHelper.logE("startPhotoZoom e:" + e.getMessage());
		}
	}

	public static void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
		// A cancelled or failed activity result returns without any Unity callback.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		Uri dataUri = null;
		switch (requestCode) {
			case PHOTOHRAPH:
				// Expects the camera to have written image.jpg at the root of external storage.
				dataUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/image.jpg"));
				startPhotoZoom(context, dataUri);
				break;
			case PHOTOZOOM:
				if (data != null) {
					dataUri = data.getData();
					startPhotoZoom(context, dataUri);
				}
				break;
			case PHOTOZOOM_BY_CODE:
				if (data != null) {
					dataUri = data.getData();
					try {
						saveCroppedThumbnail(context, dataUri);
						handlePhotoResult(context);
					} catch (Exception e) {
						// If making the thumbnail throws, the same picked uri is sent through the
						// crop activity instead.
						startPhotoZoom(context, data.getData());
					}
				}
				break;
			case PHOTORESOULT:
				handlePhotoResult(context);
				break;
		}

	}

	// 从相册选择图片
	public static void pickImage(Activity context) {
		Intent imageintent = new Intent(Intent.ACTION_PICK, null);
		imageintent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");		
		context.setResult(100);
		try {
			if (Selecttype == 0) {
				context.startActivityForResult(imageintent, PHOTOZOOM);
			} else {
				// requestCode 任意整数(只要唯一就OK)
				context.startActivityForResult(imageintent, PHOTOZOOM_BY_CODE);
			}
		} catch (Exception e) {
			LogHelper.logE(e.toString());
		}
	}

	protected static void returnToMainActivity(Activity context) {
		Intent intent = new Intent();
		intent.setClass(context, JeMainActivity.class);
		context.startActivity(intent);
	}

	public static void setParameter(String packagename, int width, int height, String savePath, int quality, int selecttype) {
		PackageName = packagename;
		Width = width;
		Height = height;
		SavePath = savePath;
		Quality = quality;
		Selecttype = selecttype;
	}

	/**
	 * Overwrites localPath with a copy scaled to exactly width x height, or returns early if the
	 * size already matches. Scaling is independent per axis, so 400x300 to 200x200 uses sx = 0.5
	 * and sy ≈ 0.667 and changes the aspect ratio.
	 */
	public static void resizeImg(String localPath, int width, int height, int quality, boolean clipping) {

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(localPath, opts);

		int oldWidth = opts.outWidth;
		int oldHeight = opts.outHeight;

		if (oldWidth == width && oldHeight == height) {
			return;
		}

		opts.inDither = false;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Decodes at full resolution before scaling.
		opts.inSampleSize = 1;
		opts.inJustDecodeBounds = false;

		Bitmap newBitmap = BitmapFactory.decodeFile(localPath, opts);

		if (newBitmap == null)
			return;

		double sx = (float) width / oldWidth;
		double sy = (float) height / oldHeight;

		Matrix matrix = new Matrix();
		matrix.postScale((float) sx, (float) sy);

		newBitmap = Bitmap.createBitmap(newBitmap, 0, 0, newBitmap.getWidth(), newBitmap.getHeight(), matrix, true);

		try {
			OutputStream outStream = new FileOutputStream(localPath);
			// clipping selects PNG, which is lossless, so quality only affects the JPEG case. A
			// failed write is only logged.
			newBitmap.compress(clipping ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, outStream);
			outStream.close();
			LogHelper.logD("---> picture output success!");
		} catch (Exception e) {
			LogHelper.logE("picture output fail " + e);
		}
	}
}
