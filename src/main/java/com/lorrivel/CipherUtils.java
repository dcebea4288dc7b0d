/*
 * Holds one DES cipher for encryption and one for decryption, both keyed from a string supplied by
 * the native cipher-jni library. The static block loads that library when the class initializes.
 * If setup throws, the stack trace is printed and the ciphers stay null.
 */
package com.lorrivel;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtils {
    private Cipher encryptCipher = null;
    private Cipher decryptCipher = null;

    private CipherUtils() {
        String cipherKey = getCipherKeyFromJNI();
        try {
            Key desKey = toDesKey(cipherKey.getBytes());
            encryptCipher = Cipher.getInstance("DES");
            encryptCipher.init(Cipher.ENCRYPT_MODE, desKey);
            decryptCipher = Cipher.getInstance("DES");
            decryptCipher.init(Cipher.DECRYPT_MODE, desKey);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static native String getCipherKeyFromJNI();

    static {
        System.loadLibrary("cipher-jni");
    }

    // Copies at most the first 8 bytes of the buffer into a DES key
    private Key toDesKey(byte[] buffer) throws Exception{
        // Shorter input leaves the remaining key bytes zero; e.g. a 5-byte buffer fills bytes 0 to
        // 4 only.
        byte [] key = new byte[8];
        for (int i = 0;i < buffer.length;i++) {
            if (i >= key.length) {
                break;
            }
            key[i] = buffer[i];
        }
        return new SecretKeySpec(key, "DES");
    }
}
