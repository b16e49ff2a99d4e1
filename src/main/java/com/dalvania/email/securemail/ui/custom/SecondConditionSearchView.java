/*
 * Custom view holding the secondary mail-search filters: unread, flagged and attachments
 * checkboxes, an optional date or date range, and an optional folder. The inflated layout's clicks
 * route through onClick, which opens a date picker or folder dialog, toggles a checkbox or clears
 * a choice. Picked dates and folders are kept in the m* fields, and each change is reported to the
 * registered listener. Callers read the state back with the isSearch* getters or
 * updateConditionSearch, and reset it with refreshToDefault.
 */
package com.dalvania.email.securemail.ui.custom;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.remote.mail.mailcore.MailcoreHelper;
import com.dalvania.email.securemail.utils.MyTextUtils;
import com.dalvania.email.securemail.utils.MyViewUtils;
import com.dalvania.email.securemail.utils.TimeSpan;

import java.util.Calendar;
import java.util.Date;

/**
 * các điều kiện search mail
 */

public class SecondConditionSearchView extends RelativeLayout implements CompoundButton.OnCheckedChangeListener {
    private final String TAG = getClass().getSimpleName();
    @BindView(R.id.rlt_unread)
    RelativeLayout rltUnread;
    @BindView(R.id.div_un_read)
    View divUnread;
    @BindView(R.id.tv_attachments)
    TextView tvAttachments;
    @BindView(R.id.tv_flagged)
    TextView tvFlagged;
    @BindView(R.id.tv_unread)
    TextView tvUnRead;
    @BindView(R.id.tv_folder)
    TextView tvFolderSearch;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_title_date)
    TextView tvTitleDate;
    @BindView(R.id.tv_title_date_to)
    TextView tvTitleDateTo;
    @BindView(R.id.tv_date_to)
    TextView tvDateTo;
    @BindView(R.id.ckb_unread)
    AppCompatCheckBox ckbUnRead;
    @BindView(R.id.ckb_flagged)
    AppCompatCheckBox ckbFlagged;
    @BindView(R.id.ckb_attachments)
    AppCompatCheckBox ckbAttachments;
    @BindView(R.id.btn_remove_date)
    ImageButton btnRemoveDate;
    @BindView(R.id.btn_add_date_to)
    ImageButton btnAddDateTo;
    @BindView(R.id.rlt_date_to)
    RelativeLayout rltDateTo;
    @BindView(R.id.btn_remove_folder)
    ImageButton btnRemoveFolder;

    @BindView(R.id.srv_more_conditions)
    ScrollView scrollView;
    private LayoutInflater mInflater;
    private Context mContext;
    private View mViewRoot;
    private ItfSecondConditionSearchListener mListener;
    /**
     * From-date, or the single date when no range is shown; null when no date is chosen.
     */
    private Date mDateSearch;
    /**
     * Upper end of the range; the picker swaps values so it is never earlier than mDateSearch.
     */
    private Date mDateToSearch;
    /**
     * Null until a folder is picked or the folder is reset; removal stores "" rather than null.
     */
    private String mFolderSearch;

    public SecondConditionSearchView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        initViews();
    }

    public SecondConditionSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        initViews();
    }

    public SecondConditionSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        initViews();
    }

    /**
     * Row clicks only flip the checkbox; the label recolouring and live search happen in
     * onCheckedChanged, which setChecked triggers.
     */
    @OnClick({R.id.view_bottom, R.id.tv_date, R.id.rlt_unread, R.id.rlt_attachment, R.id.rlt_flagged, R.id.btn_remove_date,
            R.id.tv_folder, R.id.btn_remove_folder, R.id.btn_add_date_to, R.id.btn_remove_date_to, R.id.tv_date_to,
            2131296773})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_bottom:
                if (mListener != null) {
                    mListener.onTouchOutsideSearch();
                }
                break;
            case R.id.tv_date:
                showDatePickerDialog(false);
                break;
            case R.id.rlt_unread:
                ckbUnRead.setChecked(!ckbUnRead.isChecked());
                break;
            case R.id.rlt_flagged:
                ckbFlagged.setChecked(!ckbFlagged.isChecked());
                break;
            case R.id.rlt_attachment:
                ckbAttachments.setChecked(!ckbAttachments.isChecked());
                break;
            // After removal the listener gets the remaining from-date, or null if there is none.
            // If a to-date was promoted, updateDateSearch has already reported it once.
            case R.id.btn_remove_date:
                removeDateSearch();
                if (mListener != null) {
                    mListener.onChooseDateSearch(mDateSearch);
                }
                break;
            case R.id.tv_folder:
                showChooseFolderSearch();
                break;
            case R.id.btn_remove_folder:
                removeFolderSearch();
                if (mListener != null) {
                    mListener.onChooseFolderSearch("");
                }
                break;
            // Switches the single date into a from/to pair by relabelling the titles and revealing
            // the to-date row, then scrolls so that row is visible.
            case R.id.btn_add_date_to:
                tvTitleDate.setText(R.string.search_date_from);
                tvTitleDateTo.setText(R.string.search_date_to);
                btnAddDateTo.setVisibility(GONE);
                rltDateTo.setVisibility(VISIBLE);
                scrollEnd();
                break;
            case R.id.btn_remove_date_to:
                removeDateToSearch();
                break;
            case R.id.tv_date_to:
                showDatePickerDialog(true);
                break;
        }
    }

    /**
     * Scrolling is deferred to the next layout pass so the just-revealed row has been measured;
     * otherwise fullScroll would use the old height. The listener removes itself so it runs once,
     * and post queues the scroll after that layout completes.
     */
    private void scrollEnd() {
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(View.FOCUS_DOWN);
                            }
                        });
                    }
                });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.ckb_unread:
                tvUnRead.setTextColor(ContextCompat.getColor(mContext, isChecked ? R.color.blue : R.color.dark));
                break;
            case R.id.ckb_flagged:
                tvFlagged.setTextColor(ContextCompat.getColor(mContext, isChecked ? R.color.blue : R.color.dark));
                break;
            case R.id.ckb_attachments:
                tvAttachments.setTextColor(ContextCompat.getColor(mContext, isChecked ? R.color.blue : R.color.dark));
                break;
        }
        // Live search runs only while this view is shown, so resets done while it is hidden do not
        // trigger searches.
        if (mListener != null && getVisibility() == VISIBLE) {
            mListener.onRealTimeSearch();
        }
    }

    /**
     * Hides or shows the unread row together with its divider.
     */
    public void setHideUnreadUi(boolean isHide) {
        MyViewUtils.setVisibility(isHide ? GONE : VISIBLE, rltUnread, divUnread);
    }

    /**
     * update UI ngay sau khi người dùng đã chọn ngày để search
     */
    private void updateDateSearch() {
        tvDate.setText(TimeSpan.formatDate(mDateSearch.getTime()));
        btnRemoveDate.setVisibility(VISIBLE);
        tvDate.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
        tvDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.amz_arrow_down_blue, 0);
        if (mListener != null) {
            mListener.onChooseDateSearch(mDateSearch);
        }
    }

    private void updateDateToSearch() {
        tvDateTo.setText(TimeSpan.formatDate(mDateToSearch.getTime()));
        tvDateTo.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
        tvDateTo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.amz_arrow_down_blue, 0);
        if (mListener != null) {
            mListener.onChooseDateSearch(mDateToSearch);
        }
    }

    private void removeDateSearch() {
        mDateSearch = null;
        tvTitleDate.setText(R.string.search_date);
        // The to-date row and its add button are hidden first, because a range cannot exist
        // without a from-date.
        MyViewUtils.setVisibility(GONE, btnRemoveDate, btnAddDateTo, rltDateTo);
        // When a range exists, the to-date is promoted to the single date, for example a 5–10
        // March range becomes just 10 March. removeDateToSearch then sees a non-null mDateSearch,
        // so it leaves the add-range button visible.
        if (mDateToSearch != null) {
            mDateSearch = mDateToSearch;
            mDateToSearch = null;
            removeDateToSearch();
            updateDateSearch();
        } else {
            tvDate.setText(mContext.getString(R.string.msg_not_selected));
            tvDate.setTextColor(ContextCompat.getColor(mContext, R.color.dark));
            tvDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.amz_arrow_down_gray, 0);
        }
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Also resets the from-title, since without a to-date the remaining date is a single date
     * rather than a "from".
     */
    private void removeDateToSearch() {
        mDateToSearch = null;
        tvTitleDate.setText(R.string.search_date);
        tvDateTo.setText(mContext.getString(R.string.msg_not_selected));
        tvDateTo.setTextColor(ContextCompat.getColor(mContext, R.color.dark));
        tvDateTo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.amz_arrow_down_gray, 0);
        rltDateTo.setVisibility(GONE);
        // The add-range button is offered only when a from-date exists to pair with.
        btnAddDateTo.setVisibility(mDateSearch == null ? GONE : VISIBLE);
    }

    private void removeFolderSearch() {
        mFolderSearch = "";
        tvFolderSearch.setText(mContext.getString(R.string.msg_not_selected));
        tvFolderSearch.setTextColor(ContextCompat.getColor(mContext, R.color.dark));
        tvFolderSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.amz_arrow_down_gray, 0);
        btnRemoveFolder.setVisibility(GONE);
    }

    /**
     * isDateToSearch selects which end of the range the picked day fills.
     */
    private void showDatePickerDialog(final boolean isDateToSearch) {
        DatePickerFragment newFragment = DatePickerFragment.newInstance();
        newFragment.setItfDatePickerListener(new DatePickerFragment.ItfDatePickerListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // Calendar.set keeps the current time of day and takes a zero-based month as the
                // picker supplies it.
                Calendar cal = Calendar.getInstance();
                cal.set(year, month, day);
                if (isDateToSearch) {
                    // Keeps from ≤ to by swapping. Example: the from-date is 10 March and the user
                    // picks 5 March as the to-date; since 10 > 5, the from-date becomes 5 March
                    // and the to-date becomes 10 March, and both labels are refreshed.
                    if (mDateSearch != null && mDateSearch.getTime() > cal.getTime().getTime()) {
                        mDateToSearch = mDateSearch;
                        mDateSearch = cal.getTime();
                        updateDateSearch();
                    } else {
                        mDateToSearch = cal.getTime();
                    }
                    updateDateToSearch();
                } else {
                    // The mirror case: picking a from-date later than the existing to-date swaps
                    // the two values.
                    if (mDateToSearch != null && mDateToSearch.getTime() < cal.getTime().getTime()) {
                        mDateSearch = mDateToSearch;
                        mDateToSearch = cal.getTime();
                        updateDateToSearch();
                    } else {
                        mDateSearch = cal.getTime();
                    }
                    updateDateSearch();
                }
            }
        });
        // The view's context must be an AppCompatActivity, or this cast throws ClassCastException.
        newFragment.show(((AppCompatActivity) mContext).getSupportFragmentManager(), "datePicker");
    }

    private void showChooseFolderSearch() {
        AllFolderMailDialog folderDialog = AllFolderMailDialog.newInstance();
        folderDialog.setItfAllMailFolderListener(new AllFolderMailDialog.ItfAllMailFolderListener() {
            @Override
            public void onFolderSelect(String folderName) {
                // The name stored and sent to the listener is the one returned by
                // getCorrectNameFolder, while the label shows the name as picked, capitalised.
                mFolderSearch = MailcoreHelper.getInstance(getContext()).getCorrectNameFolder(folderName);
                if (mListener != null) {
                    mListener.onChooseFolderSearch(mFolderSearch);
                }
                tvFolderSearch.setText(MyTextUtils.capitalizer(folderName));
                btnRemoveFolder.setVisibility(VISIBLE);
                tvFolderSearch.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                tvFolderSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.amz_arrow_down_blue, 0);
            }
        });
        MyViewUtils.showDialogFragment(mContext, folderDialog, "AllFolderMailDialog");
    }

    public boolean isSearchUnread() {
        return ckbUnRead.isChecked();
    }

    public boolean isSearchFlagged() {
        return ckbFlagged.isChecked();
    }

    public boolean isSearchAttachments() {
        return ckbAttachments.isChecked();
    }

    /**
     * Must run in every constructor before any other method, because all bound views are null
     * until ButterKnife.bind. Inflating with attachToRoot true makes the layout's views children
     * of this RelativeLayout.
     */
    private void initViews() {
        mViewRoot = mInflater.inflate(R.layout.amz_second_condition_search_view, this, true);
        ButterKnife.bind(this, mViewRoot);
        ckbUnRead.setOnCheckedChangeListener(this);
        ckbAttachments.setOnCheckedChangeListener(this);
        ckbFlagged.setOnCheckedChangeListener(this);
    }

    /**
     * Copies the current filters into searchMail and ignores a null argument. The dates may be
     * null, and the folder is null if it was never picked or reset.
     */
    public void updateConditionSearch(SearchMailObj searchMail) {
        if (searchMail != null) {
            searchMail.setUnread(ckbUnRead.isChecked());
            searchMail.setFlagged(ckbFlagged.isChecked());
            searchMail.setWithAttachments(ckbAttachments.isChecked());
            searchMail.setDate(mDateSearch);
            searchMail.setDateTo(mDateToSearch);
            searchMail.setFolderSearch(mFolderSearch);
        }
    }

    /**
     * Unchecking fires onCheckedChanged only for boxes that were checked, and may start live
     * searches if visible. The date and folder resets here do not notify the listener.
     */
    public void refreshToDefault() {
        ckbUnRead.setChecked(false);
        ckbFlagged.setChecked(false);
        ckbAttachments.setChecked(false);
        removeDateSearch();
        removeFolderSearch();
    }

    public void setItfSecondConditionSearchListener(ItfSecondConditionSearchListener itfSecondConditionSearchListener) {
        this.mListener = itfSecondConditionSearchListener;
    }

    /**
     * Callbacks to the screen hosting the search. onChooseDateSearch receives null when the date
     * is cleared, and onChooseFolderSearch receives "" when the folder is cleared.
     */
    public interface ItfSecondConditionSearchListener {
        void onTouchOutsideSearch();

        void onRealTimeSearch();

        void onChooseDateSearch(Date date);

        void onChooseFolderSearch(String folderName);
    }
}
