// Stands in for MailCore2's com.libmailcore.MessageHeader: the envelope fields of a message.
package com.libmailcore;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class MessageHeader implements Serializable {
    String subject;
    Address from;
    List<Address> to;
    List<Address> cc;
    List<Address> bcc;
    Date receivedDate;

    public String subject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public Address from() {
        return from;
    }

    public void setFrom(Address from) {
        this.from = from;
    }

    public List<Address> to() {
        return to;
    }

    public void setTo(List<Address> to) {
        this.to = to;
    }

    public List<Address> cc() {
        return cc;
    }

    public void setCc(List<Address> cc) {
        this.cc = cc;
    }

    public List<Address> bcc() {
        return bcc;
    }

    public void setBcc(List<Address> bcc) {
        this.bcc = bcc;
    }

    /** The server's INTERNALDATE of the message. */
    public Date receivedDate() {
        return receivedDate;
    }
}
