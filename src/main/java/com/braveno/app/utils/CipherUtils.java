/*
 * Decodes the input and a constant key text with CryptoUtil, RSA-decrypts the input with that
 * public key through RsaUtils, and builds a String in the platform charset. Any failure is logged
 * and yields null.
 */
package com.braveno.app.utils;

public class CipherUtils {

    public static String decryptString(String encoded) {
        String decoded = null;
        try {
            byte[] encodedBytes = com.braveno.app.kits.common.CryptoUtil.decode(encoded);
            byte[] keyBytes = com.braveno.app.kits.common.CryptoUtil.decode("XXX");
            byte[] decodedBytes = RsaUtils.decryptWithPublicKey(encodedBytes, keyBytes);
            decoded = new String(decodedBytes);
        } catch (Exception e) {
            com.orhanobut.logger.Logger.e(e, "Explanation of what was being attempted");
        }
        return decoded;
    }
}
