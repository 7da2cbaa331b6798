package com.nornevik.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.Checkable;
import android.widget.TextView;

import com.nornevik.tv.activity.ActivityStack;
import com.nornevik.tv.activity.adapter.PicFlowManager;
import com.nornevik.tv.cache.BitmapCache;
import com.nornevik.tv.event.ThumbnailLoader;
import com.nornevik.tv.lib.SessionManager;
import com.nornevik.tv.lib.account.NornevikController;
import com.nornevik.tv.lib.account.YunosAccountHelper;
import com.nornevik.tv.lib.login.LoginState;
import com.nornevik.tv.lib.login.SpaceInfo;
import com.nornevik.tv.lib.login.auth.TokenInfo;
import com.nornevik.tv.lib.prefs.AppPreferences;
import com.nornevik.tv.lib.prefs.UserInfoPreferences;
import com.nornevik.tv.lib.provider.NornevikProvider;
import com.nornevik.tv.lib.thumbnail.ThumbnailManager;
import com.nornevik.tv.standin.StandInServer;
import com.nornevik.tv.standin.TvBox;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.locks.LockSupport;
import java.util.stream.Stream;

/**
 * The device's part, for the launcher and the screen tests (inside a Robolectric test; with
 * {@code instrumentedPackages = "com.nornevik.tv"} the app's System.currentTimeMillis is the device
 * clock that pass() moves): starts the stand-in server and the app's LAUNCHER activity, then acts as
 * the TV. Before and after every step it runs what is due on the main thread (the app's threads post
 * there while the TV waits), starts the activities the app asks for, closes the finished ones (their
 * result goes to the caller) and keeps the activity stack; keys go to the focused window, as a remote
 * control's do.
 */
public class TvDevice {
    /** The stand-in server (one runs per JVM). */
    public static StandInServer server;

    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Bottom first, top last; the top is the shown activity.
     */
    private final List<Shown> stack = new ArrayList<Shown>();
    private final List<String> notes = new ArrayList<String>();
    private int toasts;
    /**
     * The first exception from a step, kept until the end of waitIdle.
     */
    private RuntimeException failure;

    /** A started activity and who asked for it. */
    private static class Shown {
        ActivityController<? extends Activity> controller;
        Shown caller;
        Intent request;
        int requestCode;
        /**
         * Kept so pause, stop, restart and resume each run only once per change of state.
         */
        boolean started, resumed;
        /**
         * Results from activities this one started; they are delivered when it resumes again.
         */
        final List<Runnable> results = new ArrayList<Runnable>();

        Activity activity() {
            return controller.get();
        }
    }

    /**
     * A new app process: the test sandbox keeps the app's singletons (and the provider's open database) from
     * the test before, so they are forgotten, the thumbnail caches too.
     */
    public static void newProcess() {
        // Each class keeps its singleton in a static field named "instance"; setStaticField throws
        // for a class without one.
        for (Class<?> c : new Class<?>[] {SessionManager.class, UserInfoPreferences.class, AppPreferences.class,
                TokenInfo.class, LoginState.class, SpaceInfo.class, NornevikController.class, YunosAccountHelper.class,
                ActivityRecorder.class, AppGlobals.class, ActivityStack.class, PicFlowManager.class, BitmapCache.class,
                ThumbnailLoader.class, ThumbnailManager.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        ReflectionHelpers.setStaticField(ActivityStack.class, "exitInstance", null);
        ReflectionHelpers.setStaticField(NornevikProvider.class, "database", null);
    }

    /** Copies the sample data folder (stubs/server/data) into the folder given, which may exist already. */
    public static File copySampleData(File to) throws IOException {
        Path from = new File("stubs/server/data").toPath();
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk lists a folder before what is inside it, so each folder exists before
            // files are copied into it.
            for (Path p : (Iterable<Path>) files::iterator) {
                Path target = to.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return to;
    }

    /** Starts the server (unless running), the TV box mode if asked, and the app's LAUNCHER activity. */
    public static TvDevice start(File data, boolean box) throws Exception {
        // The device clock starts at the host's present time.
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        Object running = System.getProperties().get(StandInServer.class.getName());
        // The server is kept in the system properties, which all sandboxes share; the static field
        // belongs to this class loader alone.
        if (server == null || running != server) {
            // the ports take one server: stop the one another sandbox (class loader) started
            if (running != null) {
                // By reflection, since the running object's class comes from another class loader
                // and a cast to this StandInServer would fail.
                running.getClass().getMethod("stop").invoke(running);
            }
            server = StandInServer.start(data);
            System.getProperties().put(StandInServer.class.getName(), server);
        }
        if (box) {
            String[] account = server.systemAccount();
            TvBox.install(account[0], account[1]);
        }
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(false);
        // a screen frame moves device time on by the frame delay: with Robolectric's 15 ms a spinner that
        // turns while a photo loads would move it seconds on while the test only waits for the load
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
        TvDevice tv = new TvDevice();
        // a TV box's heap: Robolectric's 16 MB leaves the bitmap cache less than one full-screen photo
        shadowOf((ActivityManager) tv.app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(192);
        // every Android device has an id of its own, 64 random bits in hex
        Settings.Secure.putString(tv.app.getContentResolver(), Settings.Secure.ANDROID_ID,
                String.format("%016x", new Random().nextLong()));
        // The launch activity opens and runs until idle before start returns.
        tv.launch();
        return tv;
    }

    /** Opens the app's LAUNCHER activity from the TV's home screen (the process and its data stay). */
    public void launch() {
        if (activity() != null) {
            throw new IllegalStateException("the app is open; it starts from the home screen");
        }
        // Request code -1: reap gives no result to anyone when it closes.
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null, -1);
        waitIdle();
    }

    /** The current (top) activity, or null when the app has closed. */
    public Activity activity() {
        return top() == null ? null : top().activity();
    }

    private Shown top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** A remote-control key (DPAD_UP/DOWN/LEFT/RIGHT/CENTER, ENTER, BACK, MENU, ...) to the focused window. */
    public void key(String name) {
        int code = KeyEvent.keyCodeFromString(name.startsWith("KEYCODE_") ? name : "KEYCODE_" + name);
        // Settled first, so the key goes to a window that has already been opened or closed.
        settle();
        View root = null;
        for (View w : windows()) {
            int flags = ((WindowManager.LayoutParams) w.getLayoutParams()).flags;
            // The windows are listed topmost last, so the last focusable one, such as a dialog
            // over its activity, takes the key.
            root = (flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0 ? w : root;
        }
        if (code == KeyEvent.KEYCODE_UNKNOWN || root == null) {
            throw new IllegalArgumentException(root == null ? "no window" : "unknown key " + name);
        }
        View window = root;
        // Down and up share one time, as a quick press.
        long now = SystemClock.uptimeMillis();
        step(() -> {
            // The focus moves only when no view used the DOWN event, as with a real remote.
            if (!window.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0))) {
                navigate(window, code);
            }
            window.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
        });
        waitIdle();
    }

    /** Moves the focus as ViewRootImpl does with an arrow key that no view handled. */
    private static void navigate(View root, int code) {
        // dir is 0 for keys other than the arrows, which never move the focus.
        int dir = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN
                ? View.FOCUS_DOWN : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        View focused = root.findFocus();
        View next = dir == 0 || focused == null ? null : focused.focusSearch(dir);
        // An arrow with nothing focused gives the window its default focus, as the first press
        // does on a device.
        if (dir != 0 && focused == null) {
            root.restoreDefaultFocus();
        } else if (next != null && next != focused && root instanceof ViewGroup) {
            // The focused rectangle is carried into next's coordinates so that next's requestFocus
            // can pick the child nearest it.
            Rect rect = new Rect();
            focused.getFocusedRect(rect);
            ((ViewGroup) root).offsetDescendantRectToMyCoords(focused, rect);
            ((ViewGroup) root).offsetRectIntoDescendantCoords(next, rect);
            next.requestFocus(dir, rect);
        }
    }

    /** The shown view of that R.id name in the open windows, the topmost first. */
    public View find(String idName) {
        // An unknown name gives id 0; the loop then does not run and the lookup throws.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0 && id != 0; i--) {
            View v = windows.get(i).findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        throw new IllegalArgumentException("no view #" + idName + " on the screen");
    }

    public void click(String idName) {
        settle();
        // find runs outside step, so a missing view throws at once instead of at the end of
        // waitIdle.
        step(find(idName)::performClick);
        waitIdle();
    }

    public void text(String idName, String text) {
        settle();
        // A view that is not a TextView throws ClassCastException here.
        TextView view = (TextView) find(idName);
        step(() -> view.setText(text));
        waitIdle();
    }

    public void network(boolean on) {
        settle();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, which ActivityTracker passes on as -1.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED) : null);
        send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,
                !on));
    }

    /** The screen goes off (the top activity pauses and stops; ACTION_SCREEN_OFF) and on (it resumes). */
    public void screenOff() {
        settle();
        Shown top = top();
        // Only a resumed top pauses and stops; with the app closed, only the broadcast is sent.
        if (top != null && top.resumed) {
            top.resumed = top.started = false;
            step(() -> top.controller.pause().stop());
        }
        // send settles first, and its reap restarts and resumes the top, so the screen is back on
        // before ACTION_SCREEN_OFF goes out.
        send(new Intent(Intent.ACTION_SCREEN_OFF));
    }

    /** A broadcast from the system, to the manifest's and the registered receivers. */
    public void send(Intent intent) {
        settle();
        step(() -> app.sendBroadcast(intent));
        waitIdle();
    }

    /** Lets device time pass (the main looper's clock), a second at a time. */
    public void pass(long ms) {
        // At most a second a step, settling between steps: 2500 ms runs as 1000, 1000 and 500. A
        // value of 0 or less only waits.
        for (long left = ms; left > 0; left -= 1000) {
            long chunk = Math.min(left, 1000);
            step(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(chunk)));
            settle();
        }
        waitIdle();
    }

    /**
     * Lets background work finish: runs the main looper while other threads work or tasks come, until
     * all has been quiet for 200 ms (10 s at most); tasks due within a second of device time run too.
     * An app exception met on the way is thrown at the end.
     */
    public void waitIdle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Delayed tasks due within a second run now; later ones wait for pass.
        long limit = SystemClock.uptimeMillis() + 1000;
        // Each round parks 25 ms, so 8 quiet rounds are 200 ms and 400 rounds are 10 s at most.
        for (int quiet = 0, i = 0; quiet < 8 && i < 400; i++) {
            quiet = settle() || busy() ? 0 : quiet + 1;
            long next = looper.getNextScheduledTaskTime().toMillis();
            // A time of 0 is taken as no task scheduled.
            if (quiet > 0 && next > 0 && next <= limit) {
                // max(0, ...) runs an overdue task without moving the clock back.
                step(() -> looper.idleFor(Duration.ofMillis(Math.max(0, next - SystemClock.uptimeMillis()))));
                quiet = 0;
            } else {
                LockSupport.parkNanos(25000000L);
            }
        }
        // Cleared before the throw, so the next waitIdle starts without it.
        RuntimeException e = failure;
        failure = null;
        if (e != null) {
            throw e;
        }
    }

    /** True while another thread runs, other than waiting on a socket, selector or pipe. */
    private static boolean busy() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            StackTraceElement[] frames = e.getValue();
            // A thread blocked in native I/O still reports RUNNABLE, so its top frame is matched
            // by name to tell it from real work.
            if (e.getKey() != Thread.currentThread() && e.getKey().getState() == Thread.State.RUNNABLE
                    && frames.length > 0 && !(frames[0].isNativeMethod() && frames[0].getMethodName()
                    .matches("wait|poll|epollWait|accept0?|socketAccept|(socketR|r)ead0|readBytes"
                            + "|waitForReferencePendingList"))) {
                return true;
            }
        }
        return false;
    }

    /** Runs a step of the app; an exception it throws is kept for the end of waitIdle. */
    private void step(Runnable r) {
        try {
            r.run();
        } catch (RuntimeException e) {
            // Only the first exception is kept; later ones are dropped.
            failure = failure == null ? e : failure;
        }
    }

    /** The TV's work after the app's: what is due on the main thread, activities to start and to close. */
    private boolean settle() {
        boolean any = false;
        // At most 50 rounds, so activities that keep starting others cannot hold the TV for ever.
        for (int round = 0; round < 50; round++) {
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            // Read before idle() runs, so tasks that were pending count as work.
            boolean work = !looper.isIdle();
            step(looper::idle);
            Object instrumentation = Shadow.extract(((ActivityThread) RuntimeEnvironment.getActivityThread())
                    .getInstrumentation());
            List<IntentForResult> started = new ArrayList<IntentForResult>();
            // Each one is put first, which reverses the order the shadow gives them out; they open
            // in that reversed order, the last opened ending on top.
            for (IntentForResult i; (i = ReflectionHelpers.callInstanceMethod(instrumentation,
                    "getNextStartedActivityForResult")) != null; ) {
                started.add(0, i);
            }
            // Cleared so the same intents do not open again next round.
            ReflectionHelpers.callInstanceMethod(instrumentation, "clearNextStartedActivities");
            // Taken before any opens, so everything started in this round reports to the same
            // caller.
            Shown caller = top();
            for (IntentForResult i : started) {
                open(i.intent, caller, i.requestCode);
                work = true;
            }
            // A single | so reap runs even when there was other work.
            if (!(work | reap(true))) {
                return any;
            }
            any = true;
        }
        return any;
    }

    /** Starts the activity an intent names on top; CLEAR_TOP first finishes it and those above it. */
    private void open(Intent intent, Shown caller, int requestCode) {
        // An intent that resolves to nothing is noted and shown with the next screen.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            notes.add("no activity handles " + intent);
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            boolean found = false;
            for (Shown s : stack) {
                // found stays true from the first match up, so that activity and all above it
                // finish.
                found |= s.activity().getClass().getName().equals(info.activityInfo.name);
                if (found) {
                    s.activity().finish();
                }
            }
            // The new top is not resumed here; the activity about to open takes its place.
            reap(false);
        }
        Shown below = top();
        // The old top pauses before the new one is created, and stops only after the new one
        // resumes, the order Android uses.
        if (below != null && below.resumed) {
            below.resumed = false;
            step(below.controller::pause);
        }
        Shown s = new Shown();
        // Loaded through this class loader, so the class is the sandbox's instrumented one.
        s.controller = Robolectric.buildActivity(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                info.activityInfo.name).asSubclass(Activity.class), intent);
        s.caller = caller;
        s.request = intent;
        s.requestCode = requestCode;
        stack.add(s);
        step(s.controller::create);
        // An activity that finishes in onCreate is never started; the next reap removes it.
        if (!s.activity().isFinishing()) {
            s.started = s.resumed = true;
            step(() -> s.controller.start().postCreate(null));
            step(s.controller::resume);
            step(() -> s.controller.visible().topActivityResumed(true).windowFocusChanged(true));
            if (below != null && below.started) {
                below.started = false;
                step(below.controller::stop);
            }
        }
    }

    /** Closes the finished activities (the result to the caller), resumes the new top if asked. */
    private boolean reap(boolean resume) {
        boolean any = false;
        // From the top down, so removing an entry leaves the indexes still to be visited
        // unchanged.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Shown s = stack.get(i);
            if (!s.activity().isFinishing() && !s.activity().isDestroyed()) {
                continue;
            }
            any = true;
            stack.remove(i);
            if (s.resumed) {
                step(s.controller::pause);
            }
            // No result when the request code is negative (launch) or there is no caller.
            if (s.requestCode >= 0 && s.caller != null) {
                // Run when the caller resumes, after its restart and before onResume, as Android
                // delivers onActivityResult.
                s.caller.results.add(() -> shadowOf(s.caller.activity()).receiveResult(s.request,
                        shadowOf(s.activity()).getResultCode(), shadowOf(s.activity()).getResultIntent()));
            }
            if (s.started) {
                step(s.controller::stop);
            }
            if (!s.activity().isDestroyed()) {
                step(s.controller::destroy);
            }
        }
        Shown top = top();
        if (resume && top != null && !top.resumed) {
            // A top that was stopped restarts first.
            if (!top.started) {
                top.started = true;
                step(top.controller::restart);
            }
            top.results.forEach(this::step);
            top.results.clear();
            top.resumed = true;
            step(() -> top.controller.resume().topActivityResumed(true).windowFocusChanged(true));
        }
        return any;
    }

    /** The shown windows of the top activity (its own, then its dialogs and popups), the topmost last. */
    private List<View> windows() {
        List<View> windows = new ArrayList<View>();
        Activity top = activity();
        if (top == null) {
            return windows;
        }
        View decor = top.getWindow().getDecorView();
        Set<IBinder> tokens = new HashSet<IBinder>();
        // Dialogs hold the activity's token, popups their parent window's; adding each kept
        // window's token lets a popup on a dialog in when it is listed after the dialog.
        tokens.add(top.getActivityToken());
        tokens.add(decor.getWindowToken());
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) root.getLayoutParams();
            // Other activities' base windows are left out; system windows are kept whatever their
            // token.
            if ((root == decor || p.type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION
                    && (tokens.contains(p.token) || p.type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW))
                    && root.getVisibility() == View.VISIBLE) {
                windows.add(root);
                tokens.add(root.getWindowToken());
            }
        }
        return windows;
    }

    /** What the TV shows: the activity stack, then each window's shown views with id, text and focus. */
    public String screen() {
        StringBuilder b = new StringBuilder("activities:");
        for (Shown s : stack) {
            b.append(' ').append(s.activity().getClass().getSimpleName());
        }
        b.append(stack.isEmpty() ? " none (the app has closed)\n" : "\n");
        for (String note : notes) {
            b.append("device: ").append(note).append('\n');
        }
        notes.clear();
        for (View w : windows()) {
            int type = ((WindowManager.LayoutParams) w.getLayoutParams()).type;
            // Window types below 1000 are application windows, 1000 to 1999 sub-windows, 2000 and
            // above system windows.
            b.append(type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION ? "[activity]\n" : type < 1000
                    ? "[dialog]\n" : type < 2000 ? "[popup]\n" : "[window]\n");
            tree(b, w, "");
            View focus = w.findFocus();
            if (focus != null && !focus.isShown()) {
                b.append("(focus on the hidden ").append(label(focus)).append(")\n");
            }
        }
        // toasts counts those already shown, so each new toast is printed once, and only the
        // latest.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            b.append("[toast] \"").append(ShadowToast.getTextOfLatestToast()).append("\"\n");
        }
        return b.toString();
    }

    private void tree(StringBuilder b, View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        b.append(indent).append(label(v));
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // An empty field with a hint shows the hint instead.
            boolean hint = t.getText().length() == 0 && t.getHint() != null;
            // Newlines are escaped so each view stays on one line.
            b.append(hint ? " (hint \"" : " \"").append(String.valueOf(hint ? t.getHint() : t.getText())
                    .replace("\n", "\\n")).append(hint ? "\")" : "\"");
        }
        b.append(v.isFocused() ? " [focused]" : "").append(v.isSelected() ? " [selected]" : "")
                .append(v instanceof Checkable && ((Checkable) v).isChecked() ? " [checked]" : "")
                .append(v.isEnabled() ? "" : " [disabled]").append('\n');
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            tree(b, ((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }

    /** The view's class and the name of its resource id (ids made in code have none). */
    private String label(View v) {
        String name = v.getClass().getName().substring(v.getClass().getName().lastIndexOf('.') + 1);
        try {
            // Ids not from resources make getResourceEntryName throw; the view then shows its
            // class alone.
            return v.getId() == View.NO_ID ? name : name + " #" + app.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return name;
        }
    }

    /** Writes what the TV shows (the top activity with its dialogs and popups) as a PNG. */
    public void screenshot(File png) throws IOException {
        List<View> windows = windows();
        if (windows.isEmpty()) {
            throw new IllegalStateException("nothing on the screen");
        }
        // The screen takes the size of the first window, the activity's own.
        Rect screen = new Rect(0, 0, windows.get(0).getWidth(), windows.get(0).getHeight());
        Bitmap bitmap = Bitmap.createBitmap(screen.width(), screen.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View w : windows) {
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) w.getLayoutParams();
            if ((p.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // The dim covers what is drawn so far: dimAmount 0.6 gives black at alpha 153.
                canvas.drawColor(Color.argb((int) (255 * p.dimAmount), 0, 0, 0));
            }
            Rect at = new Rect();
            // Places each window by its gravity and x/y offset, as the window manager does.
            Gravity.apply(p.gravity, w.getWidth(), w.getHeight(), screen, p.x, p.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            w.draw(canvas);
            canvas.restore();
        }
        // getAbsoluteFile gives a bare file name a parent folder to create.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
