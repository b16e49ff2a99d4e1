// Stands in for MailCore2's com.libmailcore.IMAPFolder: a folder's path and its IMAPFolderFlags bits.
package com.libmailcore;

public class IMAPFolder {
    private final String path;
    private final int flags;

    IMAPFolder(String path, int flags) {
        this.path = path;
        this.flags = flags;
    }

    public String path() {
        return path;
    }

    public int flags() {
        return flags;
    }
}
