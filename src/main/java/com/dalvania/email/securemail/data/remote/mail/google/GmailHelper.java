/*
 * Runs the blocking calls of BaseGmailHelper on AsyncTasks and reports each outcome to an
 * ApiListener on the main thread, turning I/O and mail errors into ErrorObj failures. One shared
 * instance comes from getInstance. Listing, deleting and attachment download each keep their
 * latest task in a field, and starting a new one cancels the previous one; once cancelled, a task
 * delivers no further results. Label changes and sends run as tasks that are not kept, so they
 * cannot be cancelled here.
 */
package com.dalvania.email.securemail.data.remote.mail.google;

import android.os.AsyncTask;

import com.google.api.client.googleapis.batch.json.JsonBatchCallback;
import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.http.HttpHeaders;
import com.google.api.services.gmail.model.ListThreadsResponse;
import com.google.api.services.gmail.model.Message;
import com.google.api.services.gmail.model.Thread;
import com.dalvania.email.securemail.data.models.Email;
import com.dalvania.email.securemail.data.models.ErrorObj;
import com.dalvania.email.securemail.data.models.message.MyMessage;
import com.dalvania.email.securemail.data.remote.api.core.ApiListener;
import com.dalvania.email.securemail.utils.DebugLog;
import com.dalvania.email.securemail.utils.MyTextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class GmailHelper extends BaseGmailHelper {

  private static GmailHelper instance;
  private AsyncTask<Object, Object, Boolean> mGetListEmailsTask;
  private AsyncTask<Object, Object, Boolean> mDeleteEmailsTask;
  private AsyncTask<Object, Object, Boolean> mGetAttachmentsTask;
  /**
   * Leaves out the delete task, so cancelAllGetDataTasks never stops deletions.
   */
  AsyncTask[] mGetDataTasks = {mGetListEmailsTask, mGetAttachmentsTask};


  /**
   * Creates the shared instance on first use; later calls return the same object with the same
   * credential and selected account.
   */
  public static GmailHelper getInstance() {
    if (instance == null) {
      instance = new GmailHelper();
    }
    return instance;
  }

  /**
   * Callers get the shared instance through getInstance; constructing directly builds a second
   * credential and service.
   */
  @Deprecated
  public GmailHelper() {
    super();
  }

  /**
   * Results arrive through onProgressUpdate, not onPostExecute, with values ordered as success
   * flag, email list, next page token. A null pageToken, meaning no more pages, reaches the
   * listener as a failure. An empty page is a success with an empty list and a null token.
   */
  public void getListEmails(final String pageToken, final int maxCount , final String[] labels, final String query, final ApiListener<ArrayList<Email>> listener) {
    cancelTask(mGetListEmailsTask);
    mGetListEmailsTask = new AsyncTask<Object, Object, Boolean>() {
      // Keeps a batch with several failed fetches from reporting more than one failure to the
      // listener.
      boolean isProgressPublished = false;
      String errorMessage = "";
      String nextPageToken = null;
      @Override
      protected Boolean doInBackground(Object... params) {
        ArrayList<Email> emails = new ArrayList<>();
        try {
          ListThreadsResponse listThreadsResponse = getListThreads(pageToken , (long) maxCount, Arrays.asList(labels), query);
          if (listThreadsResponse == null) {
            publishProgress(false, null, null);
            return false;
          }
          // Stored on the task so the batch success callback, which runs later inside
          // getThreadsBatch, can pass it to the listener.
          nextPageToken = listThreadsResponse.getNextPageToken();
          final List<Thread> rawThreads = listThreadsResponse.getThreads();
          final List<Thread> results = new ArrayList<>();
          if (rawThreads == null || rawThreads.isEmpty()) {
            publishProgress(true, emails, null);
          }else {
            // Every callback runs on this background thread while the batch executes, so results
            // is only touched by one thread.
            getThreadsBatch(rawThreads, new JsonBatchCallback<Thread>() {
              @Override
              public void onFailure(GoogleJsonError e, HttpHeaders responseHeaders) throws IOException {
                DebugLog.d("BaseGmailHelper", "getThreadsBatch Failure");
                if (!isProgressPublished) {
                  publishProgress(false,null,null);
                  isProgressPublished = true;
                }
              }

              @Override
              public void onSuccess(Thread thread, HttpHeaders responseHeaders) throws IOException {
                DebugLog.d("BaseGmailHelper", "getThreadsBatch onSuccess");
                results.add(thread);
                // Emails are built only once every listed thread has arrived. If any fetch fails,
                // the count is never reached and only the failure is reported. For example, three
                // listed threads with one failed fetch give two results, so no success is
                // published.
                if (results.size() == rawThreads.size()) {
                  ArrayList<Email> emails = new ArrayList<>();
                  for (int i = 0; i < results.size(); i++) {
                    // Pairs by index: the i-th fetched thread gets the snippet of the i-th listed
                    // thread.
                    Email e = GmailUtils.getEmailFromThread(GmailHelper.this, results.get(i), rawThreads.get(i).getSnippet() );
                    emails.add(e);
                  }
                  publishProgress(true,emails,nextPageToken);
                }
              }
            });
          }
        } catch (IOException e) {
          // An I/O error in the listing or in the batch is reported as a failure; the returned
          // value goes unused, since no onPostExecute is defined.
          publishProgress(false,null,null);
          errorMessage = e.getMessage();
          e.printStackTrace();
        }
        return true;
      }

      @Override
      protected void onProgressUpdate(Object... values) {
        // Runs on the main thread. Failures always carry the fixed text "getThreadsBatch Failure",
        // not the I/O error's message.
        boolean isSuccess = (boolean) values[0];
        ArrayList<Email> emails = (ArrayList<Email>) values[1];
        String nextPageToken = (String) values[2];
        if (isSuccess) {
          listener.onSuccess(emails, nextPageToken);
        } else {
          listener.onFailure(new ErrorObj("getThreadsBatch Failure"));
        }
        super.onProgressUpdate(values);
      }
    };
    mGetListEmailsTask.execute();
  }

  /**
   * Blank labels are left out, so an empty oldLabel only adds newLabel. oldLabel "INBOX" with
   * newLabel "TRASH" removes INBOX and adds TRASH on the whole thread. On success the listener
   * gets an empty string.
   */
  public void changeEmailLabel(final Email email, final String oldLabel, final String newLabel, final ApiListener<String> listener) {
    new AsyncTask<Object, Object, String>() {
      boolean isSuccess = false;
      String errorMessage = "";

      @Override
      protected String doInBackground(Object... params) {
        try {
          List<String> labelToRemove = new ArrayList<>();
          if (!MyTextUtils.isEmpty(oldLabel)) labelToRemove.add(oldLabel);

          List<String> labelToAdd = new ArrayList<>();
          if (!MyTextUtils.isEmpty(newLabel)) labelToAdd.add(newLabel);
          modifyEmailLabel(email, labelToAdd, labelToRemove);
          isSuccess = true;
        } catch (IOException e) {
          e.printStackTrace();
          isSuccess = false;
          errorMessage = e.getMessage();
        }
        return "";
      }

      @Override
      protected void onPostExecute(String s) {
        if (isSuccess) {
          listener.onSuccess(s);
        } else {
          listener.onFailure(new ErrorObj(errorMessage));
        }
      }
    }.execute();
  }

  public void deleteEmails(final ArrayList<Email> emails, final ApiListener<Boolean> listener) {
    cancelTask(mDeleteEmailsTask);
    mDeleteEmailsTask = new AsyncTask<Object, Object, Boolean>() {
      boolean isSuccess = false;
      String errorMessage = "";

      @Override
      protected Boolean doInBackground(Object... params) {
        try {
          // Threads are deleted one at a time. The first I/O error stops the loop and is reported,
          // while threads deleted before it stay deleted.
          for (Email email : emails) {
            deleteEmail(email);
          }
          isSuccess = true;
        } catch (IOException e) {
          isSuccess = false;
          errorMessage = e.getMessage();
          e.printStackTrace();
        }
        return isSuccess;
      }

      @Override
      protected void onPostExecute(Boolean aBoolean) {
        if (isSuccess) {
          listener.onSuccess(aBoolean);
        } else {
          listener.onFailure(new ErrorObj(errorMessage));
        }
      }
    };
    mDeleteEmailsTask.execute();
  }

  /**
   * Builds a MIME message with the given recipients and optional file, wraps it as a raw Gmail
   * message and sends it. A malformed address fails with a MessagingException and reaches the
   * listener through onFailure.
   */
  public void sendEmail(final ArrayList<String> receptions, final ArrayList<String> listCC, final ArrayList<String> listBCC,
                        final String from, final String subject, final String bodyText, final File file, final ApiListener<Boolean> listener) {
    new AsyncTask<Object, Object, Boolean>() {
      boolean isSuccess = false;
      String errorMessage = "";
      @Override
      protected Boolean doInBackground(Object... params) {
        try {
          MimeMessage mimeMessage = GmailUtils.createMimeMessage(receptions, listCC, listBCC, from, subject, bodyText, file);
          Message message = GmailUtils.createMessage(mimeMessage);
          sendMessage(message);
          isSuccess = true;
        } catch (IOException | MessagingException e) {
          isSuccess = false;
          errorMessage = e.getMessage();
          e.printStackTrace();
        }
        return isSuccess;
      }

      @Override
      protected void onPostExecute(Boolean aBoolean) {
        if (isSuccess) {
          listener.onSuccess(aBoolean);
        } else {
          listener.onFailure(new ErrorObj(errorMessage));
        }
      }
    }.execute();
  }

  /**
   * Overload of the blocking base method; the inner two-argument call resolves to
   * BaseGmailHelper's version, which writes each attachment into directory.
   */
  public void getAttachments(final MyMessage myMessage, final String directory, final ApiListener<Boolean> listener) {
    cancelTask(mGetAttachmentsTask);
    mGetAttachmentsTask = new AsyncTask<Object, Object, Boolean>() {
      boolean isSuccess = false;
      String errorMessage = "";
      @Override
      protected Boolean doInBackground(Object... params) {
        try {
          getAttachments(myMessage, directory);
          isSuccess = true;
        } catch (IOException e) {
          isSuccess = false;
          errorMessage = e.getMessage();
          e.printStackTrace();
        }
        return isSuccess;
      }

      @Override
      protected void onPostExecute(Boolean aBoolean) {
        if (isSuccess) {
          listener.onSuccess(aBoolean);
        } else {
          listener.onFailure(new ErrorObj(errorMessage));
        }
      }
    };
    mGetAttachmentsTask.execute();
  }

  public void cancelGetListEmailsTask() {
    cancelTask(mGetListEmailsTask);
  }

  public void cancelGetAttachmentTask() {
    cancelTask(mGetAttachmentsTask);
  }

  public void cancelDeleteEmailsTask() {
    cancelTask(mDeleteEmailsTask);
  }

  /**
   * Covers listing and attachment download only; deletions started by deleteEmails keep running.
   */
  public void cancelAllGetDataTasks() {
    // Refresh with the current tasks; the initial array only held nulls
    mGetDataTasks = new AsyncTask[]{mGetListEmailsTask, mGetAttachmentsTask};
    for (AsyncTask mGetDataTask : mGetDataTasks) {
      cancelTask(mGetDataTask);
    }
  }

  /**
   * cancel(true) also interrupts the worker thread if the task is running; a null task, one never
   * started, is ignored.
   */
  private void cancelTask(AsyncTask task) {
    if (task != null) {
      task.cancel(true);
    }
  }



}
