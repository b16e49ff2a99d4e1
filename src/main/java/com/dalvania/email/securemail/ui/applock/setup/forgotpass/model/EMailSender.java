package com.dalvania.email.securemail.ui.applock.setup.forgotpass.model;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends a plain text mail over SMTP, signing in with the given user and password.
 * The SMTP server is taken from the system properties mail.smtp.host and mail.smtp.port.
 */
public class EMailSender extends Authenticator {
    private final String mUser;
    private final String mPassword;

    public EMailSender(String user, String password) {
        mUser = user;
        mPassword = password;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(mUser, mPassword);
    }

    /**
     * recipients is a comma separated list. Returns "SEND_MAIL_SUCCESS", or throws.
     */
    public synchronized String sendMail(String subject, String body, String sender, String recipients) throws Exception {
        Properties props = new Properties(System.getProperties());
        props.put("mail.smtp.auth", "true");
        Session session = Session.getInstance(props, this);

        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(sender));
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
        message.setSubject(subject);
        message.setText(body);
        Transport.send(message);
        return "SEND_MAIL_SUCCESS";
    }
}
