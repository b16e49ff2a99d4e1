// Stands in for MailCore2's com.libmailcore.IMAPMessage: a message as fetched from a folder, holding only
// what its request kind asked for.
package com.libmailcore;

import java.util.List;

import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.MessagingException;

public class IMAPMessage extends AbstractMessage {
    // MessageFlag values
    static final int FLAG_SEEN = 1;
    static final int FLAG_ANSWERED = 1 << 1;
    static final int FLAG_FLAGGED = 1 << 2;
    static final int FLAG_DELETED = 1 << 3;
    static final int FLAG_DRAFT = 1 << 4;

    private long uid;
    private int flags;

    public long uid() {
        return uid;
    }

    public int flags() {
        return flags;
    }

    static IMAPMessage from(Message message, long uid, int requestKind) throws MessagingException {
        IMAPMessage result = new IMAPMessage();
        result.uid = uid;
        if ((requestKind & IMAPFetchMessagesOperation.KIND_FLAGS) != 0) {
            result.flags = fromFlags(message.getFlags());
        }
        if ((requestKind & (IMAPFetchMessagesOperation.KIND_HEADERS | IMAPFetchMessagesOperation.KIND_FULL_HEADERS | IMAPFetchMessagesOperation.KIND_HEADER_SUBJECT)) != 0) {
            result.header.subject = message.getSubject();
        }
        if ((requestKind & (IMAPFetchMessagesOperation.KIND_HEADERS | IMAPFetchMessagesOperation.KIND_FULL_HEADERS)) != 0) {
            List<Address> from = Address.fromInternetAddresses(message.getFrom());
            result.header.from = from != null ? from.get(0) : null;
            result.header.to = Address.fromInternetAddresses(message.getRecipients(Message.RecipientType.TO));
            result.header.cc = Address.fromInternetAddresses(message.getRecipients(Message.RecipientType.CC));
            result.header.bcc = Address.fromInternetAddresses(message.getRecipients(Message.RecipientType.BCC));
        }
        if ((requestKind & IMAPFetchMessagesOperation.KIND_INTERNAL_DATE) != 0) {
            result.header.receivedDate = message.getReceivedDate();
        }
        if ((requestKind & IMAPFetchMessagesOperation.KIND_STRUCTURE) != 0) {
            IMAPPart.collectAttachments(message, "", result.attachments);
        }
        return result;
    }

    static int fromFlags(Flags flags) {
        int result = 0;
        if (flags.contains(Flags.Flag.SEEN)) result |= FLAG_SEEN;
        if (flags.contains(Flags.Flag.ANSWERED)) result |= FLAG_ANSWERED;
        if (flags.contains(Flags.Flag.FLAGGED)) result |= FLAG_FLAGGED;
        if (flags.contains(Flags.Flag.DELETED)) result |= FLAG_DELETED;
        if (flags.contains(Flags.Flag.DRAFT)) result |= FLAG_DRAFT;
        return result;
    }

    static Flags toFlags(int flags) {
        Flags result = new Flags();
        if ((flags & FLAG_SEEN) != 0) result.add(Flags.Flag.SEEN);
        if ((flags & FLAG_ANSWERED) != 0) result.add(Flags.Flag.ANSWERED);
        if ((flags & FLAG_FLAGGED) != 0) result.add(Flags.Flag.FLAGGED);
        if ((flags & FLAG_DELETED) != 0) result.add(Flags.Flag.DELETED);
        if ((flags & FLAG_DRAFT) != 0) result.add(Flags.Flag.DRAFT);
        return result;
    }
}
