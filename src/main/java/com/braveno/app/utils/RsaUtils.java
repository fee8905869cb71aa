/*
 * Decrypts bytes with RSA using an X.509-encoded public key, in ECB mode with PKCS#1 v1.5 padding.
 * Any failure, from key parsing to decryption, is rethrown as a RuntimeException that keeps the
 * cause and its message.
 */
package com.braveno.app.utils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {

    public static byte[] decryptWithPublicKey(byte[] encryptedBytes, byte[] publicKeyBytes) {
        try {
            X509EncodedKeySpec encodedKeySpec = new X509EncodedKeySpec(publicKeyBytes);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(encodedKeySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(encryptedBytes);
        } catch (Exception ex) {
            throw new RuntimeException("Error when decrypt key" + ", ermsg: " + ex.getMessage(), ex);
        }
    }
}
