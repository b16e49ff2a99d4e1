/*
 * A toolbar widget that inflates its own layout of title texts and three image buttons into itself
 * and reports button taps to one registered listener. The three-argument constructor does the
 * inflation, and the shorter ones chain to it, so every construction path builds the child views.
 * Taps arrive at onClick, which picks the listener method from the tapped view's id. Nothing is
 * reported until setItfMyToolbarClickListener has been called.
 */
package com.dalvania.email.securemail.ui.custom;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.utils.MyViewUtils;

public class MyToolBar extends Toolbar implements View.OnClickListener{

    private static final String TAG = "MyToolBar";

    private ImageButton btnLeft;
    private ImageButton btnRight;
    private ImageButton btnRightTitle;

    private TextView tvTitle;
    private TextView tvTitleMore;

    private LayoutInflater mInflater;
    private Context mContext;
    private Toolbar mToolBar;
    private ItfMyToolbarClickListener mListener;

    private View mViewRoot;

    public MyToolBar(Context context) {
        this(context, null, 0);
        mContext = context;
    }

    public MyToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public MyToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViews();
    }

    public void setItfMyToolbarClickListener(ItfMyToolbarClickListener listener) {
        mListener = listener;
    }

    /**
     * Inflating with attachToRoot true returns this toolbar itself, so the lookups below search
     * its new children. The buttons are looked up inside the inner toolbar found first.
     */
    private void initViews() {
        mInflater = LayoutInflater.from(mContext);
        View viewRoot = mInflater.inflate(R.layout.amz_my_tool_bar, this, true);
        mToolBar = viewRoot.findViewById(R.id.tool_bar);
        tvTitle = viewRoot.findViewById(R.id.tv_title);
        tvTitleMore = viewRoot.findViewById(R.id.title_more);

        btnLeft =  mToolBar.findViewById(R.id.btn_left);
        btnRightTitle =  mToolBar.findViewById(R.id.btn_right_title);
        btnRight =  mToolBar.findViewById(R.id.btn_right);

        // onClick dispatches by view id, so this object is passed as the listener together with
        // the inner toolbar and the three buttons.
        MyViewUtils.setOnClickListenerForViews(MyToolBar.this, mToolBar, btnLeft, btnRightTitle, btnRight);
    }

    public void setBtnRightTitleVisibility(int visibility) {
        btnRightTitle.setVisibility(visibility);
    }

    public void setImageBtnRightToolbar(int drawableRes) {
    }

    public Toolbar getToolBar() {
        return mToolBar;
    }

    public void showTextTitle(String title) {
        tvTitle.setText(title);
    }

    public void showTitleMore(String title) {
        tvTitleMore.setText(title);
    }

    public void showTitleMoreUi(boolean isShow) {
        tvTitleMore.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // An id with no matching case, such as the inner toolbar's, falls through with no effect.
        // A null listener also drops the tap.
        switch (view.getId()) {
            case R.id.btn_left:
                if (mListener != null) {
                    mListener.onClickBtnLeftToolbar();
                }
                break;

            case R.id.btn_right:
                if (mListener != null) {
                    mListener.onClickBtnRightToolbar();
                }
                break;

            case R.id.btn_right_title:
                if (mListener != null) {
                    mListener.onClickBtnRightTitleToolbar();
                }
                break;
        }
    }

    /**
     * Callbacks for the three buttons, one for each button id handled in onClick.
     */
    public interface ItfMyToolbarClickListener {
        public void onClickBtnLeftToolbar();
        public void onClickBtnRightToolbar();
        public void onClickBtnRightTitleToolbar();
    }
}
