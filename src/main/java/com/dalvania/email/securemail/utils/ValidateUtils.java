package com.dalvania.email.securemail.utils;

import android.util.Patterns;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;

public class ValidateUtils {

    public static <T> boolean isNullOrEmpty(List<T> list) {
        return Utils.isNullOrEmpty(list);
    }

    public static <T> boolean isNotEmpty(List<T> list) {
        return !Utils.isNullOrEmpty(list);
    }

    /**
     * Checks the address with surrounding spaces ignored, so callers may trim after the check.
     * Null is not an address.
     */
    public static boolean isEmailFormat(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * 32 lower-case hex digits of the UTF-8 bytes. Never null: "" if MD5 is unavailable.
     */
    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }
}
