// Stands in for MailCore2's com.libmailcore.IMAPCopyMessagesOperation: COPY of messages by UID to another folder.
package com.libmailcore;

import javax.mail.Folder;

public class IMAPCopyMessagesOperation extends IMAPOperation {
    private final String folder;
    private final IndexSet uids;
    private final String destFolder;

    IMAPCopyMessagesOperation(IMAPSession session, String folder, IndexSet uids, String destFolder) {
        super(session);
        this.folder = folder;
        this.uids = uids;
        this.destFolder = destFolder;
    }

    @Override
    void main() throws Exception {
        com.sun.mail.imap.IMAPFolder f = session.open(folder, Folder.READ_ONLY);
        try {
            f.copyMessages(IMAPFetchMessagesOperation.byUID(f, uids), f.getStore().getFolder(destFolder));
        } finally {
            IMAPSession.close(f);
        }
    }
}
