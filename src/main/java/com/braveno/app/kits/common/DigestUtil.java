package com.braveno.app.kits.common;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;

public class DigestUtil {

    /** MD5 of the UTF-8 bytes, as lower-case hex. */
    public static String encrypt(String text) {
        try {
            return CryptoUtil.encode(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))).toLowerCase();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Java serialization of the object, as Base64 text; null when it cannot be written. */
    public static String serialize(Object object) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            oos.close();
            return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            com.orhanobut.logger.Logger.e(e, "serialize");
            return null;
        }
    }

    /** Reads back what serialize wrote; null when it cannot be read. */
    public static Object deserialize(String text) {
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return ois.readObject();
            } finally {
                ois.close();
            }
        } catch (Exception e) {
            com.orhanobut.logger.Logger.e(e, "deserialize");
            return null;
        }
    }
}
