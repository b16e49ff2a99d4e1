// Stands in for MailCore2's com.libmailcore.SMTPOperation: an operation on an SMTPSession.
package com.libmailcore;

import java.util.concurrent.Executor;

public abstract class SMTPOperation extends Operation {
    final SMTPSession session;

    SMTPOperation(SMTPSession session) {
        this.session = session;
    }

    @Override
    Executor executor() {
        return session.executor;
    }
}
