/*
 * Shows four dots that track how many passcode digits have been entered. It registers as an
 * OnPasswordListener on a PasscodeView, and each onPasswordInput call paints the first dots with
 * the theme's active colour and the rest with its normal colour. reset and setTheme paint all four
 * dots in the normal colour. The theme starts as PwThemeHelper's current theme and is replaced by
 * setTheme.
 */
package com.dalvania.email.securemail.ui.applock.custom.passwordview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.ui.applock.custom.ScaledImageView;
import com.dalvania.email.securemail.ui.applock.custom.passwordview.passcode.PasscodeView;
import com.dalvania.email.securemail.ui.applock.data.entity.BasePassTheme;
import com.dalvania.email.securemail.ui.applock.data.theme.PwThemeHelper;
import com.dalvania.email.securemail.utils.MyAnimationUtils;

public class IndicatorView extends RelativeLayout implements OnPasswordListener,
        View.OnClickListener {
    /**
     * Layout ids of the four dots; mImgIcons is filled from this array in the same order, so dot i
     * is the view with imgIds[i].
     */
    public int[] imgIds = {
            R.id.img_item_indicator_0,
            R.id.img_item_indicator_1,
            R.id.img_item_indicator_2,
            R.id.img_item_indicator_3,
    };
    private ScaledImageView[] mImgIcons = new ScaledImageView[4];
    private ScaledImageView mImgDelete;
    private BasePassTheme mTheme;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout must be inflated before init, because init looks up the dots and the delete
        // button inside it.
        inflateView();
        init();
    }

    public void inflateView() {
        LayoutInflater.from(getContext()).inflate(R.layout.amz_layout_password_indicator, this);
    }

    private void init() {
        mTheme = PwThemeHelper.getInstance().getCurrentTheme();

        for (int i = 0; i < 4; i++) {
            mImgIcons[i] = findViewById(imgIds[i]);
        }

        mImgDelete = findViewById(R.id.img_indicator_delete);
        mImgDelete.setOnClickListener(this);
    }

    /**
     * Paints dots below end with activeColor and the others with normalColor; both are colour
     * resource ids resolved through getResources(). For end 2, dots 0 and 1 turn active and dots 2
     * and 3 normal; an end above 4 leaves the second loop empty, and the guard stops the first
     * loop at the last dot.
     */
    private void setColor(int activeColor, int normalColor, int end) {
        for (int i = 0; i < end; i++) {
            if (i < imgIds.length && i >= 0)
                mImgIcons[i].setColorFilter(getResources().getColor(activeColor));
        }
        for (int i = end; i < imgIds.length; i++) {
            mImgIcons[i].setColorFilter(getResources().getColor(normalColor));
        }
    }

    /**
     * Paints only the dots below end and leaves later ones as they are; callers pass 4 to paint
     * all of them.
     */
    private void setColor(int color, int end) {
        for (int i = 0; i < end; i++) {
            if (i < imgIds.length && i >= 0)
                mImgIcons[i].setColorFilter(getResources().getColor(color));

        }
    }

    public void setTheme(BasePassTheme theme) {
        mTheme  = theme;
        setColor(theme.getIndicatorColorNormal(), 4);
    }

    public void reset() {
        setColor(mTheme.getIndicatorColorNormal(), 4);
    }

    public void setupWithPasscodeView(PasscodeView passcodeView) {
        passcodeView.addOnPasswordListener(this);
    }


    @Override
    public void onPasswordDetected(String pw) {

    }

    @Override
    public void onPasswordStart() {

    }

    @Override
    public void onPasswordInput(int length) {
        // length is the digit count so far, so the dots fill from left to right as digits arrive.
        setColor(mTheme.getIndicatorColorActive(), mTheme.getIndicatorColorNormal(), length);
    }

    @Override
    public void onClick(View view) {
        // The delete button only plays the click animation; this view changes no input.
        switch (view.getId()) {
            case R.id.img_indicator_delete:
                view.startAnimation(MyAnimationUtils.ANIM_BTN_CLICKED);
                break;
        }
    }

}
