// Stands in for MailCore2's com.libmailcore.IMAPMessageRenderingOperation (HTML body rendering): fetches the
// message by UID and gives its body as HTML: the HTML part of each alternative, else the plain text part
// escaped into HTML; attachments are left out.
package com.libmailcore;

import java.io.UnsupportedEncodingException;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

public class IMAPMessageRenderingOperation extends IMAPOperation {
    private final IMAPMessage message;
    private final String folder;
    private String result;

    IMAPMessageRenderingOperation(IMAPSession session, IMAPMessage message, String folder) {
        super(session);
        this.message = message;
        this.folder = folder;
    }

    public String result() {
        return result;
    }

    @Override
    void main() throws Exception {
        com.sun.mail.imap.IMAPFolder f = session.open(folder, Folder.READ_ONLY);
        try {
            Message found = f.getMessageByUID(message.uid());
            if (found == null) {
                throw new MessagingException("No message with UID " + message.uid() + " in " + folder);
            }
            StringBuilder html = new StringBuilder();
            render(found, html);
            result = html.toString();
        } finally {
            IMAPSession.close(f);
        }
    }

    private static void render(Part part, StringBuilder html) throws Exception {
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = new MimeMultipart(part.getDataHandler().getDataSource());
            if (part.isMimeType("multipart/alternative")) {
                // the last alternative holding HTML, else the last one
                Part chosen = multipart.getCount() > 0 ? multipart.getBodyPart(multipart.getCount() - 1) : null;
                for (int i = multipart.getCount() - 1; i >= 0; i--) {
                    if (holdsHtml(multipart.getBodyPart(i))) {
                        chosen = multipart.getBodyPart(i);
                        break;
                    }
                }
                if (chosen != null) {
                    render(chosen, html);
                }
            } else {
                for (int i = 0; i < multipart.getCount(); i++) {
                    render(multipart.getBodyPart(i), html);
                }
            }
        } else if (!IMAPPart.isAttachment(part)) {
            String text = text(part);
            if (part.isMimeType("text/html")) {
                html.append(text);
            } else {
                html.append("<div>").append(escape(text)).append("</div>");
            }
        }
    }

    private static boolean holdsHtml(Part part) throws MessagingException {
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = new MimeMultipart(part.getDataHandler().getDataSource());
            for (int i = 0; i < multipart.getCount(); i++) {
                if (holdsHtml(multipart.getBodyPart(i))) {
                    return true;
                }
            }
            return false;
        }
        return part.isMimeType("text/html") && !IMAPPart.isAttachment(part);
    }

    private static String text(Part part) throws Exception {
        byte[] bytes = IMAPFetchContentOperation.readAll(part.getInputStream());
        String charset = new ContentType(part.getContentType()).getParameter("charset");
        try {
            return new String(bytes, charset != null ? MimeUtility.javaCharset(charset) : "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(bytes, "UTF-8");
        }
    }

    private static String escape(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\r': break;
                case '\n': out.append("<br/>"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
}
