// Stands in for MailCore2's com.libmailcore.IMAPPart: an attachment of a message on the server, named by its
// part ID in the IMAP BODYSTRUCTURE numbering ("1", "2.1", ...), so that it can be fetched back alone.
package com.libmailcore;

import java.util.List;

import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

public class IMAPPart extends AbstractPart {
    private String partID;
    private int decodedSize;

    public String partID() {
        return partID;
    }

    public int decodedSize() {
        return decodedSize;
    }

    /** Adds the attachments under part, whose part ID is id ("" for the message itself). */
    static void collectAttachments(Part part, String id, List<AbstractPart> out) throws MessagingException {
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = new MimeMultipart(part.getDataHandler().getDataSource());
            for (int i = 0; i < multipart.getCount(); i++) {
                collectAttachments(multipart.getBodyPart(i), childID(id, i), out);
            }
        } else if (isAttachment(part)) {
            IMAPPart attachment = new IMAPPart();
            attachment.partID = id.isEmpty() ? "1" : id;
            attachment.filename = filename(part);
            attachment.decodedSize = decodedSize(part);
            out.add(attachment);
        }
    }

    /** The part under part with the given part ID, or null. */
    static Part find(Part part, String id, String partID) throws MessagingException {
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = new MimeMultipart(part.getDataHandler().getDataSource());
            for (int i = 0; i < multipart.getCount(); i++) {
                String childID = childID(id, i);
                if (childID.equals(partID)) {
                    return multipart.getBodyPart(i);
                }
                Part found = find(multipart.getBodyPart(i), childID, partID);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
        return id.isEmpty() && "1".equals(partID) ? part : null;
    }

    static String childID(String id, int index) {
        return id.isEmpty() ? String.valueOf(index + 1) : id + "." + (index + 1);
    }

    /** A part is an attachment when it is marked so or named, or is neither plain text nor HTML. */
    static boolean isAttachment(Part part) throws MessagingException {
        return Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition()) || part.getFileName() != null
                || !(part.isMimeType("text/plain") || part.isMimeType("text/html"));
    }

    private static String filename(Part part) throws MessagingException {
        String name = part.getFileName();
        if (name != null) {
            try {
                name = MimeUtility.decodeText(name);
            } catch (java.io.UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return name;
    }

    private static int decodedSize(Part part) throws MessagingException {
        int size = Math.max(part.getSize(), 0);
        String encoding = part instanceof javax.mail.internet.MimePart ? ((javax.mail.internet.MimePart) part).getEncoding() : null;
        if ("base64".equalsIgnoreCase(encoding)) {
            // 76 characters and a line break per line, 4 characters for 3 bytes
            return size * 76 / 78 * 3 / 4;
        }
        return size;
    }
}
