/*
 * Converts between Gmail API objects and the app's models. A fetched thread becomes an Email whose
 * messages hold the decoded HTML body, subject, date and sender. Outgoing mail is built as a
 * JavaMail MIME message, then encoded into a raw Message for sending. Small static helpers also
 * pick a system folder out of a label list and pull text out of angle brackets.
 */
package com.dalvania.email.securemail.data.remote.mail.google;

import com.google.api.client.repackaged.org.apache.commons.codec.binary.Base64;
import com.google.api.services.gmail.model.Message;
import com.google.api.services.gmail.model.MessagePart;
import com.google.api.services.gmail.model.MessagePartHeader;
import com.google.api.services.gmail.model.Thread;
import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.data.models.message.MyMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class GmailUtils {


  /**
   * The Email takes the thread id, so later label changes and deletes act on the whole thread. Its
   * subject comes from the first message, so the thread must hold at least one message.
   */
  public static Email getEmailFromThread(GmailHelper gmailHelper, Thread thread, String snippet) throws IOException {
    Email email = new Email();
    email.setId(thread.getId());
    email.setSnippet(snippet);
    ArrayList<MyMessage> myMessages = new ArrayList<>();
    for (Message message : thread.getMessages()) {
      myMessages.add(GmailUtils.convertToMyMessage(message));
    }
    email.setMyMessages(myMessages);
    email.setSubject(myMessages.get(0).getSubject());

    return email;
  }

  public static MyMessage convertToMyMessage(Message message) {
    MyMessage myMessage = new MyMessage();
    String stringResult;
    // For multipart payloads only text/html parts are kept, at the top level or one level down,
    // and joined in order, so a multipart holding only text/plain gives an empty body. A
    // single-part payload is decoded whatever its type.
    if (message.getPayload().getMimeType().contains("multipart")) {
      StringBuilder builder = new StringBuilder();
      for (MessagePart messagePart : message.getPayload().getParts()) {
        if (messagePart.getMimeType().contains("multipart")) {
          for (MessagePart part : messagePart.getParts()) {
            if (part.getMimeType().equals("text/html")) {
              builder.append(new String(Base64.decodeBase64(part.getBody().getData())));
            }
          }
        } else if (messagePart.getMimeType().equals("text/html")) {
          builder.append(new String(Base64.decodeBase64(messagePart.getBody().getData())));
        }
      }
      stringResult = builder.toString();
    } else {
      stringResult = new String(Base64.decodeBase64(message.getPayload().getBody().getData()));
    }
    myMessage.setBody(stringResult);
    List<MessagePartHeader> MessageHeader = message.getPayload().getHeaders();
    // Copy the relevant headers into the message
    for (MessagePartHeader messageHeaderIterator : MessageHeader) {
      switch (messageHeaderIterator.getName()) {
        case "Subject":
          myMessage.setSubject(messageHeaderIterator.getValue());
          break;
        case "Date":
          myMessage.setDate(messageHeaderIterator.getValue());
          break;
        case "From":
          myMessage.setFromAddress(messageHeaderIterator.getValue());
          break;
      }
    }
    List<String> fileNames = new ArrayList<>();
    List<MessagePart> parts = message.getPayload().getParts();
    // Collect the attachment file names
    if (parts != null) {
      for (MessagePart messagePartIterator : parts) {
        if (messagePartIterator.getFilename() != null && messagePartIterator.getFilename().length() > 0) {

          String file = messagePartIterator.getFilename();
          fileNames.add(file);

        }
      }
    }
    return myMessage;
  }

  public static MimeMessage createMimeMessage(ArrayList<String> receptions, ArrayList<String> listCC, ArrayList<String> listBCC,
                                              String from, String subject, String bodyText, File file) throws MessagingException, IOException {
    // Empty properties suffice here because the message is only serialised by createMessage;
    // getDefaultInstance returns the process-wide shared session.
    Properties props = new Properties();
    Session session = Session.getDefaultInstance(props, null);
    MimeMessage email = new MimeMessage(session);
    email.setFrom(new InternetAddress(from));
    addEmailReceptions(email, javax.mail.Message.RecipientType.TO, receptions);
    addEmailReceptions(email, javax.mail.Message.RecipientType.CC, listCC);
    addEmailReceptions(email, javax.mail.Message.RecipientType.BCC, listBCC);
    email.setSubject(subject);

    // The body is always a plain-text first part inside a multipart, even with no attachment. When
    // a file is given, it becomes a second part named after the file.
    MimeBodyPart mimeBodyPart = new MimeBodyPart();
    mimeBodyPart.setContent(bodyText, "text/plain");

    Multipart multipart = new MimeMultipart();
    multipart.addBodyPart(mimeBodyPart);
    if (file != null) {
      mimeBodyPart = new MimeBodyPart();
      DataSource source = new FileDataSource(file);
      mimeBodyPart.setDataHandler(new DataHandler(source));
      mimeBodyPart.setFileName(file.getName());
      multipart.addBodyPart(mimeBodyPart);
    }
    email.setContent(multipart);
    return email;
  }

  private static void addEmailReceptions(MimeMessage email, javax.mail.Message.RecipientType recipientType, ArrayList<String> receptions) throws MessagingException {
    // A null or empty list adds no recipients of that type. Each address is parsed by
    // InternetAddress, which throws on a malformed one.
    if (receptions != null && !receptions.isEmpty()) {
      for (String reception : receptions) {
        email.addRecipient(recipientType, new InternetAddress(reception));
      }
    }
  }

  /**
   * Serialises the whole MIME message and encodes it URL-safe without padding, the form the Gmail
   * raw field takes for messages.send.
   */
  public static Message createMessage(MimeMessage email)
      throws MessagingException, IOException {
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    email.writeTo(buffer);
    byte[] bytes = buffer.toByteArray();
    String encodedMessage = Base64.encodeBase64URLSafeString(bytes);
    Message message = new Message();
    message.setRaw(encodedMessage);
    return message;
  }


  /**
   * Returns the first label that is a system folder, checked in label order. {"Label_1", "SENT",
   * "INBOX"} gives "SENT", and a list with no system folder gives an empty string.
   */
  public static String getFolder(String[] labels) {
    List<String> listFolders = new ArrayList<>(Arrays.asList(new String[]{"INBOX", "SENT", "DRAFT", "SPAM", "TRASH"}));
    for (String label : labels) {
      if (listFolders.contains(label)) return label;
    }
    return "";
  }

  /**
   * When every label equals folder, the input list itself is returned, not a copy.
   */
  public static List<Email> getListFilteredEmail(String folder, String[] labels, List<Email> emails) {
    List<Email> result = new ArrayList<>();
    List<String> filers = new ArrayList<>();
    for (String label : labels) {
      if (!label.equals(folder)) {
        filers.add(label);
      }
    }
    if (filers.isEmpty()) {
      result = emails;
    } else {
      for (Email email : emails) {

      }
    }
    return result;
  }

  /**
   * Repeatedly takes the text between the first '<' and the first '>', then continues after that
   * '>'. "A <one>, B <two>" gives ["one", "two"], and text lacking either bracket gives an empty
   * list.
   */
  public static List<String> getListEmailsFromString(String inputString) {
    List<String> listEmails = new ArrayList<>();
    char startTag = '<';
    char endTag = '>';
    while (true) {
      int indexOfStart = inputString.indexOf(startTag);
      int indexOfEnd = inputString.indexOf(endTag);
      if (indexOfStart == -1 || indexOfEnd == -1) {
        break;
      }
      String email = inputString.substring(indexOfStart + 1, indexOfEnd);
      listEmails.add(email);
      inputString = inputString.substring(indexOfEnd + 1);
    }
    return listEmails;
  }

  public static void changeEmailLabel(Email email, String labelToAdd, String labelToRemove) {
    List<String> addLabels = new ArrayList<String>(
        Arrays.asList(labelToAdd));
    List<String> removeLabels = new ArrayList<String>(
        Arrays.asList(labelToRemove));

  }


}
