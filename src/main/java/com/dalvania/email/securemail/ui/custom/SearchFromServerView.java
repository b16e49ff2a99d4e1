/*
 * A panel that inflates two buttons into itself and reports a yes or no choice to one registered
 * listener through onClick, keyed by the tapped button's id. Each constructor sets the inflater
 * before calling initViews, which needs it.
 */
package com.dalvania.email.securemail.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dalvania.email.securemail.R;

public class SearchFromServerView extends RelativeLayout implements View.OnClickListener{

    private Button btnNo;
    private Button btnOk;

    private final String TAG = "SearchFromServerView";

    private LayoutInflater mInflater;
    private Context mContext;
    private View mViewRoot;
    private ItfSearchFromServerListener mListener;

    public SearchFromServerView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        initViews();
    }

    public SearchFromServerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        initViews();
    }

    public SearchFromServerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        initViews();
    }

    public void initViews() {
        // With attachToRoot true, the returned root is this view, so the click listener set on it
        // below also makes the whole panel clickable.
        mViewRoot = mInflater.inflate(R.layout.amz_search_from_server_layout, this, true);
        btnNo = mViewRoot.findViewById(R.id.btn_no);
        btnOk = mViewRoot.findViewById(R.id.btn_ok);
        btnNo.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        // The panel's own id matches no case in onClick, so taps on its background are consumed
        // without any callback instead of reaching views behind it.
        mViewRoot.setOnClickListener(this);
    }

    public void setItfSearchFromServerListener(ItfSearchFromServerListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_no:
                // Without a listener, both buttons do nothing.
                if (mListener != null) {
                    mListener.onNoSearchFromServer();
                }
                break;
            case R.id.btn_ok:
                if (mListener != null) {
                    mListener.onOkSearchFromServer();
                }
                break;
        }
    }

    public interface ItfSearchFromServerListener {
        void onNoSearchFromServer();
        void onOkSearchFromServer();
    }
}
