/*
 * Encrypts strings with AES in CBC mode, using a fixed key and IV built from two 16-character
 * strings, and converts between bytes and lowercase hex. encrypt pads the text with spaces to a
 * multiple of 16 bytes because the cipher is created with no padding. decrypt takes a hex string
 * and returns the raw bytes, with the trailing spaces still present.
 */
package com.norsalin.adari;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MCrypt {
    private String iv       = "fedcba9876543210";
    private String SecretKey = "YOUR_SECRET_KEY_";

    private IvParameterSpec ivspec;
    private SecretKeySpec    keyspec;
    private Cipher cipher;

    public MCrypt() {
        // Each 16-character ASCII string gives 16 bytes, which matches the AES block size for the
        // IV and a 128-bit key.
        ivspec   = new IvParameterSpec(iv.getBytes());
        keyspec  = new SecretKeySpec(SecretKey.getBytes(), "AES");

        try {
            cipher = Cipher.getInstance("AES/CBC/NoPadding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }

    public byte[] encrypt(String text) throws Exception {
        if (text == null || text.length() == 0)
            throw new Exception("Empty string");

        byte[] encrypted = null;

        try {
            // The cipher is re-initialised with the same key and IV on each call, so equal input
            // always gives equal output.
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
            encrypted = cipher.doFinal(padString(text).getBytes());
        } catch (Exception e) {
            throw new Exception("[encrypt] " + e.getMessage());
        }

        return encrypted;
    }

    public byte[] decrypt(String code) throws Exception {
        if (code == null || code.length() == 0)
            throw new Exception("Empty string");

        byte[] decrypted = null;

        try {
            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
            // The input must be hex text; hexToBytes turns each two digits into one byte before
            // decryption.
            decrypted = cipher.doFinal(hexToBytes(code));

        } catch (Exception e) {
            throw new Exception("[decrypt] " + e.getMessage());
        }

        return decrypted;
    }

    public static String bytesToHex(byte[] data) {
        if (data == null) {

            return null;
        }

        int len = data.length;
        String str = "";

        for (int i = 0; i < len; i++) {

            // Bytes below 16 get a leading zero so each byte is always two digits, for example
            // 0x0A gives "0a" and 0xFF gives "ff".
            if ((data[i] & 0xFF) < 16) {

                str = str + "0" + java.lang.Integer.toHexString(data[i] & 0xFF);
            } else {

                str = str + java.lang.Integer.toHexString(data[i] & 0xFF);
            }
        }

        return str;
    }

    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return null;
        }

        // Inputs shorter than two characters give null rather than an empty array.
        if (hex.length() < 2) {

            return null;
        } else {

            // Length is halved with integer division, so an odd final digit is ignored, for
            // example "0aff1" gives the two bytes 0x0A and 0xFF.
            int len = hex.length() / 2;
            byte[] buffer = new byte[len];
            for (int i = 0; i < len; i++) {

                buffer[i] = (byte) Integer.parseInt(
                        hex.substring(i * 2, i * 2 + 2), 16);
            }

            return buffer;
        }
    }

    private static String padString(String source) {
        char paddingChar = ' ';
        int size = 16;
        int step = size;

        int len = source.getBytes().length;
        int pad = len % step;
        // The loop adds spaces from len % 16 up to 16. For 5 bytes it adds 11 to reach 16, and for
        // 16 bytes the remainder is 0, so it adds a full 16 to reach 32.
        for (int i = pad; i < step; i++) {

            source += paddingChar;
        }

        return source;
    }
}
