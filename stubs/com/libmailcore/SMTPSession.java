// Stands in for MailCore2's com.libmailcore.SMTPSession: the settings of an SMTP account and its send
// operation, over javax.mail's SMTPTransport.
package com.libmailcore;

import java.io.ByteArrayInputStream;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.MimeMessage;

public class SMTPSession extends AbstractSession {
    /** Sends to the To, Cc and Bcc addresses of the message, with its Bcc header left out. */
    public SMTPOperation sendMessageOperation(final byte[] messageData) {
        return new SMTPOperation(this) {
            @Override
            void main() throws Exception {
                send(messageData);
            }
        };
    }

    private void send(byte[] messageData) throws Exception {
        String protocol = protocol("smtp");
        String secret = secret();
        Properties props = properties(protocol);
        // With no auth type given, authenticate only when there is a password.
        props.put("mail." + protocol + ".auth", String.valueOf(authType != AuthType.AuthTypeSASLNone || (secret != null && !secret.isEmpty())));
        Session session = Session.getInstance(props);
        MimeMessage message = new MimeMessage(session, new ByteArrayInputStream(messageData));
        javax.mail.Address[] recipients = message.getAllRecipients();
        message.removeHeader("Bcc");
        Transport transport = session.getTransport(protocol);
        transport.connect(hostname, port, username, secret);
        try {
            transport.sendMessage(message, recipients);
        } finally {
            transport.close();
        }
    }
}
