// Stands in for MailCore2's com.libmailcore.IMAPFetchFoldersOperation: LIST of all folders, with the
// special-use attributes (RFC 6154) and INBOX turned into IMAPFolderFlags bits.
package com.libmailcore;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Folder;

public class IMAPFetchFoldersOperation extends IMAPOperation {
    // IMAPFolderFlags values
    private static final int FLAG_INBOX = 0x10;
    private static final int FLAG_SENT_MAIL = 0x20;
    private static final int FLAG_TRASH = 0x100;
    private static final int FLAG_DRAFTS = 0x200;
    private static final int FLAG_SPAM = 0x400;

    private List<IMAPFolder> folders;

    IMAPFetchFoldersOperation(IMAPSession session) {
        super(session);
    }

    public List<IMAPFolder> folders() {
        return folders;
    }

    @Override
    void main() throws Exception {
        List<IMAPFolder> result = new ArrayList<>();
        for (Folder folder : session.store().getDefaultFolder().list("*")) {
            int flags = "INBOX".equalsIgnoreCase(folder.getFullName()) ? FLAG_INBOX : 0;
            for (String attribute : ((com.sun.mail.imap.IMAPFolder) folder).getAttributes()) {
                if ("\\Sent".equalsIgnoreCase(attribute)) {
                    flags |= FLAG_SENT_MAIL;
                } else if ("\\Trash".equalsIgnoreCase(attribute)) {
                    flags |= FLAG_TRASH;
                } else if ("\\Drafts".equalsIgnoreCase(attribute)) {
                    flags |= FLAG_DRAFTS;
                } else if ("\\Junk".equalsIgnoreCase(attribute) || "\\Spam".equalsIgnoreCase(attribute)) {
                    flags |= FLAG_SPAM;
                }
            }
            result.add(new IMAPFolder(folder.getFullName(), flags));
        }
        folders = result;
    }
}
