// Stands in for MailCore2's com.libmailcore.IMAPOperation: an operation on an IMAPSession's connection.
package com.libmailcore;

public abstract class IMAPOperation extends Operation {
    final IMAPSession session;

    IMAPOperation(IMAPSession session) {
        super(session.executor);
        this.session = session;
    }
}
