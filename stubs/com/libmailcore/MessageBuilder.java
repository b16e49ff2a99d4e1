// Stands in for MailCore2's com.libmailcore.MessageBuilder: builds an RFC 822 message (From, To, Cc, Bcc,
// Subject, an HTML body and file attachments) as bytes.
package com.libmailcore;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import javax.activation.DataHandler;
import javax.activation.MailcapCommandMap;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

public class MessageBuilder extends AbstractMessage {
    private String htmlBody;

    public void setHTMLBody(String htmlBody) {
        this.htmlBody = htmlBody;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments.clear();
        this.attachments.addAll(attachments);
    }

    /** The message bytes; Bcc is kept in them, and SMTPSession leaves it out when sending. */
    public byte[] data() {
        try {
            final Address from = header.from;
            MimeMessage message = new MimeMessage(Session.getInstance(new Properties())) {
                @Override
                protected void updateMessageID() throws MessagingException {
                    String mailbox = from != null && from.mailbox() != null ? from.mailbox() : "";
                    setHeader("Message-ID", "<" + UUID.randomUUID() + "@" + mailbox.substring(mailbox.indexOf('@') + 1) + ">");
                }
            };
            if (from != null) {
                message.setFrom(from.toInternetAddress());
            }
            if (header.to != null) {
                message.setRecipients(Message.RecipientType.TO, Address.toInternetAddresses(header.to));
            }
            if (header.cc != null) {
                message.setRecipients(Message.RecipientType.CC, Address.toInternetAddresses(header.cc));
            }
            if (header.bcc != null) {
                message.setRecipients(Message.RecipientType.BCC, Address.toInternetAddresses(header.bcc));
            }
            message.setSubject(header.subject, "UTF-8");
            message.setSentDate(new Date());
            // The parts are given as bytes, and the multipart its handler by name, so that no content
            // handler is looked up in whatever mailcap files the class path holds.
            DataHandler html = new DataHandler(new ByteArrayDataSource((htmlBody != null ? htmlBody : "").getBytes("UTF-8"), "text/html; charset=UTF-8"));
            if (attachments.isEmpty()) {
                message.setDataHandler(html);
            } else {
                MimeMultipart multipart = new MimeMultipart("mixed");
                MimeBodyPart body = new MimeBodyPart();
                body.setDataHandler(html);
                multipart.addBodyPart(body);
                for (AbstractPart part : attachments) {
                    Attachment attachment = (Attachment) part;
                    MimeBodyPart file = new MimeBodyPart();
                    file.setDataHandler(new DataHandler(new ByteArrayDataSource(attachment.data, attachment.mimeType)));
                    file.setFileName(attachment.filename);
                    file.setDisposition(Part.ATTACHMENT);
                    file.setHeader("Content-Transfer-Encoding", "base64");
                    multipart.addBodyPart(file);
                }
                DataHandler content = new DataHandler(multipart, multipart.getContentType());
                MailcapCommandMap handlers = new MailcapCommandMap();
                handlers.addMailcap("multipart/*;; x-java-content-handler=com.sun.mail.handlers.multipart_mixed");
                content.setCommandMap(handlers);
                message.setDataHandler(content);
            }
            message.saveChanges();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            message.writeTo(out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
