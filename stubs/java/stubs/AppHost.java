package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for Android's launcher and activity manager, with Robolectric as the device: resolves
 * the manifest's MAIN/LAUNCHER activity and starts it, runs the main looper while the app's
 * background threads work in real time, starts each activity the app asks for (an intent for
 * another app, such as the browser, is only recorded), closes finished ones, and shows each screen:
 * the activity's class, the texts on it, an open dialog, a new toast, and a PNG of the window.
 */
public final class AppHost {

    private final PrintStream out;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> otherApps = new ArrayList<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    /** For each started activity: the one that started it, which gets its result when it closes. */
    private final Map<Activity, Activity> requesters = new HashMap<>();
    private final Map<Activity, Intent> requests = new HashMap<>();
    private Dialog shownDialog;
    private CharSequence shownToast;

    public AppHost(PrintStream out) {
        this.out = out;
        // The device has no SDK-sandbox activities: with that platform feature on, Robolectric's
        // package manager fails LocalActivityManager, which starts the app's embedded screens.
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
        // The device's contacts and media providers (Robolectric has neither).
        ContactsProviderStandIn.install();
        MediaProviderStandIn.install();
    }

    /** What the launcher does: the MAIN/LAUNCHER activity of the manifest, started fresh. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("the manifest names no MAIN/LAUNCHER activity");
        }
        return start(intent);
    }

    /** Starts the activity an intent names, as the activity manager would. */
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            requesters.put(controller.get(), current());
            requests.put(controller.get(), intent);
            if (!stack.isEmpty()) {
                // the one below goes to the background (paused and stopped, with its embedded
                // screens), as on a device; it is restarted when it comes back to the front
                stack.get(stack.size() - 1).windowFocusChanged(false).pause().stop();
            }
            stack.add(controller);
            controller.setup();
            // The window on top has the input focus, as on a device (a search field's dropdown needs it).
            controller.windowFocusChanged(true);
            idle();
            show(controller.get());
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity " + intent.getComponent(), e);
        }
    }

    /** The activity on top, or null when the app has closed all of them. */
    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Intents for other apps (browser, SMS, contacts...) the app has sent, in order. */
    public List<Intent> otherApps() {
        return otherApps;
    }

    /** Runs the app for about ms of its time, following what it starts and closes. */
    public Activity run(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            step();
        }
        return current();
    }

    /** Runs the app until the activity on top is of the given type, or fails after ms. */
    public <T extends Activity> T runUntil(Class<T> type, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (type.isInstance(current())) {
                return type.cast(current());
            }
            step();
        }
        if (type.isInstance(current())) {
            // the last slice (a busy machine may make it long) brought it
            return type.cast(current());
        }
        throw new AssertionError("after " + ms + " ms the screen is " + describe(current()) + ", not " + type.getSimpleName());
    }

    /** One slice: the main looper's due work, 50 ms of app time, then started and finished activities. */
    public void step() {
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        follow();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void follow() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                next.setComponent(next.resolveActivity(app.getPackageManager()));
            }
            if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                start(next);
            } else {
                otherApps.add(next);
                out.println("-> another app: " + next);
            }
        }
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            startService(service);
        }
        Activity top = current();
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing() || c.get().isDestroyed()) {
                if (!c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                }
                stack.remove(i);
                out.println("<- closed " + c.get().getClass().getSimpleName());
                deliverResult(c.get());
            }
        }
        if (current() != top && current() != null) {
            // the one below comes back to the front
            stack.get(stack.size() - 1).restart().resume().windowFocusChanged(true);
            show(current());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
            shownDialog = dialog;
            out.println("   dialog:" + texts(dialog.getWindow().getDecorView()));
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(shownToast)) {
            shownToast = toast;
            out.println("   toast: " + toast);
        }
    }

    /** As the activity manager does: a result goes back to the activity that asked for it. */
    private void deliverResult(Activity closed) {
        Activity requester = requesters.remove(closed);
        Intent request = requests.remove(closed);
        if (requester == null || requester.isDestroyed()) {
            return;
        }
        Object instrumentation = Shadow.extract(((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
        Object target;
        try {
            target = ReflectionHelpers.callInstanceMethod(instrumentation, "getTargetAndRequestCodeForIntent",
                    ReflectionHelpers.ClassParameter.from(Intent.class, request));
        } catch (RuntimeException e) {
            return; // started by the host itself, not by the app
        }
        String child = ShadowEmbeddedActivity.askedByChild(request);
        if (child != null) {
            // asked for by an activity the requester embeds (a tab): the group hands it the result
            ReflectionHelpers.callInstanceMethod(Activity.class, requester, "dispatchActivityResult",
                    ReflectionHelpers.ClassParameter.from(String.class, child),
                    ReflectionHelpers.ClassParameter.from(int.class, ReflectionHelpers.getField(target, "requestCode")),
                    ReflectionHelpers.ClassParameter.from(int.class, shadowOf(closed).getResultCode()),
                    ReflectionHelpers.ClassParameter.from(Intent.class, shadowOf(closed).getResultIntent()),
                    ReflectionHelpers.ClassParameter.from(android.app.ComponentCaller.class, null),
                    ReflectionHelpers.ClassParameter.from(String.class, "result"));
        } else if ((Integer) ReflectionHelpers.getField(target, "requestCode") >= 0) {
            shadowOf(requester).receiveResult(request, shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
        }
    }

    /** As the activity manager does for the app's own services: creates the service and starts it. */
    private void startService(Intent intent) {
        try {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            ServiceController<? extends Service> controller = services.get(type);
            if (controller == null) {
                controller = Robolectric.buildService(type, intent).create();
                services.put(type, controller);
                out.println("-> service " + type.getSimpleName());
            }
            controller.withIntent(intent).startCommand(0, services.size());
        } catch (ClassNotFoundException e) {
            otherApps.add(intent);
        }
    }

    /** A service of the app the host has started, or null. */
    public <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> controller = services.get(type);
        return controller == null ? null : type.cast(controller.get());
    }

    /** Prints the screen: the activity's class and the texts it shows. */
    public void show(Activity activity) {
        out.println("== " + describe(activity));
    }

    public static String describe(Activity activity) {
        if (activity == null) {
            return "(no activity)";
        }
        return activity.getClass().getName() + texts(activity.getWindow().getDecorView());
    }

    /** The texts (and empty fields' hints) of the shown views, in layout order. */
    public static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText();
            if (text.length() == 0 && view instanceof EditText && tv.getHint() != null) {
                sb.append("\n   [").append(view.getClass().getSimpleName()).append(" hint] ").append(tv.getHint());
            } else if (text.length() > 0) {
                sb.append("\n   [").append(view.getClass().getSimpleName()).append("] ").append(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    /** Writes a PNG of the window on top (the open dialog's, if one shows over it). */
    public void screenshot(File file) throws Exception {
        Activity activity = current();
        if (activity == null) {
            throw new IllegalStateException("no screen to capture");
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (shownDialog != null && shownDialog.isShowing()) {
            View dialogRoot = shownDialog.getWindow().getDecorView();
            canvas.translate((bitmap.getWidth() - dialogRoot.getWidth()) / 2f, (bitmap.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        out.println("   screenshot: " + file);
    }
}
