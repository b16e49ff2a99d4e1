/*
 * Gathers the account operations used by the UI. A lazily created singleton holds the application
 * context and reaches accounts through SqliteAccountManager and suggestions through
 * SqliteSuggestAccount. It signs in through MailHelper or MailcoreHelper. The current account is
 * kept as two strings, email and type, in DataManager, and getCurrentAccount returns null until
 * setCurrentAccount has saved both of them.
 */
package com.dalvania.email.securemail.ui.account;

import android.content.Context;

import com.dalvania.email.securemail.ApplicationModules;
import com.dalvania.email.securemail.data.DataManager;
import com.dalvania.email.securemail.data.local.database.sqlite.SqliteAccountManager;
import com.dalvania.email.securemail.data.local.database.sqlite.SqliteSuggestAccount;
import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.data.models.AccountToSuggestion;
import com.dalvania.email.securemail.data.remote.api.core.ApiListener;
import com.dalvania.email.securemail.data.remote.mail.MailHelper;
import com.dalvania.email.securemail.data.remote.mail.mailcore.MailcoreHelper;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.MyTextUtils;

import java.util.ArrayList;
import java.util.List;

public class AccountHelper {
    private static AccountHelper instance;
    private final String TAG = getClass().getSimpleName();
    public Context mContext;

    public AccountHelper(Context context) {
        this.mContext = context;
    }

    /**
     * Only the application context is stored, so an activity passed in here is not kept alive by
     * the static instance; the first caller's context is the one used afterwards.
     */
    public static AccountHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AccountHelper(context.getApplicationContext());
        }
        return instance;
    }

    public SqliteAccountManager getSqliteAccount() {
        return SqliteAccountManager.getInstance(mContext);
    }
    public void addAccount(Account account) {
        getSqliteAccount().insertAccount(account);
    }

    public void setCurrentAccount(Account account) {
        setCurrentAccount(account.getAccountEmail(), account.getAccountType());
    }

    public void signIn(Account account, ApiListener<Boolean> listener) {
        MailHelper.getInstance().onAccountChanged(account, listener);
    }

    /**
     * Ports come in as strings and are parsed with Integer.parseInt, so a non-numeric port such as
     * "993a" throws NumberFormatException before MailcoreHelper is called. Otherwise this does the
     * same as the int overload.
     */
    public void signIn(Account account, String hostNameImap, String imapPort,
                       String hostNameSmtp, String smtpPort, boolean isStartTLS, ApiListener<Boolean> apiListener) {
        MailcoreHelper.getInstance(mContext).updateCurrentAccount(account, hostNameImap,
                Integer.parseInt(imapPort), hostNameSmtp,
                Integer.parseInt(smtpPort), isStartTLS, apiListener);
    }

    public void signIn(Account account, String hostNameImap, int imapPort,
                       String hostNameSmtp, int smtpPort, boolean isStartTLS, ApiListener<Boolean> apiListener) {
        MailcoreHelper.getInstance(mContext).updateCurrentAccount(account, hostNameImap,
                imapPort, hostNameSmtp,
                smtpPort, isStartTLS, apiListener);
    }

    /**
     * getCurrentAccount reads back these same two keys.
     */
    public void setCurrentAccount(String accountEmail,String accountType) {
        DataManager dataManager = ApplicationModules.getInstant().getDataManager();
        dataManager.saveString("CURRENT_ACCOUNT_EMAIL", accountEmail);
        dataManager.saveString("CURRENT_ACCOUNT_TYPE", accountType);
    }


    public Account getCurrentAccount() {
        Account currentAccount = null;
        try {
            DataManager dataManager = ApplicationModules.getInstant().getDataManager();
            String accountEmail = dataManager.getString("CURRENT_ACCOUNT_EMAIL");
            String accountType = dataManager.getString("CURRENT_ACCOUNT_TYPE");
            DebugLog.D(TAG, "getCurrentAccount: " + accountEmail + "|" + accountType);
            // The type only has to be non-empty; the database lookup uses the email alone. Any
            // exception on this path is printed, and null is returned.
            if (!MyTextUtils.isEmpty(accountEmail) && !MyTextUtils.isEmpty(accountType)) {
                currentAccount = getSqliteAccount().getCurrentAccount(accountEmail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return currentAccount;
    }

    /**
     * Get all accounts stored on the device
     *
     * @return list accounts
     */
    public List<Account> getListAccounts() {
        return getSqliteAccount().getListAccount();
    }

    /**
     * Get accounts for suggestion ...
     *
     * @return accounts holding only full name and email
     */
    public ArrayList<Account> getListAccountForSuggestion() {
        // Each suggestion entry becomes an Account with only its full name and email set; every
        // other field keeps the Account default.
        ArrayList<AccountToSuggestion> listSuggess = SqliteSuggestAccount
                .getInstance(mContext).getListAccount();
        ArrayList<Account> list = new ArrayList<Account>();
        for (AccountToSuggestion item : listSuggess) {
            Account acc = new Account();
            acc.setFullName(item.getFullName());
            acc.setAccountEmail(item.getAccountEmail());
            list.add(acc);
        }
        return list;
    }
    /**
     * Cancel pending mail fetches and remove account in device
     *
     * @param account account to remove, may be null
     */
    public void logOut(Account account) {
        // Pending mail-list fetches are cancelled even when the account is null; only the database
        // delete is skipped then.
        MailcoreHelper.getInstance(mContext).cancelGetListMailsOps();
        if (account != null) getSqliteAccount().deleteAccount(account);
    }

    /**
     * 1 maps to GOOGLE, 2 to YAHOO, 3 to OUTLOOK and 5 to HOTMAIL. Every other index, for example
     * 0 or 4, falls to YANDEX.
     */
    public static String getAccountType(int typeIndex) {
        String accountType;
        switch (typeIndex) {
            case 1:
                accountType = "GOOGLE";
                break;
            case 2:
                accountType = "YAHOO";
                break;
            case 3:
                accountType = "OUTLOOK";
                break;
            case 5:
                accountType = "HOTMAIL";
                break;
            default:
                accountType = "YANDEX";
                break;
        }

        return accountType;
    }

    public Account getAccount(String accEmail) {
        Account res = null;
        List<Account> listAcc = getListAccounts();
        for (int i = 0; i < listAcc.size(); i++) {
            Account acc = listAcc.get(i);
            if(acc.getAccountEmail().toString().equalsIgnoreCase(accEmail)){
                res = acc;
                break;
            }
        }
        return res;
    }

}
