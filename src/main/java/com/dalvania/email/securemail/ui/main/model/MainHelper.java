/*
 * Signs out the current account and then tells a registered listener what to show next. It also
 * exposes the current account and creates the local attachment folder. runSignOut works out the
 * account that follows the current one before logging out, then reports that account or a full
 * sign-out through the OnMainResult set by setOnMainResult.
 */
package com.dalvania.email.securemail.ui.main.model;

import com.dalvania.email.securemail.BaseApplication;
import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.ui.account.AccountHelper;
import com.dalvania.email.securemail.ui.main.OnMainResult;
import com.dalvania.email.securemail.utils.FileUtils;

import java.io.File;
import java.util.List;

public class MainHelper {
    private static final String TAG = "MainHelper";

    private OnMainResult mOnMainResult;

    public void setOnMainResult(OnMainResult onMainResult) {
        mOnMainResult = onMainResult;
    }

    public AccountHelper getAccountHelper() {
        return AccountHelper.getInstance(BaseApplication.getInstance());
    }

    public void runSignOut() {
        // The next account is chosen before logOut runs, while the current account is still in the
        // list.
        List<Account> allAccounts = getAccountHelper().getListAccounts();
        String mailNextAccountAvailable = "";
        // pick the account after the current one, wrapping to the first
        for (int i = 0; i < allAccounts.size(); i++) {
            if (allAccounts.get(i).getAccountEmail().equals(getAccountHelper().getCurrentAccount().getAccountEmail())) {
                // Despite its name, this holds the index of the next account: with three accounts
                // and the current one at index 2, 2 + 1 is not below 3, so it wraps to index 0.
                int sizeOfAllAccounts = i + 1 < allAccounts.size() ? i + 1 : 0;
                mailNextAccountAvailable = allAccounts.get(sizeOfAllAccounts).getAccountEmail();
                break;
            }
        }

        getAccountHelper().logOut(getAccountHelper().getCurrentAccount());
        if (mOnMainResult != null) {
            // The list is read again after logout; if no account in it matches the saved email,
            // neither callback fires.
            allAccounts = getAccountHelper().getListAccounts();
            // An empty list means no accounts remain, so the listener is told the sign-out is
            // complete instead.
            if (!allAccounts.isEmpty()) {
                for (Account account : allAccounts) {
                    if (account.getAccountEmail().equals(mailNextAccountAvailable)) {
                        mOnMainResult.onLoadNextAccount(account);
                        break;
                    }
                }
            } else {
                mOnMainResult.signOutSuccess();
            }
        }
    }

    public Account getInfoMailOfUser() {
        return getAccountHelper().getCurrentAccount();
    }

    public void createPrivateVaultFolder() {
        // mkdirs creates any missing parent directories and does nothing harmful if the folder
        // already exists.
        new File(FileUtils.pathDefaultAttachFiles()).mkdirs();
    }
}
