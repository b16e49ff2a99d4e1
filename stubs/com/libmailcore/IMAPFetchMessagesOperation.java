// Stands in for MailCore2's com.libmailcore.IMAPFetchMessagesOperation: FETCH of messages by sequence number
// or by UID, asking the server only for what the IMAPMessagesRequestKind bits name.
package com.libmailcore;

import java.util.ArrayList;
import java.util.List;

import javax.mail.FetchProfile;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.UIDFolder;

public class IMAPFetchMessagesOperation extends IMAPOperation {
    // IMAPMessagesRequestKind values
    static final int KIND_FLAGS = 1;
    static final int KIND_HEADERS = 1 << 1;
    static final int KIND_STRUCTURE = 1 << 2;
    static final int KIND_INTERNAL_DATE = 1 << 3;
    static final int KIND_FULL_HEADERS = 1 << 4;
    static final int KIND_HEADER_SUBJECT = 1 << 5;

    private final String folder;
    private final int requestKind;
    private final IndexSet indexes;
    private final boolean byUID;
    private List<IMAPMessage> messages;

    IMAPFetchMessagesOperation(IMAPSession session, String folder, int requestKind, IndexSet indexes, boolean byUID) {
        super(session);
        this.folder = folder;
        this.requestKind = requestKind;
        this.indexes = indexes;
        this.byUID = byUID;
    }

    public List<IMAPMessage> messages() {
        return messages;
    }

    @Override
    void main() throws Exception {
        com.sun.mail.imap.IMAPFolder f = session.open(folder, Folder.READ_ONLY);
        try {
            Message[] found = byUID ? byUID(f, indexes) : byNumber(f, indexes);
            FetchProfile profile = new FetchProfile();
            profile.add(UIDFolder.FetchProfileItem.UID);
            if ((requestKind & KIND_FLAGS) != 0) {
                profile.add(FetchProfile.Item.FLAGS);
            }
            if ((requestKind & (KIND_HEADERS | KIND_FULL_HEADERS | KIND_HEADER_SUBJECT | KIND_INTERNAL_DATE)) != 0) {
                profile.add(FetchProfile.Item.ENVELOPE);
            }
            if ((requestKind & KIND_STRUCTURE) != 0) {
                profile.add(FetchProfile.Item.CONTENT_INFO);
            }
            f.fetch(found, profile);
            List<IMAPMessage> result = new ArrayList<>();
            for (Message message : found) {
                result.add(IMAPMessage.from(message, f.getUID(message), requestKind));
            }
            messages = result;
        } finally {
            IMAPSession.close(f);
        }
    }

    /** The messages with these UIDs that the folder holds. */
    static Message[] byUID(com.sun.mail.imap.IMAPFolder f, IndexSet uids) throws MessagingException {
        List<Message> result = new ArrayList<>();
        if (uids.count() == 0) {
            return new Message[0];
        }
        for (Message message : f.getMessagesByUID(uids.toArray())) {
            if (message != null) {
                result.add(message);
            }
        }
        return result.toArray(new Message[0]);
    }

    /** The messages with these sequence numbers that the folder holds. */
    private static Message[] byNumber(com.sun.mail.imap.IMAPFolder f, IndexSet numbers) throws MessagingException {
        int count = f.getMessageCount();
        List<Message> result = new ArrayList<>();
        for (long number : numbers.toArray()) {
            if (number >= 1 && number <= count) {
                result.add(f.getMessage((int) number));
            }
        }
        return result.toArray(new Message[0]);
    }
}
