/*
 * Sends the reset verify code by email on a background thread while a progress dialog blocks the
 * screen. The caller passes the recipient and the code as the execute arguments. doInBackground
 * builds the subject and body from string resources and records the sender's result string in a
 * field. onPostExecute closes the dialog and turns that string into a toast.
 */
package com.dalvania.email.securemail.ui.applock.setup.forgotpass.model;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.utils.ToastUtils;

public class SendEmailTask  extends AsyncTask {

    /**
     * Appended directly after the code, so the body ends with the code, a full stop and a second
     * line.
     */
    private static final String EMAIL_BODY_COMPANY = ".\nNorthwind Labs";
    private final Context mContext;
    private ProgressDialog mStatusDialog;

    /**
     * The outcome travels from doInBackground to onPostExecute in this field, because
     * doInBackground always returns null.
     */
    private String mSendMailResult;

    public SendEmailTask(Context context){
        mContext = context;
    }

    @Override
    protected void onPreExecute() {

        mStatusDialog = new ProgressDialog(mContext);
        mStatusDialog.setMessage(mContext.getResources().getString(R.string.sending_email));
        mStatusDialog.setIndeterminate(false);
        // Not cancelable, so the user cannot dismiss the dialog before onPostExecute closes it.
        mStatusDialog.setCancelable(false);
        mStatusDialog.show();

    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // execute must receive at least two arguments: index 0 is the recipient and index 1 is the
        // code. With fewer arguments this line throws.
        String mailTo = objects[0].toString();
        String verifyCode = objects[1].toString();
        // The sender mailbox and its password are settings, so no password ships in the app.
        String email = System.getProperty("reset_mail.user", "reset.sender@mailer.example");
        EMailSender sender = new EMailSender(email, System.getProperty("reset_mail.password", ""));
        try {
            // For code 3fa9c0, the body is the reset_pass_email_body1 text, a space, 3fa9c0, then
            // EMAIL_BODY_COMPANY.
            mSendMailResult = sender.sendMail(mContext.getResources().getString(R.string.reset_pass_email_subject),
                    mContext.getResources().getString(R.string.reset_pass_email_body1)+ " " + verifyCode + EMAIL_BODY_COMPANY,
                    email,mailTo);
        } catch (Exception e) {
            e.printStackTrace();
            // The exception message, which may be null, becomes the toast text in onPostExecute.
            mSendMailResult =e.getMessage();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);

        mStatusDialog.dismiss();

        // Only the exact string SEND_MAIL_SUCCESS shows the confirmation resource. Any other
        // result, including an exception message, is shown as it is.
        if ("SEND_MAIL_SUCCESS".equals(mSendMailResult)) {
            ToastUtils.show(R.string.reset_pass_confirm_sent_email);
        } else {
            ToastUtils.show(mSendMailResult);
        }
    }
}
