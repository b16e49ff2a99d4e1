// Stands in for MailCore2's com.libmailcore.OperationCallback: the result of an operation, called on the main thread.
package com.libmailcore;

public interface OperationCallback {
    void succeeded();

    void failed(MailException exception);
}
