/*
 * Wraps a toolbar layout inside a given root view. The constructor binds its toolbar, title and
 * left image with ButterKnife, and setters expose them. A click on the left image plays a press
 * animation and then notifies the registered ItfToolbarClickListener, if there is one. All setters
 * depend on the root view containing the bound ids.
 */
package com.dalvania.email.securemail.ui.applock.custom;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.utils.MyAnimationUtils;

public class ViewToolBar {
    private final String TAG = ViewToolBar.class.getSimpleName();

    @BindView(R.id.tool_bar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.img_left)
    ImageView imgLeft;

    private Context mContext;
    private View mViewRoot;
    private ItfToolbarClickListener mListener;

    public ViewToolBar(Context context, View rootView) {
        mContext = context;
        mViewRoot = rootView;

        // Fills the @BindView fields and hooks up the @OnClick method; until this runs, the view
        // fields are null.
        ButterKnife.bind(this, rootView);
    }

    public interface ItfToolbarClickListener {

        void onClickImgLeft();

        void onClickImgRight();
    }

    //--------------------------------------------------------------------------------------------
    // implement onClick
    //--------------------------------------------------------------------------------------------
    @OnClick(R.id.img_left)
    void onClick(View view) {
        // The animation plays on every click, even when no listener is set.
        view.startAnimation(MyAnimationUtils.ANIM_BTN_CLICKED);
        switch (view.getId()) {
            case R.id.img_left:
                if (mListener != null) {
                    mListener.onClickImgLeft();
                }
                break;
            default:
                break;
        }
    }


    //------------------------------------------------------------------------------------------------
    // Main event
    //------------------------------------------------------------------------------------------------
    public void setImageForImgLeft(int idImageDrawable) {
        imgLeft.setImageResource(idImageDrawable);
    }

    public void showTextTitle(String title) {
        if (toolbar != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * Takes a View visibility constant such as View.GONE.
     */
    public void setVisibilityImgLeft(int visibility) {
        imgLeft.setVisibility(visibility);
    }

    public void setVisibility(int visibility) {
        toolbar.setVisibility(visibility);
    }

    /**
     * The id is resolved as a drawable. API levels below 16 use setBackgroundDrawable because
     * setBackground only exists from level 16.
     */
    public void setBackGround(int idColor) {
        if (Build.VERSION.SDK_INT < 16) {
            toolbar.setBackgroundDrawable(ContextCompat.getDrawable(mContext, idColor));
        } else {
            toolbar.setBackground(ContextCompat.getDrawable(mContext, idColor));
        }
    }

    //------------------------------------------------------------------------------------------------
    // setter/getter
    //------------------------------------------------------------------------------------------------
    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Passing null stops click notifications.
     */
    public void setItfToolbarClickListener(ItfToolbarClickListener listener) {
        mListener = listener;
    }
}
