// Stands in for MailCore2's com.libmailcore.IMAPAppendMessageOperation: APPEND of RFC 822 bytes with flags;
// createdUID() is the server's APPENDUID (UIDPLUS), or 0 when it gives none.
package com.libmailcore;

import com.sun.mail.imap.AppendUID;

import java.io.ByteArrayInputStream;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

public class IMAPAppendMessageOperation extends IMAPOperation {
    private final String folder;
    private final byte[] messageData;
    private final int flags;
    private long createdUID;

    IMAPAppendMessageOperation(IMAPSession session, String folder, byte[] messageData, int flags) {
        super(session);
        this.folder = folder;
        this.messageData = messageData;
        this.flags = flags;
    }

    public long createdUID() {
        return createdUID;
    }

    @Override
    void main() throws Exception {
        MimeMessage message = new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(messageData));
        message.setFlags(IMAPMessage.toFlags(flags), true);
        com.sun.mail.imap.IMAPFolder f = (com.sun.mail.imap.IMAPFolder) session.store().getFolder(folder);
        AppendUID[] uids = f.appendUIDMessages(new Message[]{message});
        createdUID = uids != null && uids[0] != null ? uids[0].uid : 0;
    }
}
