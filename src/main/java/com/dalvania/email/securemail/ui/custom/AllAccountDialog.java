/*
 * Dialog that lists the saved mail accounts, switches to a tapped account and deletes accounts
 * after confirmation. onCreateView binds the views, creates the list and adapter, and reads three
 * remembered slots (active, most recent, final) from the loginPref preferences; onResume then
 * reloads the accounts and sizes the list. Switching and deleting both sign an account in, make it
 * current through AccountHelper and report it through ItfAllAccountListener. That listener comes
 * from the attaching context or the setter. Deleting also reshuffles the slots and writes them
 * back.
 */
package com.dalvania.email.securemail.ui.custom;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.data.models.ErrorObj;
import com.dalvania.email.securemail.data.remote.api.core.ApiListener;
import com.dalvania.email.securemail.ui.account.AccountHelper;
import com.dalvania.email.securemail.ui.account.manage.AccountMailAdapter;
import com.dalvania.email.securemail.ui.base.BaseDialogFragment;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.ToastUtils;
import com.dalvania.email.securemail.utils.Utils;

import java.util.ArrayList;

public class AllAccountDialog extends BaseDialogFragment implements AccountMailAdapter.ItfAccountAdapter {
    public static final String TAG = "AllAccountDialog";

    /**
     * Argument key under which newInstance stores the email of the account already in use.
     */
    private static final String CURRENT_EMAIL_ACCOUNT = "CURRENT_EMAIL_ACCOUNT";

    /**
     * Starts empty and is replaced in onCreate from the arguments; it is compared with account
     * emails on tap and on delete.
     */
    private String mCurrentAccountEmail = "";
    private String mActiveAccountEmail = "";         // active account
    private String mMostRecentAccountEmail = "";     // second most recent account
    private String mFinalAccountEmail = "";          // third most recent account

    // list account
    private ArrayList<Account> mListAccount;
    private AccountMailAdapter mAdapter;
    private LinearLayoutManager mLlManager;

    private Unbinder mUnbinder;
    private ItfAllAccountListener mListener;

    @BindView(R.id.rv_accounts)
    RecyclerView rvAllAccounts;

    // Declare Shared Preference
    private SharedPreferences sharePref;
    private SharedPreferences.Editor editor;

    /**
     * Preference keys for the three slots, read in initViews and written in saveAccountPref.
     */
    private String ACTIVE_ACCOUNT_KEY = "ACTIVE_ACCOUNT_KEY";
    private String MOST_ACCOUNT_KEY = "MOST_ACCOUNT_KEY";
    private String FINAL_ACCOUNT_KEY = "FINAL_ACCOUNT_KEY";

    public AllAccountDialog() {
        // Required empty public constructor
    }

    public static AllAccountDialog newInstance(String currentAccount) {
        AllAccountDialog fragment = new AllAccountDialog();
        Bundle args = new Bundle();
        args.putString(CURRENT_EMAIL_ACCOUNT, currentAccount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCurrentAccountEmail = getArguments().getString(CURRENT_EMAIL_ACCOUNT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Store access variables for window and blank point
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        Window window = getDialog().getWindow();

        // Set layout dimensions
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // Reloads on every resume, after onCreateView has created the list and adapter that
        // getMyAccounts uses.
        getMyAccounts();
    }

    public void getMyAccounts() {
        // The list is cleared and refilled in place, not reassigned, because the adapter holds
        // this same list object.
        mListAccount.clear();
        mListAccount.addAll(getAccountHelper().getListAccounts());
        notifyDataSetChanged();
    }

    /**
     * Tapping the account already in use just closes the dialog. Any other account is signed in,
     * made current and handed to the listener, and then the dialog closes.
     */
    @Override
    public void onAccountClick(Account account) {
        // check account for existing
        if (mCurrentAccountEmail.equals(account.getAccountEmail())) {

            dismiss();

        } else {

            Utils.showProgress(getContext(), getString(R.string.status_please_waiting));

            // Both callbacks are empty, so the sign-in result does not change what follows. The
            // account is made current and reported right away, and the progress shown above is
            // dismissed in this same call.
            getAccountHelper().signIn(account, new ApiListener<Boolean> () {
                @Override
                public void onSuccess(Boolean result, String... additionResult) {

                }

                @Override
                public void onFailure(ErrorObj errorObj) {

                }
            });

            getAccountHelper().setCurrentAccount(account);

            if (mListener != null) {
                mListener.getMailOfNewAccount(account);
            }

            Utils.dismissCurrentProgress();

            // dismiss own
            dismiss();
        }
    }

    /**
     * Uses the context field inherited from BaseDialogFragment.
     */
    public AccountHelper getAccountHelper() {
        return AccountHelper.getInstance(context);
    }

    /**
     * Asks for confirmation first. The list, slots and preferences change only on OK; cancel
     * leaves everything as it was.
     */
    @Override
    public void deleteAccount(final int position) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogDanger))
                .setTitle(getString(R.string.title_warning))
                .setMessage(getString(R.string.msg_delete_this_account))
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                        // Read before the removal below, which shifts later rows down by one
                        // index.
                        String mAccountDelete = mListAccount.get(position).getAccountEmail();

                        getAccountHelper().logOut(mListAccount.get(position));          // log out the account
                        mListAccount.remove(position);                                  // delete account in list

                        ToastUtils.show("Account deleted");

                        // With no listener, the account is still logged out and removed and the
                        // slots are saved, but the adapter is not refreshed and the dialog stays
                        // open.
                        if (mListener != null) {
                            if (mListAccount.isEmpty()) {
                                mListener.emptyMyAccounts();
                            } else if (mAccountDelete.equals(mCurrentAccountEmail)) {
                                // Only deleting the current account signs in another one;
                                // deleting any other keeps the current one signed in.
                                // Deleting the active account promotes the slots: most recent
                                // becomes active, final becomes most recent, and final is emptied.
                                // The non-short-circuit & only evaluates every operand, and none
                                // can throw here. If most recent is empty, the next branch
                                // promotes final directly.
                                if (mAccountDelete.equals(mActiveAccountEmail) & !mMostRecentAccountEmail.equals("")) {
                                        mActiveAccountEmail = mMostRecentAccountEmail;
                                        mMostRecentAccountEmail = mFinalAccountEmail;
                                        mFinalAccountEmail = "";
                                        loginAccount(mActiveAccountEmail);
                                }
                                else if (mAccountDelete.equals(mActiveAccountEmail) & mMostRecentAccountEmail.equals("") & !mFinalAccountEmail.equals("")) {
                                    mActiveAccountEmail = mFinalAccountEmail;
                                    mFinalAccountEmail = "";
                                    loginAccount(mActiveAccountEmail);
                                }
                                else {
                                    // Otherwise the account that moved into the deleted index is
                                    // used, or the first one if the last row was deleted, and it
                                    // takes the active slot. The list is non-empty here.
                                    Account newAccount;

                                    // E.g. deleting index 2 of a, b, c leaves a, b; 2 is not below
                                    // size 2, so a is chosen.
                                    if (position < mListAccount.size()) {
                                        newAccount = mListAccount.get(position);
                                    }
                                    else
                                        newAccount = mListAccount.get(0);

                                    mActiveAccountEmail = newAccount.getAccountEmail();
                                    loginAccount(newAccount.getAccountEmail());
                                }

                            }
                            // The dialog then closes right away, whichever branch ran.
                            mAdapter.notifyDataSetChanged();
                            dismiss();
                        }

                        // Writes the slots even when nothing above changed them.
                        saveAccountPref();
                    }
                })
                .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(false);
        dlg.show();
    }

    /**
     * Window features must be requested before the dialog gets its content, so these calls come
     * before the layout is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // request a window without the title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // set cancel touch outside
        getDialog().setCanceledOnTouchOutside(true);

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.amz_all_account_dialog, container, false);
        initViews(v);

        return v;
    }

    /**
     * A host activity that implements the listener is picked up automatically;
     * setItfAllAccountListener can replace it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ItfAllAccountListener) {
            mListener = (ItfAllAccountListener) context;
        }
    }

    /**
     * Tells the listener the dialog went away before dropping the reference, so the host is not
     * called after detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (mListener != null) {
            mListener.onDismiss();
        }
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * mUnbinder is set in initViews, so this assumes onCreateView ran.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    /**
     * The add-account row only forwards to the listener; the dialog stays open.
     */
    @OnClick(R.id.lnl_add_account)
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.lnl_add_account:
                if (mListener != null) {
                    mListener.addNewAccount();
                }
                break;
        }
    }

    public void setItfAllAccountListener(ItfAllAccountListener listener) {
        mListener = listener;
    }

    /**
     * Runs on every onCreateView, so a recreated view gets a new empty list and adapter. The slots
     * are re-read from preferences, with empty strings for keys never saved.
     */
    private void initViews(View view) {
        mUnbinder = ButterKnife.bind(this, view);

        // init and add to recycle view
        mLlManager = new LinearLayoutManager(context);
        rvAllAccounts.setLayoutManager(mLlManager);

        mListAccount = new ArrayList<>();
        mAdapter = new AccountMailAdapter(context, mListAccount);
        mAdapter.setItfAccountAdapter(this);
        rvAllAccounts.setAdapter(mAdapter);

        // Init Shared Preference
        sharePref = context.getSharedPreferences("loginPref", Context.MODE_PRIVATE);
        mActiveAccountEmail = sharePref.getString(ACTIVE_ACCOUNT_KEY, "");
        mMostRecentAccountEmail = sharePref.getString(MOST_ACCOUNT_KEY, "");
        mFinalAccountEmail = sharePref.getString(FINAL_ACCOUNT_KEY, "");
    }

    /**
     * Both calls go together so the list's height follows the new item count.
     */
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
        setHeightRvAccounts();
    }

    /**
     * More than three accounts cap the list at the max_height_rv_account_dialog dimension so the
     * rows scroll; three or fewer use wrap_content. For example, 4 accounts get the fixed height
     * and 3 do not.
     */
    private void setHeightRvAccounts() {
        ViewGroup.LayoutParams params = rvAllAccounts.getLayoutParams();

        if (mAdapter != null && mAdapter.getItemCount() > 3)
            params.height = (int) getResources().getDimension(R.dimen.max_height_rv_account_dialog);
        else
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        rvAllAccounts.setLayoutParams(params);
    }

    /**
     * Callbacks to the host: no accounts are left, there is a new account to load mail for, the
     * user asks to add an account, or the dialog was detached.
     */
    public interface ItfAllAccountListener {
        void emptyMyAccounts();

        void getMailOfNewAccount(Account account);

        void addNewAccount();

        void onDismiss();
    }

    /**
     * commit writes synchronously, so the slots are stored before the click handler returns.
     */
    private void saveAccountPref() {
        editor = sharePref.edit();
        editor.putString(FINAL_ACCOUNT_KEY, mFinalAccountEmail);
        editor.putString(MOST_ACCOUNT_KEY, mMostRecentAccountEmail);
        editor.putString(ACTIVE_ACCOUNT_KEY, mActiveAccountEmail);
        editor.commit();
    }

    /**
     * Looks up the stored account by email, signs it in with empty callbacks, makes it current and
     * reports it. mListener is used without a null check; this works because deleteAccount calls
     * this method only inside its listener check.
     */
    private void loginAccount(String AddrMail) {
        Account acc = getAccountHelper().getAccount(AddrMail);
        getAccountHelper().signIn(acc , new ApiListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result, String... additionResult) {

            }

            @Override
            public void onFailure(ErrorObj errorObj) {

            }
        });
        DebugLog.logD("deleteAccount, new accout : ", acc.getAccountEmail());

        getAccountHelper().setCurrentAccount(acc);

        mListener.getMailOfNewAccount(acc);

    }
}
