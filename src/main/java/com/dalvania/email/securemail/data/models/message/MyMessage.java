/*
 * Holds one mail message in memory: header fields, body, flags, attachment list, and parallel name
 * and address lists for to, cc and bcc. The methods that return Account lists pair index i of a
 * names list with index i of its address list. Some of them skip the current account's address,
 * taken from AccountHelper. setFlags derives the four-digit myFlag string from the numeric flags,
 * and the cc-and-bcc methods merge the two groups.
 */
package com.dalvania.email.securemail.data.models.message;

import com.dalvania.email.securemail.BaseApplication;
import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.ui.account.AccountHelper;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.ValidateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyMessage implements Serializable {
    private String id;
    private String subject;
    private String body;
    private String date;
    private String fromAddress;
    private String fromName;
    private ArrayList<MessageAttachmentFile> attachFiles;

    private String accountMail ;
    private String folder ;
    
    /**
     * Stays zero until setDateLong runs; the text date is kept separately and the two are not
     * synced here.
     */
    private long dateLong = 0;
    private long UId;
    private List<String> toNames;
    private List<String> toAddress;
    private List<String> ccNames;
    private List<String> ccAddress;
    private List<String> bccName;
    private List<String> bccAddress;
    private int flags;
    /**
     * Holds the last four binary digits of flags, set by setFlags. setMyFlag overwrites it without
     * touching flags.
     */
    private String myFlag;

    public String getAccountMail() {
        return accountMail;
    }

    public void setAccountMail(String accountMail) {
        this.accountMail = accountMail;
    }

    public String getMyFlag() {
        return myFlag;
    }

    public void setMyFlag(String flag) {
        myFlag = flag;
    }

    public MyMessage() {

    }

    public void setAttachFiles(ArrayList<MessageAttachmentFile> attachFiles) {
        this.attachFiles = attachFiles;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    /**
     * A null list yields a new empty list on each call, so items added to the result are not
     * stored.
     */
    public List<MessageAttachmentFile> getAttachFiles() {
        return attachFiles != null ? attachFiles : new ArrayList<>();
    }

    public List<String> getToNames() {
        return toNames;
    }

    public void setToNames(List<String> names) {
        this.toNames = names;
    }

    public void setToAddress(List<String> address) {
        this.toAddress = address;
    }


    public List<String> getToAddress() {
        return toAddress != null ? toAddress : new ArrayList<>();
    }

    /**
     * Pairs toNames[i] with toAddress[i] and skips any address exactly equal to the current
     * account's email, matching case-sensitively. It needs a current account and a names list at
     * least as long as the addresses. Example: addresses [me@x, b@y], names [Me, B] and current
     * me@x give one Account, B at b@y.
     */
    public List<Account> getToListIgnoreCurrentAcc() {
        List<Account> list = new ArrayList<>();
        List<String> names = getToNames();
        List<String> addAddressList = getToAddress();
        String currentAccoundEmail = getCurrentAccount().getAccountEmail();

        for (int i = 0; i < getToAddress().size(); i++) {
            if(!addAddressList.get(i).equals(currentAccoundEmail)){
                Account account = new Account();
                account.setFullName(names.get(i));
                account.setAccountEmail(addAddressList.get(i));
                list.add(account);
            }
        }
        return list;
    }

    /**
     * Keeps every address. Full names are set only when ValidateUtils.isNotEmpty accepts the names
     * list, and that list then needs an entry for each address.
     */
    public List<Account> getToAccounts() {
        List<Account> list = new ArrayList<>();
        List<String> names = getToNames();
        List<String> addAddressList = getToAddress();

        for (int i = 0; i < getToAddress().size(); i++) {
            Account account = new Account();
            if ((ValidateUtils.isNotEmpty(names)))
                account.setFullName(names.get(i));
            account.setAccountEmail(addAddressList.get(i));
            list.add(account);
        }
        return list;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getFolder() {
        return folder;
    }

    /**
     * Fetches the current account from the AccountHelper singleton on every call; the
     * ignore-current methods call getAccountEmail on it directly.
     */
    private Account getCurrentAccount() {
        return AccountHelper.getInstance(BaseApplication.getInstance()).getCurrentAccount();
    }

    /**
     * Unlike the to and cc forms, bccAddress is read without a null guard. Both bcc lists must
     * therefore be set, with the names list at least as long as the addresses.
     */
    public List<Account> getBccAccounts() {
        List<Account> list = new ArrayList<>();
        List<String> names = getBccNames();
        List<String> addAddressList = getBccAddress();
        for (int i = 0; i < addAddressList.size(); i++) {
            Account account = new Account();
            account.setFullName(names.get(i));
            account.setAccountEmail(addAddressList.get(i));
            list.add(account);
        }
        return list;
    }

    public List<String> getCcNames() {
        return ccNames;
    }

    public void setCcNames(List<String> names) {
        this.ccNames = names;
    }

    public List<String> getCcAddress() {
        return ccAddress != null ? ccAddress : new ArrayList<>();
    }

    public void setCcAddress(List<String> address) {
        this.ccAddress = address;
    }

    public List<String> getBccNames() {
        return bccName;
    }

    public void setBccName(List<String> bccName) {
        this.bccName = bccName;
    }

    /**
     * Returns the field as is, possibly null, whereas the to and cc address getters swap null for
     * an empty list.
     */
    public List<String> getBccAddress() {
        return bccAddress;
    }

    public void setBccAddress(List<String> bccAddress) {
        this.bccAddress = bccAddress;
    }

    public void setUId(long mUid) {
        this.UId = mUid;
    }

    public long getUId() {
        return UId;
    }

    public int getFlags() {
        return flags;
    }

    /**
     * Keeps only the low four bits as a binary string. Example: 37 gives "100101", trimmed to
     * "0101"; 5 gives "101", kept unpadded at three characters. A negative flag gives 32 digits,
     * of which the last four are kept.
     */
    public void setFlags(int flag) {
        DebugLog.logD("MyMessage setFlags ",flag);
        this.flags = flag;
        String flagString = Integer.toBinaryString(flag);
        if(flagString != null && flagString.length() > 4)
            myFlag = flagString.substring(flagString.length() - 4);
        else myFlag = flagString;
        DebugLog.logV("myFlag",myFlag);
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String mFromName) {
        this.fromName = mFromName;
    }

    public long getDateLong() {
        return dateLong;
    }

    public void setDateLong(long dateLong) {
        this.dateLong = dateLong;
    }

    /**
     * Cc addresses come first, then bcc. A null bcc list makes addAll throw NullPointerException.
     */
    public ArrayList<String> getCcBccAddress() {
        ArrayList<String> ccBccArray = new ArrayList<>();

        ccBccArray.addAll(getCcAddress());
        ccBccArray.addAll(getBccAddress());

        return ccBccArray;
    }

    /**
     * Uses the same cc-then-bcc order, so index i matches getCcBccAddress when each names list
     * matches its address list in length. Neither names list may be null.
     */
    public ArrayList<String> getCcBccNames() {
        ArrayList<String> ccBccArray = new ArrayList<>();

        ccBccArray.addAll(getCcNames());
        ccBccArray.addAll(getBccNames());

        return ccBccArray;
    }

    /**
     * Here the local names holds the cc addresses and addAddressList holds the cc names. The loop
     * runs over the addresses, so ccNames must be set and be at least as long.
     */
    public List<Account> getCcAccounts() {
        List<Account> list = new ArrayList<>();
        List<String> names = getCcAddress();
        List<String> addAddressList = getCcNames();

        for (int i = 0; i < names.size(); i++) {
            Account account = new Account();
            account.setFullName(addAddressList.get(i));
            account.setAccountEmail(names.get(i));
            list.add(account);
        }
        return list;
    }

    public List<Account> getCcListIgnoreCurrentAcc() {
        List<Account> list = new ArrayList<>();
        List<String> names = getCcAddress();
        List<String> addAddressList = getCcNames();
        // Addresses equal to the current account's email are skipped; the list requirements are
        // the same as in getCcAccounts.
        String currentAccoundEmail = getCurrentAccount().getAccountEmail();

        for (int i = 0; i < names.size(); i++) {
            if(!names.get(i).equals(currentAccoundEmail)){
                Account account = new Account();
                account.setFullName(addAddressList.get(i));
                account.setAccountEmail(names.get(i));
                list.add(account);
            }

        }
        return list;
    }

    // Accounts keyed by address, so duplicates across cc and bcc appear once
    public List<Account> getCcBccAccounts() {

        // Later entries overwrite earlier ones: with a@x in cc as A and in bcc as Alice, the
        // single result is Alice. The returned order follows HashMap iteration, not input order.
        HashMap<String,Account> hashMap = new HashMap<>();

        List<String> listCcBccAddress = getCcBccAddress();
        List<String> listCcBccNames = getCcBccNames();

        for (int i = 0; i < listCcBccAddress.size(); i++) {
            Account account = new Account();
            account.setFullName(listCcBccNames.get(i));
            account.setAccountEmail(listCcBccAddress.get(i));
            hashMap.put(account.getAccountEmail(),account);
        }


        return new ArrayList<>(hashMap.values());
    }

    /**
     * Counts to plus cc addresses, leaving bcc out and counting an address twice if it appears in
     * both. For example, two to and one cc give 3.
     */
    public int numberOfReceiveMails() {
        return getToAddress().size()+getCcAddress().size();
    }
}
