// Stands in for MailCore2's com.libmailcore.MailException: the error an operation fails with. Its message
// carries the texts the callers look for on an authentication or a connection failure.
package com.libmailcore;

import java.io.IOException;

import javax.mail.AuthenticationFailedException;
import javax.mail.FolderClosedException;
import javax.mail.StoreClosedException;
import javax.net.ssl.SSLException;

public class MailException extends Exception {

    public MailException(String message) {
        super(message);
    }

    static MailException from(Exception e) {
        if (e instanceof MailException) {
            return (MailException) e;
        }
        String message;
        if (e instanceof AuthenticationFailedException) {
            message = "Unable to authenticate with the current session's credentials.";
        } else if (causedBy(e, SSLException.class)) {
            message = "A secure connection to the server could not be established: " + e.getMessage();
        } else if (causedBy(e, IOException.class) || e instanceof StoreClosedException || e instanceof FolderClosedException) {
            message = "A stable connection to the server could not be established.";
        } else {
            message = e.getMessage() != null ? e.getMessage() : e.toString();
        }
        MailException result = new MailException(message);
        result.initCause(e);
        return result;
    }

    private static boolean causedBy(Throwable e, Class<? extends Throwable> type) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (type.isInstance(t)) {
                return true;
            }
            if (t.getCause() == t) {
                break;
            }
        }
        return false;
    }
}
