/*
 * Provides an advanced mail-search panel and the static filters that apply its conditions to
 * emails. The panel has four region buttons, flagged/attachments/unread checkboxes, and date and
 * folder pickers. Button and checkbox events update the on-screen styling and a single
 * SearchMailObj held by the view. getSearchMailObj copies the current region and checkbox states
 * into that object before handing it out. Callers then pass the object to isMatchResult or
 * isMatchSearchOfAccount. Those methods combine the per-field matchers (sender, recipients,
 * subject, snippet, date) with the flag conditions.
 */
package com.dalvania.email.securemail.ui.custom;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.data.remote.mail.mailcore.MailcoreHelper;
import com.dalvania.email.securemail.utils.MyAnimationUtils;
import com.dalvania.email.securemail.utils.MyTextUtils;
import com.dalvania.email.securemail.utils.MyViewUtils;
import com.dalvania.email.securemail.utils.TimeSpan;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The view registers itself as the checked-change listener for all three checkboxes, so
 * onCheckedChanged tells them apart by view id.
 */
public class MoreConditionSearchView extends RelativeLayout implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "MoreConditionSearchView";

    @BindView(R.id.btn_all)
    Button btnAll;

    @BindView(R.id.btn_subject)
    Button btnSubject;

    @BindView(R.id.btn_to)
    Button btnTo;

    @BindView(R.id.btn_from)
    Button btnFrom;

    @BindView(R.id.btn_more_condition)
    ImageButton btnMoreCondition;

    @BindView(R.id.ckb_flagged)
    AppCompatCheckBox ckbFlagged;

    @BindView(R.id.ckb_attachments)
    AppCompatCheckBox ckbAttachments;

    @BindView(R.id.ckb_unread)
    AppCompatCheckBox ckbUnRead;

    @BindView(R.id.tv_folder)
    TextView tvFolderSearch;

    @BindView(R.id.tv_date)
    TextView tvDate;

    @BindView(R.id.tv_flagged)
    TextView tvFlagged;

    @BindView(R.id.tv_attachments)
    TextView tvAttachments;

    @BindView(R.id.tv_unread)
    TextView tvUnRead;

    @BindView(R.id.btn_remove_date)
    ImageButton btnRemoveDate;

    @BindView(R.id.btn_remove_folder)
    ImageButton btnRemoveFolder;

    @BindView(R.id.srv_more_conditions)
    View viewMoreConditions;

    /**
     * mViewRoot is the value returned by inflating with attachToRoot true, which is this view
     * itself.
     */
    private LayoutInflater mInflater;
    private View mViewRoot;
    private Context mContext;

    public enum SearchRegion {
        ALL_MAIL, FROM_MAIL, TO_MAIL, SUBJECT_MAIL
    }

    /**
     * Starts as null so that the first updateCurrSearchRegion call in initViews counts as a change
     * and styles the ALL button.
     */
    private SearchRegion mCurSearchRegion;

    /**
     * A single instance created in initViews and returned by getSearchMailObj, so callers hold a
     * live reference that later UI changes keep mutating.
     */
    private SearchMailObj mSearchMail;

    private ItfMoreConditionSearchListener mListener;

    public MoreConditionSearchView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        initViews();
    }

    public MoreConditionSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        initViews();
    }

    public MoreConditionSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        initViews();
    }

    public void initViews() {
        mViewRoot = mInflater.inflate(R.layout.amz_more_condition_search_layout, this, true);
        ButterKnife.bind(this, mViewRoot);

        ckbUnRead.setOnCheckedChangeListener(this);
        ckbAttachments.setOnCheckedChangeListener(this);
        ckbFlagged.setOnCheckedChangeListener(this);

        mSearchMail = new SearchMailObj();
        updateCurrSearchRegion(SearchRegion.ALL_MAIL);
    }

    /**
     * Only recolours the matching label: blue while checked, dark otherwise. The checked states
     * reach mSearchMail only when getSearchMailObj is called.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.ckb_attachments:
                tvAttachments.setTextColor(ContextCompat.getColor(mContext, isChecked ? R.color.blue : R.color.dark));
                break;
            case R.id.ckb_unread:
                tvUnRead.setTextColor(ContextCompat.getColor(mContext, isChecked ? R.color.blue : R.color.dark));
                break;
            case R.id.ckb_flagged:
                tvFlagged.setTextColor(ContextCompat.getColor(mContext, isChecked ? R.color.blue : R.color.dark));
                break;
        }
    }

    @OnClick({2131296633, 2131296622, 2131296626, 2131296895, 2131296330, 2131296342, 2131296382, 2131296379,
            2131296822, 2131296364, 2131296366, 2131296832, 2131296353})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_more_condition:
                // Toggles the extra-conditions panel and flips the arrow icon. The scale/alpha
                // animation runs only when the panel is being shown.
                if (viewMoreConditions.getVisibility() == View.VISIBLE) {
                    viewMoreConditions.setVisibility(View.GONE);
                    btnMoreCondition.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.amz_ic_arrow_down_blue));
                } else {
                    viewMoreConditions.setVisibility(View.VISIBLE);
                    MyAnimationUtils.scaleAlphaAnimation(viewMoreConditions, true);
                    btnMoreCondition.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.amz_arrow_up_blue));
                }
                break;

            case R.id.btn_remove_date:
                // A null date is what isMatchDateSearch treats as "no date filter", so clearing it
                // here disables date filtering.
                mSearchMail.setDate(null);
                tvDate.setText(mContext.getString(R.string.msg_not_selected));
                tvDate.setTextColor(ContextCompat.getColor(mContext, R.color.dark));
                tvDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.amz_arrow_down_gray, 0);
                btnRemoveDate.setVisibility(View.GONE);

                break;
            case R.id.btn_remove_folder:

                // The folder condition is reset to an empty string rather than null.
                mSearchMail.setFolderSearch("");
                tvFolderSearch.setText(mContext.getString(R.string.msg_not_selected));
                tvFolderSearch.setTextColor(ContextCompat.getColor(mContext, R.color.dark));
                tvFolderSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.amz_arrow_down_gray, 0);
                btnRemoveFolder.setVisibility(View.GONE);
                break;

            case R.id.lnl_view_root:
            case R.id.view_bottom:
                MyViewUtils.hideKeyboard(mContext);
                break;

            case R.id.btn_from:
                updateCurrSearchRegion(SearchRegion.FROM_MAIL);
                break;

            case R.id.btn_to:
                updateCurrSearchRegion(SearchRegion.TO_MAIL);
                break;

            case R.id.btn_all:
                updateCurrSearchRegion(SearchRegion.ALL_MAIL);
                break;

            case R.id.btn_subject:
                updateCurrSearchRegion(SearchRegion.SUBJECT_MAIL);
                break;

            case R.id.tv_date:
                showDatePickerDialog();
                break;

            case R.id.tv_folder:
                showChooseFolderSearch();
                break;
        }
    }


    /**
     * Region and checkbox states are read at call time and written into the shared object. Date
     * and folder are already stored there by the picker callbacks and the remove buttons.
     */
    public SearchMailObj getSearchMailObj() {
        mSearchMail.setCurSearchRegion(mCurSearchRegion);
        mSearchMail.setUnread(ckbUnRead.isChecked());
        mSearchMail.setFlagged(ckbFlagged.isChecked());
        mSearchMail.setWithAttachments(ckbAttachments.isChecked());

        return mSearchMail;
    }

    /**
     * Returns without doing anything when the region is unchanged. Otherwise it highlights the
     * chosen button and un-highlights the other three.
     */
    private void updateCurrSearchRegion(SearchRegion newSearch) {
        if (newSearch != mCurSearchRegion) {
            mCurSearchRegion = newSearch;
            if (SearchRegion.ALL_MAIL == mCurSearchRegion) {
                setFocusedUiSearchRegionBtn(btnAll, btnFrom, btnTo, btnSubject);
            } else if (SearchRegion.FROM_MAIL == mCurSearchRegion) {
                setFocusedUiSearchRegionBtn(btnFrom, btnAll, btnTo, btnSubject);
            } else if (SearchRegion.TO_MAIL == mCurSearchRegion) {
                setFocusedUiSearchRegionBtn(btnTo, btnAll, btnFrom, btnSubject);
            } else if (SearchRegion.SUBJECT_MAIL == mCurSearchRegion) {
                setFocusedUiSearchRegionBtn(btnSubject, btnAll, btnFrom, btnTo);
            }
        }
    }

    /**
     * The focused button gets the blue border background and blue text. Every button in
     * nonFocusBtns gets the transparent background and dark text.
     */
    private void setFocusedUiSearchRegionBtn(Button btnFocus, Button... nonFocusBtns) {
        MyViewUtils.setBackgroundDrawableViews(R.drawable.amz_retangle_blue_border_selector, btnFocus);
        btnFocus.setTextColor(ContextCompat.getColor(mContext, R.color.blue));

        MyViewUtils.setBackgroundDrawableViews(R.drawable.amz_retangle_transparent_light_selector, nonFocusBtns);
        for (Button btn : nonFocusBtns) {
            btn.setTextColor(ContextCompat.getColor(mContext, R.color.dark));
        }
    }

    /**
     * The folder stored for searching is the name returned by MailcoreHelper.getCorrectNameFolder.
     * The label instead shows the selected name passed through MyTextUtils.capitalizer.
     */
    private void showChooseFolderSearch() {
        AllFolderMailDialog folderDialog = AllFolderMailDialog.newInstance();
        folderDialog.setItfAllMailFolderListener(new AllFolderMailDialog.ItfAllMailFolderListener() {
            @Override
            public void onFolderSelect(String folderName) {
                mSearchMail.setFolderSearch(MailcoreHelper.getInstance(mContext).getCorrectNameFolder(folderName));
                tvFolderSearch.setText(MyTextUtils.capitalizer(folderName));
                btnRemoveFolder.setVisibility(View.VISIBLE);
                tvFolderSearch.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                tvFolderSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.amz_arrow_down_blue, 0);
            }
        });
        MyViewUtils.showDialogFragment(mContext, folderDialog, "AllFolderMailDialog");
    }

    /**
     * The fragment is shown through the support fragment manager of mContext cast to
     * AppCompatActivity. This view must therefore be created with such an activity as its context,
     * or the cast throws ClassCastException.
     */
    private void showDatePickerDialog() {
        DatePickerFragment newFragment = DatePickerFragment.newInstance();
        newFragment.setItfDatePickerListener(new DatePickerFragment.ItfDatePickerListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Calendar.set(year, month, day) leaves the current time-of-day fields in place.
                // DatePicker months are zero-based like Calendar's, so picking 5 March arrives as
                // monthOfYear 2.
                Calendar cal = Calendar.getInstance();
                cal.set(year, monthOfYear, dayOfMonth);
                mSearchMail.setDate(cal.getTime());

                tvDate.setText(TimeSpan.formatDate(mSearchMail.getDate().getTime()));
                btnRemoveDate.setVisibility(View.VISIBLE);
                tvDate.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                tvDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.amz_arrow_down_blue, 0);
            }
        });
        newFragment.show(((AppCompatActivity) mContext).getSupportFragmentManager(), "datePicker");
    }

    public void setItfMoreConditionSearchListener(ItfMoreConditionSearchListener listener) {
        mListener = listener;
    }

    /**
     * Lower-cases, trims and strips accents from the sender address, then tests whether it
     * contains the accent-stripped query. An empty sender address never matches.
     */
    public static boolean isMatchSenderMail(SearchMailObj moreCondition, Email email) {
        try {
            if (MyTextUtils.isEmpty(email.getSenderAddress())) {
                return false;
            }

            String text = email.getSenderAddress().toLowerCase().trim();
            text = MyTextUtils.removeAccents(text);
            if (!text.contains(moreCondition.getQuerySearchRemoveAccents())) {
                return false;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return true;
    }


    /**
     * Returns true as soon as any recipient of the first message contains the query after the same
     * lower-case, trim and accent-stripping steps. A null or empty recipient list gives false.
     */
    public static boolean isMatchToMail(SearchMailObj moreCondition, Email email) {

        List<String> toAddress = email.getFirstMessage().getToAddress();

        boolean isContentAddress = false;

        if (toAddress == null || toAddress.isEmpty()) {
            return false;
        }

        for (String address : toAddress) {
            String text = address.toLowerCase().trim();
            text = MyTextUtils.removeAccents(text);
            if (text.contains(moreCondition.getQuerySearchRemoveAccents())) {
                isContentAddress = true;
                break;
            }
        }

        return isContentAddress;
    }


    /**
     * Same normalisation as the other matchers, applied to the subject. An empty subject gives
     * false. Example: subject "ABC Report" becomes "abc report", which matches the query "abc".
     */
    public static boolean isMatchSubjectMail(SearchMailObj moreCondition, Email email) {
        if (MyTextUtils.isEmpty(email.getSubject())) {
            return false;
        }

        String text = email.getSubject().toLowerCase().trim();
        text = MyTextUtils.removeAccents(text);
        if (text.contains(moreCondition.getQuerySearchRemoveAccents())) {
            return true;
        }
        return false;
    }

    /**
     * Applies the same normalisation to the email snippet. isMatchResult uses this for ALL_MAIL,
     * while isMatchSearchOfAccount does not.
     */
    public static boolean isMatchContentMail(SearchMailObj moreCondition, Email email) {
        if (MyTextUtils.isEmpty(email.getSnippet())) {
            return false;
        }
        String text = email.getSnippet().toLowerCase().trim();
        text = MyTextUtils.removeAccents(text);
        if (text.contains(moreCondition.getQuerySearchRemoveAccents())) {
            return true;
        }

        return false;
    }

    /**
     * With no start date every email passes. With a start date but no dateTo, the range collapses
     * to one day: from TimeSpan.beginOfDay(date) to TimeSpan.endOfDay(date). The email's date must
     * fall within those bounds inclusive.
     */
    public static boolean isMatchDateSearch(SearchMailObj moreCondition, Email email) {
        Date date = moreCondition.getDate();
        Date dateTo = moreCondition.getDateTo();

        if (date != null) {
            long timeStart = TimeSpan.beginOfDay(date);
            long timeEnd;

            if (dateTo == null) {
                dateTo = date;
            }

            timeEnd = TimeSpan.endOfDay(dateTo);

            if (email.getDateLong() < timeStart || email.getDateLong() > timeEnd) {
                return false;
            }
        }

        return true;
    }

    /**
     * A null email never matches, and a null condition object matches everything. A null or empty
     * query passes the text test, and so does a null region; otherwise the email must match the
     * field(s) of the chosen region. ALL_MAIL accepts a hit in recipients, sender, subject or
     * snippet. The flag checks can only turn true into false.
     */
    public static boolean isMatchResult(SearchMailObj moreCondition, Email email) {
        if (email == null) {
            return false;
        }

        if (moreCondition == null) {
            return true;
        }

        // without a search region, only the flag conditions filter
        boolean result = ( moreCondition.getQuerySearchRemoveAccents() == null
                || moreCondition.getQuerySearchRemoveAccents().isEmpty())
                || moreCondition.getCurSearchRegion() == null
                || (moreCondition.getCurSearchRegion() == SearchRegion.FROM_MAIL && isMatchSenderMail(moreCondition, email))
                || (moreCondition.getCurSearchRegion() == SearchRegion.TO_MAIL && isMatchToMail(moreCondition, email))
                || (moreCondition.getCurSearchRegion() == SearchRegion.SUBJECT_MAIL && isMatchSubjectMail(moreCondition, email))
                || (moreCondition.getCurSearchRegion() == SearchRegion.ALL_MAIL &&
                        (isMatchToMail(moreCondition, email)
                        || isMatchSenderMail(moreCondition, email)
                        || isMatchSubjectMail(moreCondition, email)
                        || isMatchContentMail(moreCondition, email)
                ));

        // An unchecked flag condition filters nothing. A checked flag requires the email to be
        // important, and a checked unread requires the email to be unread.
        if (result) {
            if ((moreCondition.isFlagged()
                    && moreCondition.isFlagged() != email.isImportant())) {
                result =  false;
            }

            if ((moreCondition.isUnread()
                    && moreCondition.isUnread() != email.isUnRead())) {
                result =  false;
            }

        }

        return result;
    }

    /**
     * Stricter than isMatchResult. There is no shortcut for an empty query, and a null region
     * leaves result false, so nothing matches. ALL_MAIL here checks recipients, sender and subject
     * but not the snippet. Example: region SUBJECT_MAIL, query "abc", subject "abc", flagged
     * checked, email not important, returns true && false, which is false.
     */
    public static boolean isMatchSearchOfAccount(SearchMailObj moreCondition, Email email) {
        if (email == null) {
            return false;
        }

        if (moreCondition == null) {
            return true;
        }

        boolean result = false;
        boolean resultMore = true;

        if (moreCondition.getCurSearchRegion() == SearchRegion.FROM_MAIL) {
            result = isMatchSenderMail(moreCondition, email);
        } else if (moreCondition.getCurSearchRegion() == SearchRegion.TO_MAIL) {
            result = isMatchToMail(moreCondition, email);
        } else if (moreCondition.getCurSearchRegion() == SearchRegion.SUBJECT_MAIL) {
            result = isMatchSubjectMail(moreCondition, email);
        } else if (moreCondition.getCurSearchRegion() == SearchRegion.ALL_MAIL) {

            result = isMatchToMail(moreCondition, email)
                    || isMatchSenderMail(moreCondition, email)
                    || isMatchSubjectMail(moreCondition, email);
        }

        // Evaluated separately from result, so the flag conditions apply even when the text match
        // already failed.
        if ((moreCondition.isFlagged()
                && moreCondition.isFlagged() != email.isImportant())) {
            resultMore =  false;
        }

        if ((moreCondition.isUnread()
                && moreCondition.isUnread() != email.isUnRead())) {
            resultMore =  false;
        }

        return result && resultMore;
    }

    public interface ItfMoreConditionSearchListener {
    }
}
