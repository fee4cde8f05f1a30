package com.sylevel.battle;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * The login's piracy check: the running package must be signed with the release certificate.
 */
public class SignatureVerifier {

	/**
	 * True only when a signing certificate of the running package, as hex of its DER bytes, equals
	 * certificateHex; false on any mismatch or when the signatures cannot be read.
	 */
	public static boolean verify(Context context, String certificateHex) {
		// Any failure, including a null signatures array hit by the loop, lands in the catch and
		// gives false.
		try {
			Signature[] signatures = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			for (Signature signature : signatures) {
				// Case is ignored, so certificateHex may be written in upper or lower case hex.
				if (signature.toCharsString().equalsIgnoreCase(certificateHex)) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
