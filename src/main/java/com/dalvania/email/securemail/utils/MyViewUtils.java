/*
 * Static UI helpers for the mail client. They load images into ImageViews through Picasso and
 * Glide, toggle the soft keyboard and password masking, and run fragment and dialog transactions
 * on an AppCompatActivity's support fragment manager. They also play sounds and vibrate for mail
 * events and convert between dp, sp and pixels. The only shared mutable state is the static
 * lastClickTime behind isFastDoubleClick. The Context overloads act only when the context is an
 * Activity or AppCompatActivity, and then delegate to the typed version. The refresh-flag loaders
 * choose between a normal Picasso load and one that skips the memory cache, and letter thumbnails
 * flow from loadThumbnailLetter to thumbnailLetter to isStartWithSpecialCharacter.
 */
package com.dalvania.email.securemail.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalvania.email.securemail.BaseApplication;
import com.dalvania.email.securemail.R;
import com.dalvania.email.securemail.data.models.message.MessageAttachmentFile;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

public class MyViewUtils {
    private static final String TAG = "MyViewUtils";

    /**
     * Time of the last click that was accepted, in elapsedRealtime milliseconds; it is shared by
     * every caller of isFastDoubleClick across all screens.
     */
    private static long lastClickTime = 0L;
    /**
     * Returns true when called within 500 ms of the last accepted click; otherwise it records this
     * call as the new accepted click and returns false.
     */
    public static boolean isFastDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        long timeD = time - lastClickTime;
        // The timeD > 0 test means a zero or negative gap never counts as a double click. On the
        // first call lastClickTime is 0, so the gap is the whole uptime. Example: accepted click
        // at 10000, next at 10300 gives 300, which is rejected as a double click.
        if (0 < timeD && timeD < 500) {
            return true;
        }
        // Only accepted clicks move the reference time, so in a rapid burst each click is measured
        // from the last accepted one, not from the previous tap.
        lastClickTime = time;
        return false;
    }

    /**
     * Same as loadPhotoWithPicasso, but MemoryPolicy.NO_CACHE skips the memory-cache lookup. A new
     * avatar published under the same URL is then fetched instead of being served from memory.
     */
    public static void loadPhotoWithPicassoNoCache(Context context, String urlAvatar, ImageView imvAvatar) {
        DebugLog.D(TAG, "loadImageWithPicasso: " + urlAvatar);
        if (context == null || MyTextUtils.isEmpty(urlAvatar)) {
            return;
        }
        // The default avatar shows while loading and also on failure. A null context or an empty
        // URL leaves the ImageView untouched.
        Picasso.with(context).load(urlAvatar)
                .placeholder(R.drawable.ic_avatar_default)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .error(R.drawable.ic_avatar_default)
                .into(imvAvatar);
    }

    /**
     * Toggles a password field between masked and visible, using isMaskedPassword to detect the
     * current state. A null field is ignored.
     */
    public static void showHidePassWord(EditText edtPassword) {
        if (edtPassword == null) {
            return;
        }
        // isMaskedPassword requires the exact value TYPE_CLASS_TEXT |
        // TYPE_TEXT_VARIATION_PASSWORD. Any other input type, including one with extra flags, is
        // treated as visible and switches to masked.
        if (MyViewUtils.isMaskedPassword(edtPassword)) {
            edtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // Changing the input type can reset the cursor, so it is put back at the end of the
            // text in both branches.
            edtPassword.setSelection(edtPassword.length());
        } else {
            edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            edtPassword.setSelection(edtPassword.length());
        }
    }

    /**
     * Loads a remote image with the default avatar as placeholder and error image. Picasso's
     * normal caching applies, and a null context or an empty URL does nothing.
     */
    public static void loadPhotoWithPicasso(Context context, String urlAvatar, ImageView imvAvatar) {
        DebugLog.D(TAG, "loadImageWithPicasso: " + urlAvatar);
        if (context == null || MyTextUtils.isEmpty(urlAvatar)) {
            return;
        }
        Picasso.with(context).load(urlAvatar)
                .placeholder(R.drawable.ic_avatar_default)
                .error(R.drawable.ic_avatar_default)
                .into(imvAvatar);
    }

    /**
     * Opens the developer page through the market: scheme first. When no activity handles that
     * scheme, it falls back to the https page through openGooglePlayApp.
     */
    public static void moreApp(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://developer?id=Example+Apps")));
        } catch (ActivityNotFoundException anfe) {
            openGooglePlayApp(context, "https://play.google.com/store/apps/developer?id=Example+Apps");
        }
    }

    /**
     * Opens a URL, preferring the com.android.vending app. The method lists every activity that
     * resolves the VIEW intent and, on a match, targets that component explicitly. Otherwise it
     * starts an implicit VIEW intent, which the system routes to a browser or a chooser.
     */
    public static void openGooglePlayApp(Context context, String url) {
        Intent gIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        boolean isPlayStoreFound = false;
        // Flags 0 means no filtering; the list may be empty, and then the loop does nothing and
        // the fallback runs.
        List<ResolveInfo> otherApps = context.getPackageManager().queryIntentActivities(gIntent, 0);
        for (ResolveInfo otherApp : otherApps) {
            if (otherApp.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                ActivityInfo otherAppActivity = otherApp.activityInfo;
                ComponentName otherAppStartName = new ComponentName(
                        otherAppActivity.applicationInfo.packageName,
                        otherAppActivity.name
                );
                isPlayStoreFound = true;
                // NEW_TASK lets this start from a non-Activity context. CLEAR_TOP clears
                // activities above an existing instance of the target in its task.
                gIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                gIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                gIntent.setComponent(otherAppStartName);
                context.startActivity(gIntent);
                break;
            }
        }
        // The fallback builds a fresh intent, so the flags and component set in the loop never
        // leak into it. If nothing handles the URL, startActivity throws ActivityNotFoundException
        // to the caller.
        if (!isPlayStoreFound) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * Applies the same WordBreakTransformationMethod instance to each TextView. A null element
     * throws.
     */
    public static void setTransformationMethodForTv(TextView... textViews) {
        for (TextView tv : textViews) {
            tv.setTransformationMethod(WordBreakTransformationMethod.getInstance());
        }
    }

    /**
     * COMPLEX_UNIT_SP uses the scaled density, so the result follows the user's font-size setting
     * as well as screen density.
     */
    public static float convertSpToPixels(float sp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * Always shows the generic attachment icon; the file's contents and type are not inspected,
     * only checked for null.
     */
    public static void loadThumbNailByAttachFile(ImageView img, MessageAttachmentFile file) {
        if (img == null || file == null) {
            return;
        }
        int idImg = R.drawable.amz_ic_attach_file;

        img.setImageResource(idImg);
    }

    /**
     * Makes a dialog full screen width with content height, centred. It must run after the dialog
     * is created and attached to an activity (for example from onStart), because getActivity and
     * getDialog are dereferenced without checks.
     */
    public static void setSizeOfDialog(DialogFragment dialog) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Uses the display's metrics for the window width, not the activity's current width.
        dialog.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        Window window = dialog.getDialog().getWindow();
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Plays the new-mail sound and vibrates. Below 50% notification volume it plays email_new; at
     * 50% or more it plays email_new_small.
     */
    public static void haveNewMailRingtone() {
        Uri ringtone;
        if (isCurrentVolumeBelow(50)) {
            ringtone = Uri.parse("android.resource://com.dalvania.email.securemail/raw/email_new");
        } else {
            ringtone = Uri.parse("android.resource://com.dalvania.email.securemail/raw/email_new_small");
        }
        playRingtoneNotification(ringtone);
    }

    /**
     * Same volume rule as haveNewMailRingtone, using the email_sent and email_sent_small raw
     * resources.
     */
    public static void sentMailSuccessRingtone() {
        Uri ringtone;
        if (isCurrentVolumeBelow(50)) {
            ringtone = Uri.parse("android.resource://com.dalvania.email.securemail/raw/email_sent");
        } else {
            ringtone = Uri.parse("android.resource://com.dalvania.email.securemail/raw/email_sent_small");
        }
        playRingtoneNotification(ringtone);
    }

    /**
     * Compares the notification stream volume, as a whole-number percentage of its maximum, with
     * the given percent.
     */
    public static boolean isCurrentVolumeBelow(int percent) {
        boolean isBelow = false;
        try {
            AudioManager audioManager = (AudioManager) BaseApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
            // Integer division truncates: volume 3 of max 7 gives 300 / 7 = 42%, which is below
            // 50. A max of 0 throws ArithmeticException, and the empty catch turns it into false.
            int currentVolumePercentage = (currentVolume * 100) / maxVolume;
            DebugLog.D(TAG, "isCurrentVolumeBelow: " + currentVolume + "|" + maxVolume + "|" + currentVolumePercentage + "%");
            if (currentVolumePercentage < percent) {
                isBelow = true;
            }
        } catch (Exception e) {
        }
        // Any failure, such as a missing AudioManager, reports "not below".
        return isBelow;
    }

    /**
     * Resolves the URI through RingtoneManager with the application context, plays it, then
     * vibrates for 100 ms.
     */
    public static void playRingtoneNotification(Uri ringtoneUri) {
        try {
            Ringtone ringtoneSound = RingtoneManager.getRingtone(BaseApplication.getInstance(), ringtoneUri);
            // getRingtone returns null when the URI cannot be resolved; then neither sound nor
            // vibration happens.
            if (ringtoneSound != null) {
                ringtoneSound.play();
                // Any exception from playback or vibration, such as a missing vibrate permission,
                // is caught and only logged.
                vibrate(BaseApplication.getInstance(), 100);
            }
        } catch (Exception e) {
            DebugLog.D(TAG, "playRingtone error: " + e.getMessage());
        }
    }

    /**
     * Hides the soft keyboard using the view's window token. Both arguments must be non-null.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Sets each view's background to white_light_card_view when focused and white otherwise. A
     * null context or array is ignored, but a null element throws.
     */
    public static void setBackgroundColorViews(Context context, boolean isFocused, View... views) {
        if (context == null || views == null) {
            return;
        }
        for (View view : views) {
            view.setBackgroundColor(ContextCompat.getColor(context, isFocused ? R.color.white_light_card_view : R.color.white));
        }
    }

    /**
     * Despite the parameter name, the value is a number of dp, not a resource id: at density 2.0,
     * 16 gives 32 px. The fraction is dropped by the int cast, and a null context gives 0.
     */
    public static int getPixelValue(Context context, float dimenId) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimenId, metrics);
    }

    /**
     * Each view fetches the drawable from its own context, so every view gets its own Drawable
     * instance.
     */
    public static void setBackgroundDrawableViews(int drawableId, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            // setBackground exists from API 16; older devices use the deprecated
            // setBackgroundDrawable, which does the same thing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(ContextCompat.getDrawable(view.getContext(), drawableId));
            } else {
                view.setBackgroundDrawable(ContextCompat.getDrawable(view.getContext(), drawableId));
            }
        }
    }

    /**
     * Hides the keyboard for whatever view currently has focus in the activity.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.
                        getSystemService(Activity.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to use, so the method returns without
        // hiding anything.
        View focusedView = activity.getCurrentFocus();
        if (focusedView == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(
                focusedView.getWindowToken(), 0);
    }

    /**
     * Acts only when the context is an Activity; any other context, such as the application, is
     * silently ignored.
     */
    public static void hideKeyboard(Context context) {
        if (context instanceof Activity) {
            hideKeyboard((Activity) context);
        }
    }

    /**
     * Applies hideKeyboardFrom to each view; the context and every view must be non-null.
     */
    public static void hideKeyboardFrom(Context context, View... views) {
        for (View view : views) {
            hideKeyboardFrom(context, view);
        }
    }

    /**
     * A null context does nothing. Otherwise it vibrates once for the given duration, which needs
     * the vibrate permission.
     */
    public static void vibrate(Context context, long miliseconds) {
        if (context != null) {
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(miliseconds);
        }
    }

    /**
     * Assigns one shared listener to all the given views; a null array or element throws.
     */
    public static void setOnClickListenerForViews(View.OnClickListener listener, View... views) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * Uses reflection to clear the private mShiftingMode flag of the BottomNavigationMenuView,
     * then turns shifting off on each item. All items then show their labels and keep equal
     * widths.
     */
    public static void disableShiftMode(BottomNavigationView view) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            // Depends on the design support library keeping a field with exactly this name. If it
            // is missing, NoSuchFieldException is logged and the items are left unchanged.
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            // Access is turned off again once the value is written.
            shiftingMode.setAccessible(false);
            // Every child of the menu view is assumed to be a BottomNavigationItemView; any other
            // child throws ClassCastException, which is not caught.
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                item.setShifting(false);
                // set once again checked value, so view will be updated
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
            // Both reflection failures are only logged, so the bar keeps its default shifting
            // behaviour.
            Log.e("disableShiftMode", "Unable to get shift mode field");
        } catch (IllegalAccessException e) {
            Log.e("disableShiftMode", "Unable to change value of shift mode");
        }
    }

    /**
     * Adds a scroll listener that hides the toolbar while the list scrolls down and shows it again
     * on upward scroll. The listener stays registered for the RecyclerView's lifetime.
     */
    public static void hideShowFabEditWhenScrollRview(RecyclerView rv, final Toolbar toolbar) {
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Positive dy means content moving up, so the user is scrolling toward later
                // items. dy == 0, as on layout passes, changes nothing.
                if (dy > 0) {
                    // Visibility is changed only when it differs from the current state, avoiding
                    // a layout pass on every scroll event.
                    if (toolbar.isShown())
                        toolbar.setVisibility(View.GONE);
                } else if (dy < 0) {
                    if (!toolbar.isShown())
                        toolbar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Dispatches to showKeyboardFrom or hideKeyboardFrom on the flag.
     */
    public static void showHideKeyboadFrom(Context context, View view, boolean isShowKeyboard) {
        if (isShowKeyboard) {
            showKeyboardFrom(context, view);
        } else {
            hideKeyboardFrom(context, view);
        }
    }

    /**
     * Requests focus first; the keyboard is asked for only if the view actually takes focus.
     */
    public static void showKeyboardFrom(Context context, View view) {
        // SHOW_IMPLICIT is a soft request that the input method may ignore, and an explicit user
        // action can override it.
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Exact equality with the masked input type; see showHidePassWord for how this drives the
     * toggle.
     */
    public static boolean isMaskedPassword(EditText edtPassword) {
        return edtPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    /**
     * vId is a View visibility constant (VISIBLE, INVISIBLE or GONE). Null arrays and null entries
     * are skipped.
     */
    public static void setVisibility(int vId, View... views) {
        if (views == null) {
            return;
        }
        for (View v : views) {
            if (v == null)
                continue;
            v.setVisibility(vId);
        }
    }

    /**
     * Enables or disables each non-null view; a null array does nothing.
     */
    public static void setEnabledAllViews(boolean isEnabled, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view == null) {
                continue;
            }
            view.setEnabled(isEnabled);
        }
    }

    /**
     * The boolean sets menu item visibility, not enabled state. Null items are skipped.
     */
    public static void setVisibleMenuItems(boolean isEnabled, MenuItem... views) {
        if (views == null) {
            return;
        }
        for (MenuItem view : views) {
            if (view == null) {
                continue;
            }
            view.setVisible(isEnabled);
        }
    }

    /**
     * Replaces whatever is in the container without adding to the back stack, so Back does not
     * return to the previous fragment.
     */
    public static void loadFragmentToForeGround(AppCompatActivity activity, int idContainer, Fragment fragment) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(idContainer, fragment).commit();
    }

    /**
     * Replaces the container's fragment and records the transaction, so Back restores the previous
     * fragment.
     */
    public static void loadFragmentAllowBack(AppCompatActivity activity, int idContainer, Fragment fragment) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(idContainer, fragment).addToBackStack(null).commit();
    }

    /**
     * Adds the fragment on top of the container's existing fragments instead of replacing them.
     * The back-stack entry is named so it can be popped by name.
     */
    public static void addFragmentToBackStack(AppCompatActivity activity, int idContainer, Fragment fragment, String name) {
        if (activity == null) {
            return;
        }

        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Fragments already in the container stay attached and may remain visible underneath the
        // new one.
        ft.add(idContainer, fragment);
        ft.addToBackStack(name);
        ft.commit();
    }

    /**
     * Removes every fragment the manager reports, each in its own committed transaction. Null
     * entries in the list are skipped.
     */
    public static void removeAllFragment(AppCompatActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment frm : fragments) {
                if (frm != null) {
                    // commit() is asynchronous, so fragments are not gone when this returns.
                    // Calling it after the activity state is saved throws IllegalStateException.
                    activity.getSupportFragmentManager().beginTransaction().remove(frm).commit();
                }
            }
        }
    }

    /**
     * A null fragment is ignored; otherwise the fragment is removed in a new committed
     * transaction.
     */
    public static void removeFragment(AppCompatActivity activity, Fragment fragment) {
        if (fragment != null) {
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * Removes each fragment separately, one transaction per fragment.
     */
    public static void removeFragments(AppCompatActivity activity, Fragment... fragments) {
        for (Fragment fragment : fragments) {
            removeFragment(activity, fragment);
        }
    }

    /**
     * Acts only when the context is an AppCompatActivity.
     */
    public static void removeFragment(Context context, Fragment fragment) {
        if (context instanceof AppCompatActivity) {
            removeFragment((AppCompatActivity) context, fragment);
        }
    }

    /**
     * Same per-fragment removal through the Context overload, so a non-AppCompat context removes
     * nothing.
     */
    public static void removeFragments(Context context, Fragment... fragments) {
        for (Fragment fragment : fragments) {
            removeFragment(context, fragment);
        }
    }

    /**
     * Adds without replacing and without a back-stack entry.
     */
    public static void addFragmentToForeGround(AppCompatActivity activity, int idContainer, Fragment fragment) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        fragmentManager.beginTransaction().add(idContainer, fragment).commit();
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call, so no
     * call permission is needed. Null or empty numbers are ignored.
     */
    public static void dialCallPhone(Context context, String phone) {
        if (!TextUtils.isEmpty(phone)) {
            Intent dial = new Intent();
            dial.setAction(Intent.ACTION_DIAL);
            // The number is appended as given after the tel: scheme, with no validation or
            // formatting.
            dial.setData(Uri.parse("tel:" + phone));
            context.startActivity(dial);
        }
    }

    /**
     * Shows a dialog under a tag, first removing any fragment already holding that tag in the same
     * transaction. This keeps at most one dialog per tag.
     */
    public static void showDialogFragment(AppCompatActivity activity, DialogFragment dialog, String tag) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // The old fragment is looked up before show() commits, so the removal and the new dialog
        // take effect together.
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        // Puts the removal and the add on the back stack; Back then dismisses the dialog and
        // restores the removed one, if any.
        ft.addToBackStack(null);
        // DialogFragment.show adds the dialog with this tag and commits the transaction itself.
        dialog.show(ft, tag);

    }

    /**
     * Acts only when the context is an AppCompatActivity.
     */
    public static void showDialogFragment(Context context, DialogFragment dialog, String tag) {
        if (context instanceof AppCompatActivity) {
            showDialogFragment((AppCompatActivity) context, dialog, tag);
        }

    }

    /**
     * Compresses the bitmap in the given format and quality, then Base64-encodes the bytes.
     * Quality is 0–100 and is ignored by lossless formats such as PNG.
     */
    public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        image.compress(compressFormat, quality, byteArrayOS);
        // Base64.DEFAULT inserts line breaks in long output, so callers needing a single line must
        // strip them.
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Dismisses the fragment found under the tag. The cast assumes that tag belongs to a
     * DialogFragment; any other fragment type throws ClassCastException.
     */
    public static void removeDialogByTag(AppCompatActivity activity, String tag) {
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            DialogFragment df = (DialogFragment) prev;
            df.dismiss();
        }
    }

    /**
     * Acts only when the context is an AppCompatActivity.
     */
    public static void removeDialogByTag(Context context, String tag) {
        if (context instanceof AppCompatActivity) {
            removeDialogByTag((AppCompatActivity) context, tag);
        }
    }

    /**
     * Writes the same string into every TextView; a null element throws.
     */
    public static void setOnlyTextForAllTextView(String text, TextView... tvList) {
        for (TextView tv : tvList) {
            tv.setText(text);
        }
    }

    public static int pxToDp(Context context, int px) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Uses the density bucket factor, as the framework does. At density 2.0, 40 px gives
        // 20 dp.
        return Math.round(px / displayMetrics.density);
    }

    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Same density factor as pxToDp: at density 2.0, 20 dp gives 40 px.
        return Math.round(dp * displayMetrics.density);
    }

    /**
     * Loads an image from a File with Picasso's default caching and no resizing.
     */
    public static void loadPhotoLocal(Context context, File file, ImageView img) {
        if (context == null || file == null || img == null) {
            return;
        }
        Picasso.with(context).load(file).into(img);
    }

    /**
     * The string is a filesystem path; the file: prefix turns it into a URI Picasso can read.
     * fit() delays decoding until the view is measured and sizes the image to it, which centerCrop
     * needs.
     */
    public static void loadPhotoLocal(Context context, String uri, ImageView img) {
        if (context == null || MyTextUtils.isEmpty(uri) || img == null) {
            return;
        }
        Picasso.with(context).load("file:" + uri).centerCrop().fit().into(img);
    }

    /**
     * Loads a URL with Glide, showing the default avatar while loading. Null arguments or an empty
     * URL skip the load.
     */
    public static void loadPhotoWithGlide(Context context, String url, ImageView img) {
        if (context == null || MyTextUtils.isEmpty(url) || img == null) {
            return;
        }
        // DiskCacheStrategy.RESULT stores the transformed (cropped and resized) image on disk, not
        // the source bytes.
        Glide.with(context)
                .load(url)
                .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_avatar_default))
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(img);
    }

    /**
     * Same as the three-argument overload, but the caller supplies the placeholder, which may be
     * null.
     */
    public static void loadPhotoWithGlide(Context context, String url, ImageView img, Drawable placeholder) {
        if (context == null || MyTextUtils.isEmpty(url) || img == null) {
            return;
        }
        Glide.with(context)
                .load(url)
                .placeholder(placeholder)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(img);
    }

    /**
     * Loads a local path through Glide's MediaStore loader, cropping to the view and caching the
     * transformed result on disk.
     */
    public static void loadPhotoLocalWithGlide(Context context, String uri, ImageView img) {
        if (context == null || MyTextUtils.isEmpty(uri) || img == null) {
            return;
        }
        Glide.with(context)
                .fromMediaStore()
                .load(Uri.parse("file:" + uri))
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(img);
    }

    /**
     * Scales the file to fit entirely inside the view, keeping aspect ratio; nothing is cropped.
     */
    public static void loadPhotoFitxy(Context context, String uri, ImageView img) {
        if (context == null || MyTextUtils.isEmpty(uri) || img == null) {
            return;
        }
        Picasso.with(context).load("file:" + uri).fit().centerInside().into(img);
    }

    /**
     * Loads a drawable resource by id, cropping it to fill the measured view.
     */
    public static void loadImage(Context context, int resId, ImageView img) {
        if (context == null || img == null) {
            return;
        }
        Picasso.with(context).load(resId).centerCrop().fit().into(img);
    }

    /**
     * Like loadPhotoLocal with a path, but skips the memory-cache lookup, so a file rewritten at
     * the same path is decoded again.
     */
    public static void loadPhotoNoCache(Context context, String uri, ImageView img) {
        if (context == null || MyTextUtils.isEmpty(uri) || img == null) {
            return;
        }
        Picasso.with(context).load("file:" + uri).fit().centerCrop().memoryPolicy(MemoryPolicy.NO_CACHE).into(img);
    }

    /**
     * The fit-inside counterpart of loadPhotoNoCache.
     */
    public static void loadPhotoFitXyNoCache(Context context, String uri, ImageView img) {
        if (context == null || MyTextUtils.isEmpty(uri) || img == null) {
            return;
        }
        Picasso.with(context).load("file:" + uri).fit().centerInside().memoryPolicy(MemoryPolicy.NO_CACHE).into(img);
    }

    /**
     * Same as loadPhotoNoCache, then rotates the result by the given number of degrees, for
     * example 90 for an image stored sideways.
     */
    public static void loadPhotoWithExifNoCache(Context context, String uri, ImageView img, int degress) {
        if (context == null || MyTextUtils.isEmpty(uri) || img == null) {
            return;
        }
        Picasso.with(context).load("file:" + uri).fit().centerCrop().memoryPolicy(MemoryPolicy.NO_CACHE)
                .rotate(degress).into(img);
    }

    /**
     * Identical to loadPhotoNoCache apart from an explicit rotation of 0 degrees.
     */
    public static void test(Context context, String uri, ImageView img) {
        if (context == null || MyTextUtils.isEmpty(uri) || img == null) {
            return;
        }
        Picasso.with(context).load("file:" + uri).fit().centerCrop().memoryPolicy(MemoryPolicy.NO_CACHE).rotate(0).into(img);
    }

    /**
     * True forces a decode that skips the memory cache; false uses the cached path loader.
     */
    public static void loadPhotoWithRefreshFlag(Context context, String uri, ImageView img, boolean isFreshNew) {
        if (isFreshNew) {
            MyViewUtils.loadPhotoNoCache(context, uri, img);
        } else {
            MyViewUtils.loadPhotoLocal(context, uri, img);
        }
    }

    /**
     * Chooses between the no-memory-cache and the cached fit-inside loaders.
     */
    public static void loadPhotoFitxyWithRefreshFlag(Context context, String uri, ImageView img, boolean isFreshNew) {
        if (isFreshNew) {
            MyViewUtils.loadPhotoFitXyNoCache(context, uri, img);
        } else {
            MyViewUtils.loadPhotoFitxy(context, uri, img);
        }
    }

    /**
     * Rotating variant: the fresh branch delegates to loadPhotoWithExifNoCache, while the cached
     * branch builds its own request.
     */
    public static void loadPhotoExifRotateWithRefreshFlag(Context context, String uri, ImageView img, int degressRotate, boolean isFreshNew) {
        if (isFreshNew) {
            loadPhotoWithExifNoCache(context, uri, img, degressRotate);
        } else {
            // This branch repeats the null and empty checks because it does not go through a
            // helper that performs them.
            if (context == null || MyTextUtils.isEmpty(uri) || img == null) {
                return;
            }
            Picasso.with(context).load("file:" + uri).centerCrop().fit().rotate(degressRotate).into(img);
        }
    }

    public static void loadThumbnailVideo(Context context, File file, ImageView img) {
    }

    /**
     * Returns true when the text begins with a double quote, single quote, dot or comma. Null or
     * empty input gives false.
     */
    public static boolean isStartWithSpecialCharacter(String address) {
        if (address == null || address.isEmpty()) {
            return false;
        }

        // These characters can lead a display name or address string, and they would otherwise
        // become the thumbnail letter.
        return address.startsWith("\"") || address.startsWith("\'") || address.startsWith(".") || address.startsWith(",");
    }

    /**
     * Shows a round letter avatar for an address and makes the ImageView visible. A null view or
     * empty address only logs and leaves the view as it was.
     */
    public static void loadThumbnailLetter(ImageView imv, String address) {
        if (imv == null || MyTextUtils.isEmpty(address)) {
            // The view is logged through String.valueOf, so a null view logs as the text "null"
            // instead of throwing.
            DebugLog.logD("loadThumbnailLetter null ", String.valueOf(imv), address);
            return;
        }
        // The view is made visible only after a drawable has been set, so it never shows empty.
        imv.setImageDrawable(thumbnailLetter(address));
        imv.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a round TextDrawable with the first letter, upper-cased, and a colour chosen from the
     * address. The input must be non-empty, because substring(0, 1) throws on an empty string.
     */
    public static Drawable thumbnailLetter(String address) {
        if (isStartWithSpecialCharacter(address) && address.length() > 1) {
            address = address.substring(1);
        }

        ColorGenerator generator = ColorGenerator.DEFAULT;
        // toUpperCase uses the default locale, so letter case can differ on devices with locales
        // such as Turkish.
        String firstLetter = address.substring(0, 1).toUpperCase();
        // The colour is derived from the whole stripped string, so the same address always gets
        // the same colour, while different addresses with the same first letter can differ.
        int color = generator.getColor(address);
        TextDrawable.IBuilder builder =
                TextDrawable.builder()
                        .round();
        DebugLog.logD("loadThumbnailLetter firstLetter ", firstLetter);
        return builder.build(firstLetter, color);
    }

    /**
     * Formats a check interval: 60 minutes or more is shown in whole hours with integer division
     * (90 gives "1" plus the hour string). Shorter intervals are shown in minutes, for example
     * "45" plus the minutes string.
     */
    public static String getTimePeriodicCheckNewMail(Context context, int minutes) {
        if (minutes >= 60) {
            // The remainder is dropped: 150 minutes becomes 2 hours.
            int hours = minutes / 60;
            return hours + " " + context.getString(R.string.title_time_hour);
        } else {
            return minutes + " " + context.getString(R.string.title_time_mins);
        }
    }

    /**
     * Converts any drawable to a bitmap. A BitmapDrawable supplies its bitmap through getBitmap
     * without drawing; other drawables are drawn onto a new ARGB_8888 bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A null drawable fails this test and then throws at getIntrinsicWidth.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // Drawables without an intrinsic size, such as colour drawables, report -1 here. Missing
        // dimensions fall back to 196 px each, so such a drawable becomes 196×196.
        int w = drawable.getIntrinsicWidth();
        DebugLog.d(TAG, "drawableToBitmap w: " + w);
        if (w <= 0) {
            w = 196;
        }
        int h = drawable.getIntrinsicHeight();
        DebugLog.d(TAG, "drawableToBitmap h: " + h);
        if (h <= 0) {
            h = 196;
        }

        // ARGB_8888 keeps transparency, so a round letter drawable keeps its transparent corners.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the drawable itself, so a drawable already shown elsewhere may be laid
        // out at the new size afterwards.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }


}
