// Stands in for MailCore2's com.libmailcore.IMAPOperation: an operation on an IMAPSession's connection.
package com.libmailcore;

import java.util.concurrent.Executor;

public abstract class IMAPOperation extends Operation {
    final IMAPSession session;

    IMAPOperation(IMAPSession session) {
        this.session = session;
    }

    @Override
    Executor executor() {
        return session.executor;
    }
}
