package com.dalvania.email.securemail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvania.email.securemail.ui.account.sync.SyncOfflineDataActivity;
import com.dalvania.email.securemail.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Hosts the app under Robolectric as Android would: starts the launcher activity, follows every
 * activity the app starts, and lets it run until it settles. Run as the README's start command;
 * the tests use its helpers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    private static final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    @Test
    public void start() throws Exception {
        Activity top = launch(SyncOfflineDataActivity.class, null);
        top = settle(top, 30000);
        System.out.println("On screen: " + top.getClass().getName());
        for (String text : texts(top)) System.out.println("  " + text);
        File png = new File(System.getProperty("app.png", "target/screen.png"));
        screenshot(top, png);
        System.out.println("Screen written to " + png.getPath());
    }

    /** Creates, starts and resumes an activity with the given intent, as the system would. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        if (!controllers.isEmpty()
                && controllers.get(0).get().getApplication() != RuntimeEnvironment.getApplication()) {
            controllers.clear();
        }
        if (intent == null) intent = new Intent(RuntimeEnvironment.getApplication(), type);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * Runs the main looper with real and virtual time passing, starts each activity the app asks
     * for, and finishes those that finished; returns the activity on top when nothing changes for
     * a while, or when the time is up.
     */
    public static Activity settle(Activity top, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis, quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            looper.idleFor(Duration.ofMillis(100));
            Intent next = nextStarted(top);
            if (next != null && next.getComponent() != null) {
                top = follow(top, next);
                quietSince = System.currentTimeMillis();
            } else if (top.isFinishing() && controllers.size() > 1) {
                top = back(top);
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 1500) {
                break;
            } else {
                Thread.sleep(20);
            }
        }
        return top;
    }

    /** Settles again, up to that many times, while the start goes through other screens; returns the main screen. */
    public static MainActivity settleToMain(Activity top, int tries) throws InterruptedException {
        for (int i = 0; i < tries && !(top instanceof MainActivity); i++) top = settle(top, 3000);
        assertEquals(MainActivity.class, top.getClass());
        return (MainActivity) top;
    }

    private static Intent nextStarted(Activity top) {
        Intent next = shadowOf(top).getNextStartedActivity();
        if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next;
    }

    @SuppressWarnings("unchecked")
    private static Activity follow(Activity top, Intent next) {
        try {
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            ActivityController<? extends Activity> current = controllerOf(top);
            if (current != null && !top.isFinishing()) current.pause().stop();
            else if (current != null) { current.pause().stop().destroy(); controllers.remove(current); }
            return launch(type, next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Activity back(Activity top) {
        ActivityController<? extends Activity> current = controllerOf(top);
        current.pause().stop().destroy();
        controllers.remove(current);
        ActivityController<? extends Activity> below = controllers.get(controllers.size() - 1);
        below.restart();
        try { // the result of an activity started for one goes back to its caller
            shadowOf(below.get()).receiveResult(current.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
        } catch (NullPointerException notStartedForResult) {
            // an activity started without asking for a result
        }
        below.resume();
        return below.get();
    }

    /** The user leaves the app (Home) and comes back to it; returns the activity then on top. */
    public static Activity leaveAndComeBack(Activity top) throws InterruptedException {
        ActivityController<? extends Activity> current = controllerOf(top);
        current.pause().stop();
        current.restart().resume();
        return settle(top, 3000);
    }

    private static ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> c : controllers) if (c.get() == activity) return c;
        return null;
    }

    /** The texts that are shown on the activity's screen, in layout order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts that the view and those within it show, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** The dialog of the activity's dialog fragment of that tag. */
    public static Dialog dialog(Activity activity, String tag) {
        return ((DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    public static void screenshot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
