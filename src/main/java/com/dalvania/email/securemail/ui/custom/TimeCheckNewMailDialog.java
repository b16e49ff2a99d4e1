package com.dalvania.email.securemail.ui.custom;

import android.os.Bundle;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.ui.base.BaseDialogFragment;
import com.dalvania.email.securemail.utils.MyViewUtils;

/**
 * List of periods for the new-mail check, in minutes. The current period is marked; a tap reports
 * the chosen period to the listener and closes the dialog.
 */
public class TimeCheckNewMailDialog extends BaseDialogFragment {

    public static final String TAG = "TimeCheckNewMailDialog";
    private static final String CURRENT_MINUTES_PARAMS = "CURRENT_MINUTES_PARAMS";
    private static final int[] TIMES = {5, 10, 15, 30, 60};

    @BindView(R.id.rv_times)
    RecyclerView rvTimes;

    private Unbinder mUnbinder;
    private int mCurrMinutes;
    private ItfTimeCheckNewMailDialogListener mListener;

    public static TimeCheckNewMailDialog newInstance(int currentMinutes) {
        TimeCheckNewMailDialog fragment = new TimeCheckNewMailDialog();
        Bundle args = new Bundle();
        args.putInt(CURRENT_MINUTES_PARAMS, currentMinutes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCurrMinutes = getArguments().getInt(CURRENT_MINUTES_PARAMS);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MyViewUtils.setSizeOfDialog(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        View view = inflater.inflate(R.layout.amz_time_check_new_mail_dialog, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        rvTimes.setLayoutManager(new LinearLayoutManager(getContext()));
        rvTimes.setAdapter(new TimesAdapter());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    public void setItfTimeCheckNewMailDialogListener(ItfTimeCheckNewMailDialogListener listener) {
        this.mListener = listener;
    }

    private void onSelectTime(int minutes) {
        if (mListener != null) {
            mListener.onSelectTime(minutes);
        }
        dismiss();
    }

    public interface ItfTimeCheckNewMailDialogListener {
        void onSelectTime(int periodic);
    }

    private class TimesAdapter extends RecyclerView.Adapter<TimesAdapter.TimeHolder> {

        @Override
        public TimeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.amz_item_time_check_new_mail, parent, false);
            return new TimeHolder(view);
        }

        @Override
        public void onBindViewHolder(TimeHolder holder, int position) {
            final int minutes = TIMES[position];
            holder.rbTime.setText(MyViewUtils.getTimePeriodicCheckNewMail(getContext(), minutes));
            holder.rbTime.setChecked(minutes == mCurrMinutes);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSelectTime(minutes);
                }
            });
        }

        @Override
        public int getItemCount() {
            return TIMES.length;
        }

        class TimeHolder extends RecyclerView.ViewHolder {
            AppCompatRadioButton rbTime;

            TimeHolder(View itemView) {
                super(itemView);
                rbTime = itemView.findViewById(R.id.rb_time);
            }
        }
    }
}
