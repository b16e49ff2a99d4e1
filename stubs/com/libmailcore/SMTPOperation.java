// Stands in for MailCore2's com.libmailcore.SMTPOperation: an operation on an SMTPSession.
package com.libmailcore;

public abstract class SMTPOperation extends Operation {
    SMTPOperation(SMTPSession session) {
        super(session.executor);
    }
}
