// Stands in for MailCore2's com.libmailcore.AbstractPart: a MIME part of a message.
package com.libmailcore;

import java.io.Serializable;

public abstract class AbstractPart implements Serializable {
    String filename;

    public String filename() {
        return filename;
    }
}
