package com.dalvania.email.securemail.utils;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.text.Normalizer;

public class MyTextUtils {

    /**
     * Null or "" is empty; whitespace is not.
     */
    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isEquals(String a, String b) {
        return TextUtils.equals(a, b);
    }

    /**
     * Joins the parts with one space: format("Re:", "Hello") gives "Re: Hello". This is not
     * String.format; a "%" in a part stays as it is.
     */
    public static String format(String... parts) {
        return TextUtils.join(" ", parts);
    }

    /**
     * Joins the parts with no separator; callers put their own spaces.
     */
    public static String formatNonSpace(String... parts) {
        return TextUtils.join("", parts);
    }

    /**
     * Like format, for parts of any type: formatObj(3, "files", "1.5 MB") gives "3 files 1.5 MB".
     */
    public static String formatObj(Object... parts) {
        return TextUtils.join(" ", parts);
    }

    /**
     * Drops diacritics so searches ignore accents: "Émilie Đặng" gives "Emilie Dang".
     */
    public static String removeAccents(String s) {
        String decomposed = Normalizer.normalize(s, Normalizer.Form.NFD);
        return decomposed.replaceAll("\\p{InCombiningDiacriticalMarks}+", "")
                .replace('đ', 'd').replace('Đ', 'D');
    }

    /**
     * First letter upper case, the rest lower case: "INBOX" gives "Inbox".
     */
    public static String capitalizer(String s) {
        if (isEmpty(s)) {
            return s;
        }
        return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
    }

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html);
    }

    public static String toHtml(Spanned text) {
        return Html.toHtml(text);
    }
}
