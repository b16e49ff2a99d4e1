/*
 * Builds the list of passcode themes, which holds exactly one default entry. getListThemes
 * rebuilds the list on each call, and PwThemeHelper then takes the entry at index 0. The entry is
 * a passcode-style theme with white text, a white normal indicator, a black active indicator and
 * an eleven-key icon set.
 */
package com.dalvania.email.securemail.ui.applock.data.theme;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.ui.applock.data.entity.BasePassTheme;
import com.dalvania.email.securemail.ui.applock.data.entity.PasscodeTheme;

import java.util.ArrayList;

public class PasscodeThemeHelper {
    ArrayList<PasscodeTheme> mThemes;
    
    /**
     * Each call discards the previous mThemes and creates fresh objects, so edits made to a
     * returned theme do not carry over to the next call.
     */
    public ArrayList<PasscodeTheme> getListThemes() {
        initThemes();
        return mThemes;
    }
    
    private void initThemes() {
        mThemes = new ArrayList<>();
        // Assigns sequential ids in insertion order. With a single theme, setId receives 0 and
        // count ends at 1.
        int count = 0;

        PasscodeTheme passcodeTheme = new PasscodeTheme();
        passcodeTheme.setStyle(BasePassTheme.TYPE_PASSCODE);
        
        passcodeTheme.setIndicatorColorNormal(R.color.white);
        passcodeTheme.setIndicatorColorActive(R.color.black);
            passcodeTheme.setId(count++);
        passcodeTheme.setImagePreviewId(R.drawable.amz_passcode_default_theme_bg);
        passcodeTheme.setImgBgId(R.drawable.amz_bg_starting);
        passcodeTheme.setTextColor(R.color.white);
        // Index i holds the icon for digit i for indexes 0 to 9, and index 10 holds the cross
        // icon. The active array below must keep the same order and length of 11.
        passcodeTheme.setImgIconIds(new int[]{R.drawable.amz_ic_number_0, R.drawable.amz_ic_number_1,
                R.drawable.amz_ic_number_2, R.drawable.amz_ic_number_3, R.drawable.amz_ic_number_4,
                R.drawable.amz_ic_number_5, R.drawable.amz_ic_number_6, R.drawable.amz_ic_number_7,
                R.drawable.amz_ic_number_8, R.drawable.amz_ic_number_9, R.drawable.amz_ic_cross});
        passcodeTheme.setImgActiveIconIds(new int[]{R.drawable.amz_ic_number_0_active,
                R.drawable.amz_ic_number_1_active, R.drawable.amz_ic_number_2_active,
                R.drawable.amz_ic_number_3_active, R.drawable.amz_ic_number_4_active,
                R.drawable.amz_ic_number_5_active, R.drawable.amz_ic_number_6_active,
                R.drawable.amz_ic_number_7_active, R.drawable.amz_ic_number_8_active,
                R.drawable.amz_ic_number_9_active, R.drawable.amz_ic_cross_active});
        // Only the clone is stored. Because the copy is shallow, it shares the icon arrays built
        // above.
        mThemes.add(passcodeTheme.clone());
    }
}
