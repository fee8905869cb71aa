package com.braveno.app.kits.common;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class CipherUtil {

    /** RSA/ECB/PKCS1Padding encryption with an X.509-encoded public key. */
    public static byte[] encrypt(byte[] data, byte[] publicKey) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKey));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (Exception ex) {
            throw new RuntimeException("Error when encrypt, ermsg: " + ex.getMessage(), ex);
        }
    }
}
