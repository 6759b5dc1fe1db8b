/*
 * Hashes a string with MD5 and returns the digest as lowercase hex prefixed with "android-", or
 * null if MD5 is not available.
 */
package de.zensanor.android.utils;

import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashGenerator {

	public static final String TAG = "HashGenerator";

	public static String generateMD5Hash(String string) {
		String md5 = null;
		try {
			final MessageDigest messageDigest = MessageDigest
					.getInstance("MD5");
			// getBytes uses the platform default charset.
			final byte[] digest = messageDigest.digest(string.getBytes());
			final BigInteger bigInt = new BigInteger(1, digest);
			// A positive BigInteger prints without leading zeros, so the hex part can be shorter
			// than 32 digits.
			md5 = bigInt.toString(16);
			md5 = "android-" + md5;
		} catch (final NoSuchAlgorithmException e) {
			Log.e("TAG", e.getLocalizedMessage());
		}
		return md5;
	}
}
