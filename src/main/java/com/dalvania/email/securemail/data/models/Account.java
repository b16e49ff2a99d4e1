/*
 * Describes one mail account: its address, type, password, display names, signature and the
 * server-side names of its standard folders. getRealFolderName turns a fixed label such as SENT
 * into the name the server uses, and getFolderLabel turns a server name back into that label; both
 * rely on folder fields filled by setters or by a provider's initAccountFolders. getProvider picks
 * the provider record from the account's type or address. Every constructor reads the application
 * instance, so BaseApplication must be set up first.
 */
package com.dalvania.email.securemail.data.models;

import android.content.Context;

import com.dalvania.email.securemail.BaseApplication;
import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.local.EmailServiceProviderHelper;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.MyTextUtils;

import java.io.Serializable;

public class Account implements Serializable {


    public static final String TYPE_HOTMAIL = "HOTMAIL";
    public static final String TYPE_OUTLOOK = "OUTLOOK";
    public static final String TYPE_GOOGLE = "GOOGLE";
    public static final String TYPE_YANDEX = "YANDEX";
    public static final String TYPE_OTHER = "YAHOO";

    public static final String FIELD_ACCOUNT_EMAIL = "accountEmail";
    private String firstName;
    private String lastName;
    private String thumbnailUrl;
    private String password;
    private String accountEmail;
    private String fullName;
    private String accountType;
    private String signature;
    private String folderNameInbox;
    private String folderNameSent;
    private String folderNameDraft;
    private String folderNameSpam;
    private String folderNameTrash;

    /**
     * The other constructors run this one, so every account starts with the default signature and
     * INBOX as its inbox name, while the sent, draft, spam and trash names stay null until set.
     */
    public Account() {
        signature = getSignatureDefault(BaseApplication.getInstance().getApplicationContext());
        folderNameInbox = "INBOX";
    }

    public Account(String accountEmail) {
        this();
        this.accountEmail = accountEmail;
    }

    public Account(String accountEmail, String accountType) {
        this();
        this.accountEmail = accountEmail;
        this.accountType = accountType;
    }

    public String getFolderNameInbox() {
        return folderNameInbox;
    }

    public void setFolderNameInbox(String folderNameInbox) {
        this.folderNameInbox = folderNameInbox;
    }

    public String getFolderNameSent() {
        return folderNameSent;
    }

    public void setFolderNameSent(String folderNameSent) {
        DebugLog.logD("bug folder : setFolderNameSent ", folderNameSent);
        this.folderNameSent = folderNameSent;
    }

    public String getFolderNameDraft() {
        return folderNameDraft;
    }

    public void setFolderNameDraft(String folderNameDraft) {
        this.folderNameDraft = folderNameDraft;
    }

    public String getFolderNameSpam() {
        return folderNameSpam;
    }

    public void setFolderNameSpam(String folderNameSpam) {
        this.folderNameSpam = folderNameSpam;
    }

    public String getFolderNameTrash() {
        return folderNameTrash;
    }

    public void setFolderNameTrash(String folderNameTrash) {
        this.folderNameTrash = folderNameTrash;
    }

    public String getAccountEmail() {
        return accountEmail;
    }

    public void setAccountEmail(String accountEmail) {
        this.accountEmail = accountEmail;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getFullName() {
        return fullName;
    }

    public String getDisplayInfo() {
        // Shows the full name when MyTextUtils.isEmpty reports it set, otherwise the address, so a
        // sender known only by address still has text to display.
        if (!MyTextUtils.isEmpty(fullName)) {
            return fullName;
        }
        return accountEmail;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Maps a fixed label to this account's server folder name; any other label is treated as
     * already being a server name and returned unchanged. For example, with folderNameSent set to
     * "Sent Items", SENT gives "Sent Items", while "Work" gives "Work". A null label gives "", and
     * a standard label whose folder field is still null gives null.
     */
    public String getRealFolderName(String label) {
        String realFolderName = "";
        if (label == null)
            return realFolderName;
        switch (label) {
            case "INBOX":
                realFolderName = folderNameInbox;
                break;
            case "SENT":
                realFolderName = folderNameSent;
                break;
            case "DRAFT":
                realFolderName = folderNameDraft;
                break;
            case "SPAM":
                realFolderName = folderNameSpam;
                break;
            case "TRASH":
                realFolderName = folderNameTrash;
                break;
            default:
                realFolderName = label;
                break;
        }
        return realFolderName;
    }

    /**
     * Reverse of getRealFolderName: checks the inbox, sent, draft, spam and trash names in that
     * order and returns the first matching label, so if two fields hold the same name the earlier
     * label wins. An unmatched name such as "Work" comes back unchanged, and null gives "".
     */
    public String getFolderLabel(String realFolder) {
        DebugLog.logD("getFolderLabel ", realFolder, folderNameSent);
        DebugLog.logD("getFolderLabel ", accountEmail);
        String label = "";

        if (realFolder == null)
            return label;
        if (realFolder.equals(folderNameInbox)) {
            label = "INBOX";
        } else if (realFolder.equals(folderNameSent)) {
            label = "SENT";
        } else if (realFolder.equals(folderNameDraft)) {
            label = "DRAFT";
        } else if (realFolder.equals(folderNameSpam)) {
            label = "SPAM";
        } else if (realFolder.equals(folderNameTrash)) {
            label = "TRASH";
        } else {
            label = realFolder;
        }

        return label;
    }


    /**
     * For the three typed providers the lookup key is replaced by that type's fixed domain, so an
     * account of one of those types with an address on a custom domain still finds the type's
     * provider record; every other type, TYPE_HOTMAIL included, is looked up by the account
     * address itself.
     */
    public EmailProvidersWrapper.Provider getProvider() {
        String accEmail = accountEmail;
        switch (accountType) {
            case TYPE_GOOGLE:
                accEmail = "gmail.com";
                break;
            case TYPE_OUTLOOK:
                accEmail = "outlook.com";
                break;
            case TYPE_YANDEX:
                accEmail = "yandex.com";
                break;
        }
        return EmailServiceProviderHelper.getInstance().getProvider(accEmail);
    }


    /**
     * With a null context no resources can be read, so the signature is empty; otherwise
     * MyTextUtils.format builds it from two string resources and the app name.
     */
    public static final String getSignatureDefault(Context con) {
        if (con != null) {
            return MyTextUtils.format(con.getString(R.string.msg_sent_from_email_client_app_0),
                    "SecureMail",
                    con.getString(R.string.msg_sent_from_email_client_app_2));
        }
        return "";
    }

    public String getSignature() {
        return this.signature;
    }

    public void setSignature(String value) {
        this.signature = value;
    }
}
