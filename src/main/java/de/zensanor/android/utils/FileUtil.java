package de.zensanor.android.utils;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helpers for the image files (signatures) kept in the app's private files dir, where
 * openFileOutput writes them.
 */
public class FileUtil {

	private static final String TAG = FileUtil.class.getSimpleName();

	/**
	 * @return the absolute path of the file of this name in the app's files dir
	 */
	public static String getImagePath(String filename, Context context) {
		return context.getFilesDir().getAbsolutePath() + File.separator + filename;
	}

	/**
	 * Copies srcPath to dstPath, replacing any earlier content.
	 *
	 * @return true if the whole file was copied, false on any error
	 */
	public static boolean copyfile(String srcPath, String dstPath) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(srcPath);
			out = new FileOutputStream(dstPath);
			copy(in, out);
			return true;
		} catch (IOException e) {
			Log.w(TAG, "Could not copy " + srcPath + " to " + dstPath + ": " + e);
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	/**
	 * @return the Base64 encoded content of the image file of this name in the app's files dir,
	 *         or null if it cannot be read
	 */
	public static String getBase64ImageFromFilename(String filename, Context context) {
		InputStream in = null;
		try {
			in = new FileInputStream(getImagePath(filename, context));
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			copy(in, bytes);
			return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			Log.w(TAG, "Could not read " + filename + ": " + e);
			return null;
		} finally {
			close(in);
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		out.flush();
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				Log.w(TAG, e.toString());
			}
		}
	}
}
