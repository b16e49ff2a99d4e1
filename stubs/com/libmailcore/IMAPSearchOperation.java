// Stands in for MailCore2's com.libmailcore.IMAPSearchOperation: SEARCH in a folder; uids() are the UIDs found.
package com.libmailcore;

import javax.mail.FetchProfile;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.UIDFolder;

public class IMAPSearchOperation extends IMAPOperation {
    private final String folder;
    private final IMAPSearchExpression expression;
    private IndexSet uids;

    IMAPSearchOperation(IMAPSession session, String folder, IMAPSearchExpression expression) {
        super(session);
        this.folder = folder;
        this.expression = expression;
    }

    public IndexSet uids() {
        return uids;
    }

    @Override
    void main() throws Exception {
        com.sun.mail.imap.IMAPFolder f = session.open(folder, Folder.READ_ONLY);
        try {
            Message[] found = expression.term != null ? f.search(expression.term) : f.getMessages();
            FetchProfile profile = new FetchProfile();
            profile.add(UIDFolder.FetchProfileItem.UID);
            f.fetch(found, profile);
            IndexSet result = new IndexSet();
            for (Message message : found) {
                result.addIndex(f.getUID(message));
            }
            uids = result;
        } finally {
            IMAPSession.close(f);
        }
    }
}
