package com.dalvania.email.securemail.data.remote.mail.google;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Fetches an OAuth token for one account and scope. The token is stored in the field rather than
 * returned from the task.
 */
public class GetToken extends AsyncTask<Void, Void, Void> {

  /**
   * This must be an Activity, not a plain Context, because errors are shown with runOnUiThread and
   * startActivityForResult.
   */
  Activity context;
  String mScope;
  String mEmail;
  String token;

  public GetToken(Activity context, String scope, String email) {
    this.context = context;
    this.mScope = scope;
    this.mEmail = email;
  }

  @Override
  protected Void doInBackground(Void... params) {
    try {
      // GoogleAuthUtil.getToken blocks on network and IPC, which is why it runs in doInBackground
      // and never on the main thread.
      token = GoogleAuthUtil.getToken(context, mEmail, mScope);
      Log.v("GetToken", "Token received");
    } catch (UserRecoverableAuthException e) {
      // Both auth failure types go through the same handler, which decides what to show by
      // checking the runtime type.
      handleException(e);
    } catch (GoogleAuthException e) {
      handleException(e);
    } catch (Exception e) {
    }
    return null;
  }

  void handleException(final Exception e) {
    // This runs on a background thread, so the dialog
    // has to be shown on the UI thread.
    context.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (e instanceof UserRecoverableAuthException
            && !(e instanceof GooglePlayServicesAvailabilityException)) {
          // Start the user recoverable action using the
          // intent returned by
          // getIntent()
          Intent i = ((UserRecoverableAuthException) e).getIntent();
          // The user's consent result comes back to this activity's onActivityResult under this
          // request code.
          context.startActivityForResult(i, 10098);
        } else if (e instanceof GooglePlayServicesAvailabilityException) {
          // The Google Play services APK is old, disabled,
          // or not present.
          // Show a dialog created by Google Play services that
          // allows
          // the user to update the APK
          int statusCode = ((GooglePlayServicesAvailabilityException) e)
              .getConnectionStatusCode();
          Dialog dialog = GooglePlayServicesUtil.getErrorDialog(statusCode, context, 10099);
          dialog.show();
        }
      }
    });
  }
}
