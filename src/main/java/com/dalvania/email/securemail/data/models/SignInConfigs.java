package com.dalvania.email.securemail.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * IMAP/SMTP settings of a mail domain, saved to and read from the server.
 * "1" in imap_ssl and smtp_start_tls means on.
 */
public class SignInConfigs {
    @SerializedName("domain")
    @Expose
    public String domain;
    @SerializedName("imap_host")
    @Expose
    public String imap_host;
    @SerializedName("imap_port")
    @Expose
    public String imap_port;
    @SerializedName("imap_ssl")
    @Expose
    public String imap_ssl;
    @SerializedName("smtp_host")
    @Expose
    public String smtp_host;
    @SerializedName("smtp_port")
    @Expose
    public String smtp_port;
    @SerializedName("smtp_start_tls")
    @Expose
    public String smtp_start_tls;

    public SignInConfigs(String domain, String imap_host, String imap_port, String imap_ssl,
                         String smtp_host, String smtp_port, String smtp_start_tls) {
        this.domain = domain;
        this.imap_host = imap_host;
        this.imap_port = imap_port;
        this.imap_ssl = imap_ssl;
        this.smtp_host = smtp_host;
        this.smtp_port = smtp_port;
        this.smtp_start_tls = smtp_start_tls;
    }
}
