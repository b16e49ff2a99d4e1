/*
 * Builds the list of pattern themes, which holds exactly one default entry with id 0.
 * getListThemes rebuilds the list on each call, and PwThemeHelper takes the entry at index 0.
 */
package com.dalvania.email.securemail.ui.applock.data.theme;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.ui.applock.data.entity.BasePassTheme;
import com.dalvania.email.securemail.ui.applock.data.entity.PatternTheme;

import java.util.ArrayList;
import java.util.Arrays;

public class PatternThemeHelper {
    ArrayList<PatternTheme> mThemes;
    
    public ArrayList<PatternTheme> getListThemes() {
        initThemes();
        return mThemes;
    }
    
    private void initThemes() {
        mThemes = new ArrayList<>();
        PatternTheme patternTheme = new PatternTheme();
        patternTheme.setStyle(BasePassTheme.TYPE_PATTERN);
        int count = 0;

        patternTheme.setId(count++);
        patternTheme.setImagePreviewId(R.drawable.amz_pattern_default_theme_bg);
        patternTheme.setImgBgId(R.drawable.amz_bg_starting);
        patternTheme.setTextColor(R.color.white);

        // All nine normal slots and all nine active slots receive the same drawable, so a dot
        // looks identical whether or not it is active.
        Arrays.fill(patternTheme.imgIconIds, R.drawable.amz_ic_pattern_lock_default_icon);
        Arrays.fill(patternTheme.imgActiveIconIds, R.drawable.amz_ic_pattern_lock_default_icon);


        // Stores a shallow clone that shares the two filled arrays.
        mThemes.add(patternTheme.clone());
    }
}
