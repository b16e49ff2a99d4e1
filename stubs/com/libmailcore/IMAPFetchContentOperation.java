// Stands in for MailCore2's com.libmailcore.IMAPFetchContentOperation: FETCH of one part of a message by UID
// and part ID; data() is the part's content decoded from the transfer encoding the part declares.
package com.libmailcore;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Part;

public class IMAPFetchContentOperation extends IMAPOperation {
    private final String folder;
    private final long uid;
    private final String partID;
    private byte[] data;

    IMAPFetchContentOperation(IMAPSession session, String folder, long uid, String partID) {
        super(session);
        this.folder = folder;
        this.uid = uid;
        this.partID = partID;
    }

    public byte[] data() {
        return data;
    }

    @Override
    void main() throws Exception {
        com.sun.mail.imap.IMAPFolder f = session.open(folder, Folder.READ_ONLY);
        try {
            Message message = f.getMessageByUID(uid);
            if (message == null) {
                throw new MessagingException("No message with UID " + uid + " in " + folder);
            }
            Part part = IMAPPart.find(message, "", partID);
            if (part == null) {
                throw new MessagingException("No part " + partID + " in message " + uid);
            }
            data = readAll(part.getInputStream());
        } finally {
            IMAPSession.close(f);
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
