// Stands in for MailCore2's com.libmailcore.IMAPFolderInfo: the status of a folder.
package com.libmailcore;

public class IMAPFolderInfo {
    private final int messageCount;

    IMAPFolderInfo(int messageCount) {
        this.messageCount = messageCount;
    }

    public int messageCount() {
        return messageCount;
    }
}
