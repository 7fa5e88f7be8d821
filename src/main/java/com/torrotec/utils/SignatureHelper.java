/*
 * Creates a salt and sign pair that Gson serializes under the keys "salt" and "sign", and offers
 * MD5-hex and Base64 string helpers. The constructor picks the salt and computes sign from it, so
 * each instance carries its own pair.
 */
package com.torrotec.utils;

import android.util.Base64;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class SignatureHelper {
    @SerializedName(value = "salt") @Expose private String salt;
    @SerializedName("sign") @Expose private String sign;

    public SignatureHelper(){
        // The salt is a random decimal from 0 to 899; for salt 42, sign is the MD5 hex of the
        // fixed key followed by "42".
        int randomSalt = randomSalt();
        salt = "" + randomSalt;
        sign = md5("SIGN_KEY_PLACEHOLDER"+salt);
    }

    private int randomSalt(){
        SecureRandom rand = new SecureRandom();
        return rand.nextInt(900);
    }

    public static String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Uses the platform default charset to turn the text into bytes.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            // Each byte becomes two lowercase hex digits, so the 16-byte digest gives a
            // 32-character string.
            for (int i=0; i<messageDigest.length; i++)
                hexString.append(String.format("%02x",messageDigest[i]));
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable, so callers may receive null.
        return null;
    }

    public static String base64Encode(String string){
        byte[] data = string.getBytes();
        // With the DEFAULT flag the encoded text may contain line breaks.
        byte[] base64 = Base64.encode(data, Base64.DEFAULT);
        return new String(base64);
    }
}
