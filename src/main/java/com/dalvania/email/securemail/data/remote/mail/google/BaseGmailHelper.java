/*
 * Wraps the Gmail API client for the current account. The constructor builds one OAuth2 credential
 * and one Gmail service, then selects the current account. Each request method then makes a
 * blocking call for user "me", so callers must run it off the main thread. Threads can be listed
 * by page, fetched one at a time or in a batch whose results arrive through a callback, relabelled
 * or deleted; messages can be sent and their attachments saved to disk. Methods that take an Email
 * pass its id as a thread id.
 */
package com.dalvania.email.securemail.data.remote.mail.google;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.batch.BatchRequest;
import com.google.api.client.googleapis.batch.json.JsonBatchCallback;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.repackaged.org.apache.commons.codec.binary.Base64;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.gmail.Gmail;
import com.google.api.services.gmail.model.ListThreadsResponse;
import com.google.api.services.gmail.model.Message;
import com.google.api.services.gmail.model.MessagePart;
import com.google.api.services.gmail.model.MessagePartBody;
import com.google.api.services.gmail.model.ModifyThreadRequest;
import com.google.api.services.gmail.model.Thread;
import com.dalvania.email.securemail.BaseApplication;
import com.dalvania.email.securemail.data.models.Account;
import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.data.models.message.MyMessage;
import com.dalvania.email.securemail.ui.account.AccountHelper;
import com.dalvania.email.securemail.utils.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class BaseGmailHelper {

  /**
   * OAuth scopes requested by the credential; the whole array is passed to usingOAuth2 in the
   * constructor.
   */
  public static final String[] SCOPES = {
      "https://www.googleapis.com/auth/gmail.labels",
      "https://www.googleapis.com/auth/gmail.compose",
      "https://www.googleapis.com/auth/gmail.insert",
      "https://www.googleapis.com/auth/gmail.modify",
      "https://mail.google.com/"
  };

  private Gmail mService = null;
  private GoogleAccountCredential mCredential;
  /**
   * Created once in the constructor and reused by every getThreadsBatch call to queue and run its
   * thread fetches.
   */
  BatchRequest mBatchRequest;
  /**
   * "me" lets the Gmail API resolve the user from the credential's selected account instead of an
   * explicit address.
   */
  private String userId = "me";

  public BaseGmailHelper() {
    // Initialize credentials and service object.
    HttpTransport transport = AndroidHttp.newCompatibleTransport();
    JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
    // The back-off policy governs retries when fetching the OAuth token fails with an I/O error.
    mCredential = GoogleAccountCredential.usingOAuth2(BaseApplication.getInstance(), Arrays.asList(SCOPES))
        .setBackOff(new ExponentialBackOff());
    mService = new Gmail.Builder(transport, jsonFactory, mCredential)
        .setApplicationName("Gmail API Android Quickstart")
        .build();
    mBatchRequest = mService.batch();
    // Must come after the credential is built; with no current account, no name is selected until
    // updateCurrentAccount supplies one.
    initAccount();
  }

  private void initAccount() {
    Account account = AccountHelper.getInstance(BaseApplication.getInstance()).getCurrentAccount();
    if (account != null) {
      mCredential.setSelectedAccountName(account.getAccountEmail());
    }
  }

  public void updateCurrentAccount(Account account) {
    // A null account is only logged, and the previously selected account stays in place.
    if (account != null) {
      mCredential.setSelectedAccountName(account.getAccountEmail());
    } else {
      DebugLog.logD("BaseGmailHelper updateCurrentAccount account = null");
    }
  }

  public GoogleAccountCredential getCredential() {
    return mCredential;
  }


  /**
   * pageToken drives paging. Null means the last page was already read, so null is returned
   * without a request. "0" asks for the first page without a token, and any other value continues
   * from that page. maxIndex caps the threads per page, and labels and query filter the list.
   */
  public ListThreadsResponse getListThreads(String pageToken , long maxIndex, List<String> labels, String query) throws IOException {
    if (pageToken == null) {
      //no more email
      return null;
    } else if ("0".equals(pageToken)) {
      return mService.users().threads().list(userId).setLabelIds(labels).setMaxResults(maxIndex).setQ(query).execute();
    } else {
      return mService.users().threads().list(userId).setPageToken(pageToken).setLabelIds(labels).setMaxResults(maxIndex).setQ(query).execute();
    }
  }

  public List<Thread> getThreadsBatch(List<Thread> baseThreads, JsonBatchCallback<Thread> callback) throws IOException {
    // Each fetch is only queued here. execute sends them together and calls the callback once per
    // thread on the calling thread, so results come only through the callback and the return value
    // is always null.
    for (Thread baseThread : baseThreads) {
      mService.users().threads().get(userId, baseThread.getId()).queue(mBatchRequest, callback);
    }
    mBatchRequest.execute();
    return null;
  }

  public Thread getThread(String id) throws IOException {
    return mService.users().threads().get(userId, id).execute();
  }

  public void modifyEmailLabel(Email email, List<String> addLabels, List<String> removeLabels) throws IOException {
    ModifyThreadRequest mods = new ModifyThreadRequest().setAddLabelIds(addLabels)
        .setRemoveLabelIds(removeLabels);
    mService.users().threads().modify(userId, email.getId(), mods).execute();
  }

  public void deleteEmail(Email email) throws IOException {
    mService.users().threads().delete(userId, email.getId()).execute();
  }

  public void sendMessage(Message message) throws IOException {
    mService.users().messages().send(userId, message).execute();
  }

  /**
   * Only top-level parts of the payload are checked, and a part with a non-empty file name counts
   * as an attachment. Its data is fetched by attachment id in a second request and written to
   * folder + file name, so folder must end with a path separator. An existing file with that name
   * is overwritten.
   */
  public void getAttachments(MyMessage myMessage, String folder) throws IOException {
    Message messageData = mService.users().messages().get(userId, myMessage.getId()).execute();
    List<MessagePart> parts = messageData.getPayload().getParts();
    if (parts == null) {
      return;
    }
    for (MessagePart part : parts) {
      if (part.getFilename() != null && part.getFilename().length() > 0) {

        String filename = attachmentFileName(part.getFilename());
        if (filename == null) {
          continue;
        }
        String attId = part.getBody().getAttachmentId();
        MessagePartBody attachPart = mService.users().messages().
            attachments().
            get(userId, myMessage.getId(), attId).
            execute();

        Base64 base64Url = new Base64(true);
        byte[] fileByteArray = Base64.decodeBase64(attachPart.getData());
        FileOutputStream fileOutFile = new FileOutputStream(folder + filename);
        try {
          fileOutFile.write(fileByteArray);
        } finally {
          fileOutFile.close();
        }

      }
    }
  }

  /**
   * Strips any directory part, treating backslashes as separators too, so "docs\\report.pdf"
   * becomes "report.pdf" and lands directly in the target folder. Names that reduce to "", "." or
   * ".." return null, and that attachment is skipped.
   */
  private static String attachmentFileName(String name) {
    String baseName = new File(name.replace('\\', '/')).getName();
    if (baseName.isEmpty() || ".".equals(baseName) || "..".equals(baseName)) {
      return null;
    }
    return baseName;
  }
}
