/*
 * Gson maps a provider list onto these classes: each Provider carries the domain and MX patterns
 * it matches, its IMAP, POP and SMTP server entries and its standard mailbox names. Lists stay
 * null when their key is missing from the JSON. Provider's methods read the first IMAP or SMTP
 * entry to supply connection settings, and initAccountFolders copies its mailbox names into an
 * Account, where getRealFolderName uses them as server folder names.
 */
package com.dalvania.email.securemail.data.models;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalvania.email.securemail.utils.DebugLog;

import java.util.List;

public class EmailProvidersWrapper {
    @SerializedName("provider")
    @Expose
    public List<Provider> provider = null;

    public List<Provider> getProviders() {
        return provider;
    }

    public class Smtp {

        @SerializedName("hostname")
        @Expose
        public String hostname;
        @SerializedName("ssl")
        @Expose
        public Boolean ssl;
        @SerializedName("port")
        @Expose
        public Integer port;
        @SerializedName("starttls")
        @Expose
        public Boolean starttls;
        /**
         * Bound from the JSON key "hostname - 2", which cannot be a Java name, hence the separate
         * field name.
         */
        @SerializedName("hostname - 2")
        @Expose
        public String hostname2;
        @SerializedName("tls")
        @Expose
        public Boolean tls;

    }

    public class Servers {

        @SerializedName("imap")
        @Expose
        public List<Imap> imap = null;
        @SerializedName("pop")
        @Expose
        public List<Pop> pop = null;
        @SerializedName("smtp")
        @Expose
        public List<Smtp> smtp = null;

    }

    public class Provider {

        @SerializedName("mailboxes")
        @Expose
        public Mailboxes mailboxes;
        @SerializedName("mx-match")
        @Expose
        public List<String> mxMatch = null;
        @SerializedName("servers")
        @Expose
        public Servers servers;
        @SerializedName("domain-match")
        @Expose
        public List<String> domainMatch = null;
        @SerializedName("domain-exclude")
        @Expose
        public List<String> domainExclude = null;

        /**
         * Requires servers to be set; a missing or empty IMAP list gives "" rather than a host.
         */
        public String getImapHostName() {
            return servers.imap != null && !servers.imap.isEmpty() ? servers.imap.get(0).hostname : "";
        }

        // 2 = StartTLS, 4 = TLS
        public int getSMTPConnectionType() {
            // Only the first SMTP entry counts. Any non-null starttls gives 2 unless it is false
            // and ssl is true, and no SMTP entries also gives 2.
            if (servers.smtp != null && !servers.smtp.isEmpty()) {
                Smtp smtp = servers.smtp.get(0);
                // A null starttls skips to 4 whatever ssl says; otherwise starttls true gives 2,
                // and starttls false gives 2 unless ssl is exactly TRUE. So starttls false with
                // ssl null is 2, and starttls false with ssl true is 4.
                if (smtp.starttls != null && (smtp.starttls || !Boolean.TRUE.equals(smtp.ssl))) {
                    return 2;
                } else {
                    return 4;
                }
            }
            return 2;
        }

        /**
         * Needs a non-empty SMTP list whose first entry has a port, since the Integer is unboxed
         * to int here.
         */
        public int getSMTPPort() {
            return servers.smtp.get(0).port;
        }

        public String getSMTPHostName() {
            return servers.smtp.get(0).hostname;
        }

        /**
         * Only an account with no sent folder name yet is filled, so names already set are kept;
         * the four names are then copied together, and any the mailboxes lack stay null. An
         * account with a sent name but no draft name is left as it is.
         */
        public void initAccountFolders(Account account) {

            if (mailboxes != null) {
                if (TextUtils.isEmpty(account.getFolderNameSent())) {
                    DebugLog.logD("bug folder : initAccountFolders");
                    account.setFolderNameSent(mailboxes.sentmail);
                    account.setFolderNameDraft(mailboxes.drafts);
                    account.setFolderNameSpam(mailboxes.spam);
                    account.setFolderNameTrash(mailboxes.trash);
                }
            }
        }
    }

    public class Pop {

        @SerializedName("hostname")
        @Expose
        public String hostname;
        @SerializedName("ssl")
        @Expose
        public Boolean ssl;
        @SerializedName("port")
        @Expose
        public Integer port;

    }

    public class Mailboxes {

        @SerializedName("allmail")
        @Expose
        public String allmail;
        @SerializedName("sentmail")
        @Expose
        public String sentmail;
        @SerializedName("spam")
        @Expose
        public String spam;
        @SerializedName("starred")
        @Expose
        public String starred;
        @SerializedName("trash")
        @Expose
        public String trash;
        @SerializedName("important")
        @Expose
        public String important;
        @SerializedName("drafts")
        @Expose
        public String drafts;

    }

    public class Imap {

        @SerializedName("hostname")
        @Expose
        public String hostname;
        @SerializedName("ssl")
        @Expose
        public Boolean ssl;
        @SerializedName("port")
        @Expose
        public Integer port;
        @SerializedName("starttls")
        @Expose
        public Boolean starttls;

    }
}
