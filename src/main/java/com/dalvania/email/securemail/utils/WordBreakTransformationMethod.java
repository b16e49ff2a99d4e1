package com.dalvania.email.securemail.utils;

import android.text.method.ReplacementTransformationMethod;

/** A transformation method that displays non-breaking hyphens and spaces instead of normal ones */
public class WordBreakTransformationMethod extends ReplacementTransformationMethod {
    private static WordBreakTransformationMethod instance;

    private static char[] dash = {'-','\u2011'};
    private static char[] space = {' ','\u00A0'};
    private static char[] original = {dash[0],space[0]};
    private static char[] replacement = {dash[1],space[1]};


    private WordBreakTransformationMethod() { }

    public static WordBreakTransformationMethod getInstance() {
        if(instance == null) {
            instance = new WordBreakTransformationMethod();
        }
        return instance;
    }

    @Override
    protected char[] getOriginal() {
        return original;
    }

    @Override
    protected char[] getReplacement() {
        return replacement;
    }
}
