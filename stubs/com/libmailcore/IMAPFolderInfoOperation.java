// Stands in for MailCore2's com.libmailcore.IMAPFolderInfoOperation: the message count of a folder.
package com.libmailcore;

import javax.mail.Folder;

public class IMAPFolderInfoOperation extends IMAPOperation {
    private final String folder;
    private IMAPFolderInfo info;

    IMAPFolderInfoOperation(IMAPSession session, String folder) {
        super(session);
        this.folder = folder;
    }

    public IMAPFolderInfo info() {
        return info;
    }

    @Override
    void main() throws Exception {
        com.sun.mail.imap.IMAPFolder f = session.open(folder, Folder.READ_ONLY);
        try {
            info = new IMAPFolderInfo(f.getMessageCount());
        } finally {
            IMAPSession.close(f);
        }
    }
}
