/*
 * Stand-in for com.amulyakhare.textdrawable.util.ColorGenerator (TextDrawable library): picks a
 * colour from a small palette, the same one for the same key.
 */
package com.amulyakhare.textdrawable.util;

import java.util.Arrays;
import java.util.List;

public final class ColorGenerator {
    public static final ColorGenerator DEFAULT = new ColorGenerator(Arrays.asList(
            0xffe57373, 0xfff06292, 0xffba68c8, 0xff9575cd, 0xff7986cb, 0xff64b5f6,
            0xff4db6ac, 0xff81c784, 0xffffb74d, 0xffa1887f, 0xff90a4ae));

    private final List<Integer> mColors;

    private ColorGenerator(List<Integer> colors) {
        mColors = colors;
    }

    public int getColor(Object key) {
        return mColors.get((key.hashCode() & 0x7fffffff) % mColors.size());
    }
}
