/*
 * Defines 21 themes as four parallel arrays of resource ids and keeps the chosen theme as an index
 * stored under CURRENT_THEME_INDEX in the app's data manager. getListThemes builds fresh ThemeObj
 * instances from position i of each array and marks the stored one as selected. setCurrentTheme
 * writes the index, indexCurTheme reads it with -1 when unset, and isCurIndexValid guards the
 * lookups in getCurrentTheme. Any stored value outside 0 to 20, including -1, makes
 * getCurrentTheme return a built-in default theme.
 */
package com.dalvania.email.securemail.ui.main.theme.model;

import com.dalvania.email.securemail.ApplicationModules;
import com.dalvania.email.securemail.R;

import java.util.ArrayList;

public class ThemeHelper {

    private final static String KEY_CURRENT_THEME = "CURRENT_THEME_INDEX";

    /**
     * Position i in this and the other three arrays describes theme i, so all four must keep the
     * same order and be at least as long as backgroundIds.
     */
    public static int[] colorCodes = {
            R.color.theme_color_1,
            R.color.theme_color_2,
            R.color.theme_color_3,
            R.color.theme_color_4,
            R.color.theme_color_5,
            R.color.theme_color_6,
            R.color.theme_color_7,
            R.color.theme_color_8,
            R.color.theme_color_9,
            R.color.theme_color_10,
            R.color.theme_color_11,
            R.color.theme_color_12,
            R.color.theme_color_13,
            R.color.theme_color_14,
            R.color.theme_color_15,
            R.color.theme_color_16,
            R.color.theme_color_17,
            R.color.theme_color_18,
            R.color.theme_color_19,
            R.color.theme_color_20,
            R.color.theme_color_21
    };
    public static int[] backgroundIds = {
            R.drawable.amz_theme_1,
            R.drawable.amz_theme_2,
            R.drawable.amz_theme_3,
            R.drawable.amz_theme_4,
            R.drawable.amz_theme_5,
            R.drawable.amz_theme_6,
            R.drawable.amz_theme_7,
            R.drawable.amz_theme_8,
            R.drawable.amz_theme_9,
            R.drawable.amz_theme_10,
            R.drawable.amz_theme_11,
            R.drawable.amz_theme_12,
            R.drawable.amz_theme_13,
            R.drawable.amz_theme_14,
            R.drawable.amz_theme_15,
            R.drawable.amz_theme_16,
            R.drawable.amz_theme_17,
            R.drawable.amz_theme_18,
            R.drawable.amz_theme_19,
            R.drawable.amz_theme_20,
            R.drawable.amz_theme_21
    };
    public static int[] backgroundButtonIds = {
            R.drawable.amz_retangle_theme1_selector,
            R.drawable.amz_retangle_theme2_selector,
            R.drawable.amz_retangle_theme3_selector,
            R.drawable.amz_retangle_theme4_selector,
            R.drawable.amz_retangle_theme5_selector,
            R.drawable.amz_retangle_theme6_selector,
            R.drawable.amz_retangle_theme7_selector,
            R.drawable.amz_retangle_theme8_selector,
            R.drawable.amz_retangle_theme9_selector,
            R.drawable.amz_retangle_theme10_selector,
            R.drawable.amz_retangle_theme11_selector,
            R.drawable.amz_retangle_theme12_selector,
            R.drawable.amz_retangle_theme13_selector,
            R.drawable.amz_retangle_theme14_selector,
            R.drawable.amz_retangle_theme15_selector,
            R.drawable.amz_retangle_theme16_selector,
            R.drawable.amz_retangle_theme17_selector,
            R.drawable.amz_retangle_theme18_selector,
            R.drawable.amz_retangle_theme19_selector,
            R.drawable.amz_retangle_theme20_selector,
            R.drawable.amz_retangle_theme21_selector
    };
    public static int[] previewIds = {
            R.drawable.amz_theme_thump_1,
            R.drawable.amz_theme_thump_2,
            R.drawable.amz_theme_thump_3,
            R.drawable.amz_theme_thump_4,
            R.drawable.amz_theme_thump_5,
            R.drawable.amz_theme_thump_6,
            R.drawable.amz_theme_thump_7,
            R.drawable.amz_theme_thump_8,
            R.drawable.amz_theme_thump_9,
            R.drawable.amz_theme_thump_10,
            R.drawable.amz_theme_thump_11,
            R.drawable.amz_theme_thump_12,
            R.drawable.amz_theme_thump_13,
            R.drawable.amz_theme_thump_14,
            R.drawable.amz_theme_thump_15,
            R.drawable.amz_theme_thump_16,
            R.drawable.amz_theme_thump_17,
            R.drawable.amz_theme_thump_18,
            R.drawable.amz_theme_thump_19,
            R.drawable.amz_theme_thump_20,
            R.drawable.amz_theme_thump_21,
    };

    public static ArrayList<ThemeObj> getListThemes() {
        ArrayList<ThemeObj> themeObjs = new ArrayList<>();
        // The loop length comes from backgroundIds while the other arrays are read at the same i,
        // so a shorter array would throw ArrayIndexOutOfBoundsException. The stored index is read
        // again on each pass.
        for (int i = 0; i < backgroundIds.length; i++) {
            ThemeObj theme = new ThemeObj(colorCodes[i], backgroundIds[i], backgroundButtonIds[i], previewIds[i]);
            // With a stored index of 4, only the fifth object has its select flag set; with -1,
            // none do.
            theme.setSelect(i == indexCurTheme());
            themeObjs.add(theme);
        }
        return themeObjs;
    }
    /**
     * Any int is stored as given; passing -1 clears the choice, and out-of-range values are caught
     * later by isCurIndexValid.
     */
    public static void setCurrentTheme(int index) {
        ApplicationModules.getInstant().getDataManager().saveInt(KEY_CURRENT_THEME, index);
    }
    public static boolean isCurIndexValid() {
        // Bounds are checked against colorCodes, which has the same 21 entries as the list
        // getListThemes builds.
        return indexCurTheme() >= 0 && indexCurTheme() < colorCodes.length;
    }
    public static ThemeObj getCurrentTheme() {
        ThemeObj themeObj;
        if (isCurIndexValid()) {
            themeObj = getListThemes().get(indexCurTheme());
        } else {
            // The default sets no preview, so idPreview stays 0.
            themeObj = new ThemeObj();
            themeObj.setIdDrawable(R.drawable.bg_theme_menu_default);
            themeObj.setIdColor(R.color.blue);
            themeObj.setIdDrawableButton(R.drawable.amz_retangle_red_light_selector);
        }
        return themeObj;
    }

    public static int indexCurTheme() {
        return ApplicationModules.getInstant().getDataManager().getInt(KEY_CURRENT_THEME, -1);
    }

    /**
     * There is no bounds check, so the argument must be 0 to 20 or ArrayList.get throws
     * IndexOutOfBoundsException; each call builds the whole list anew.
     */
    public static ThemeObj getTheme(int indexCurTheme) {
        return getListThemes().get(indexCurTheme);
    }
}
