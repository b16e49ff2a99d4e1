// Stands in for MailCore2's com.libmailcore.IMAPSession: the settings of an IMAP account and the factory of
// its operations. The operations run one at a time on the session's queue over one javax.mail IMAPStore.
package com.libmailcore;

import com.sun.mail.imap.IMAPStore;

import java.util.Properties;

import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.Session;

public class IMAPSession extends AbstractSession {
    private IMAPStore store;

    public IMAPFetchFoldersOperation fetchAllFoldersOperation() {
        return new IMAPFetchFoldersOperation(this);
    }

    public IMAPFolderInfoOperation folderInfoOperation(String folder) {
        return new IMAPFolderInfoOperation(this, folder);
    }

    public IMAPFetchMessagesOperation fetchMessagesByUIDOperation(String folder, int requestKind, IndexSet uids) {
        return new IMAPFetchMessagesOperation(this, folder, requestKind, uids, true);
    }

    public IMAPFetchMessagesOperation fetchMessagesByNumberOperation(String folder, int requestKind, IndexSet numbers) {
        return new IMAPFetchMessagesOperation(this, folder, requestKind, numbers, false);
    }

    /** kind: 0 adds the flags, 1 removes them. */
    public IMAPOperation storeFlagsByUIDOperation(final String folder, final IndexSet uids, final int kind, final int flags) {
        return new IMAPOperation(this) {
            @Override
            void main() throws Exception {
                com.sun.mail.imap.IMAPFolder f = open(folder, Folder.READ_WRITE);
                try {
                    f.setFlags(IMAPFetchMessagesOperation.byUID(f, uids), IMAPMessage.toFlags(flags), kind == 0);
                } finally {
                    close(f);
                }
            }
        };
    }

    public IMAPOperation expungeOperation(final String folder) {
        return new IMAPOperation(this) {
            @Override
            void main() throws Exception {
                com.sun.mail.imap.IMAPFolder f = open(folder, Folder.READ_WRITE);
                try {
                    f.expunge();
                } finally {
                    close(f);
                }
            }
        };
    }

    public IMAPCopyMessagesOperation copyMessagesOperation(String folder, IndexSet uids, String destFolder) {
        return new IMAPCopyMessagesOperation(this, folder, uids, destFolder);
    }

    public IMAPAppendMessageOperation appendMessageOperation(String folder, byte[] messageData, int flags) {
        return new IMAPAppendMessageOperation(this, folder, messageData, flags);
    }

    /** The part is decoded from the transfer encoding it declares, whatever encoding is given. */
    public IMAPFetchContentOperation fetchMessageAttachmentByUIDOperation(String folder, long uid, String partID, int encoding) {
        return new IMAPFetchContentOperation(this, folder, uid, partID);
    }

    public IMAPSearchOperation searchOperation(String folder, IMAPSearchExpression expression) {
        return new IMAPSearchOperation(this, folder, expression);
    }

    public IMAPMessageRenderingOperation htmlBodyRenderingOperation(IMAPMessage message, String folder) {
        return new IMAPMessageRenderingOperation(this, message, folder);
    }

    /** The connected store, connecting again when the last connection was lost. Runs on the queue only. */
    IMAPStore store() throws MessagingException {
        if (store == null || !store.isConnected()) {
            String protocol = protocol("imap");
            Properties props = properties(protocol);
            props.put("mail." + protocol + ".peek", "true");
            IMAPStore newStore = (IMAPStore) Session.getInstance(props).getStore(protocol);
            newStore.connect(hostname, port, username, secret());
            store = newStore;
        }
        return store;
    }

    com.sun.mail.imap.IMAPFolder open(String path, int mode) throws MessagingException {
        com.sun.mail.imap.IMAPFolder folder = (com.sun.mail.imap.IMAPFolder) store().getFolder(path);
        folder.open(mode);
        return folder;
    }

    static void close(Folder folder) {
        try {
            if (folder.isOpen()) {
                folder.close(false);
            }
        } catch (MessagingException e) {
            e.printStackTrace();
        }
    }
}
