package com.drarivan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Android's part of running the app under Robolectric, as a phone does it: the launcher starts the
 * MAIN/LAUNCHER activity; every activity the app starts is built from the recorded intent, on a task
 * stack (CLEAR_TOP/SINGLE_TOP as Android handles them, the one below paused and stopped, resumed
 * when the top one finishes, results handed back to the caller); the main looper runs with real
 * time, so the app's own threads and delayed messages go on together. An activity is created in
 * the orientation its manifest entry asks for; the screen turns to the orientation the activity on
 * top asks for, and draws a frame after each round. After runServices(), every service the app
 * starts (by class or by its action) is created and started as well; a test that runs them ends
 * them with endAll().
 */
public class Host {

    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        int orientation;        // the screen orientation it was last laid out for

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
            this.orientation = controller.get().getResources().getConfiguration().orientation;
        }
    }

    /** Launched apps not yet ended: their threads and services still run, as they would in a process left alive. */
    private static final List<Host> live = new ArrayList<>();

    public final Application app = RuntimeEnvironment.getApplication();
    private final List<Entry> stack = new ArrayList<>();
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    private boolean runsServices = false;
    private int startId = 0;
    private Intent outside;

    /** Starts the manifest's launcher activity, as the phone's launcher does (the mail server it sends to is up). */
    public static Host launch() {
        com.drarivan.lgUtil.lgMailServer.start();
        Host host = new Host();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(host.app.getPackageName());
        ResolveInfo launcher = host.app.getPackageManager().resolveActivity(main, 0);
        if (launcher == null || launcher.activityInfo == null) {
            throw new AssertionError("The manifest names no MAIN/LAUNCHER activity");
        }
        main.setClassName(host.app, launcher.activityInfo.name);
        live.add(host);
        host.start(main);
        return host;
    }

    /**
     * Ends every launched app still running, also those of earlier tests, as the end of their
     * process would: activities from the top down, then services; a service's wish to start again
     * goes with it.
     */
    public static void endAll() {
        while (!live.isEmpty()) {
            live.remove(live.size() - 1).end();
        }
    }

    private void end() {
        boolean top = true;
        while (!stack.isEmpty()) {
            Entry e = stack.remove(stack.size() - 1);
            if (top) {
                e.controller.pause().stop();
                top = false;
            }
            e.controller.destroy();
        }
        for (ServiceController<? extends Service> c : services) {
            c.destroy();
        }
        services.clear();
        shadowOf(app).clearStartedServices();
    }

    /** From now on (and for those asked for already) services the app starts are run. */
    public Host runServices() {
        runsServices = true;
        return this;
    }

    /** The running service of class cls, or null. */
    public <T extends Service> T service(Class<T> cls) {
        for (ServiceController<? extends Service> c : services) {
            if (cls.isInstance(c.get())) {
                return cls.cast(c.get());
            }
        }
        return null;
    }

    /** Starts an activity from outside the app (a notification, another app), on this task. */
    public Activity start(Intent intent) {
        push(intent, -1);
        return top();
    }

    /** The activity on screen, or null when the task is empty. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** Lets ms of real time pass, with the main looper running. */
    public void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            step(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Runs until an activity of class cls is on screen; fails after timeoutMs. */
    public <T extends Activity> T waitFor(Class<T> cls, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            Activity a = top();
            if (cls.isInstance(a) && !a.isFinishing()) {
                return cls.cast(a);
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Expected " + cls.getSimpleName() + " on screen, found "
                        + (a == null ? "none" : a.getClass().getSimpleName()));
            }
            step(20);
        }
    }

    /** Runs until cond holds; fails after timeoutMs. */
    public void waitUntil(String what, long timeoutMs, java.util.function.BooleanSupplier cond) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            step(20);
        }
    }

    /** Taps the view with this id on the screen on top. */
    public void click(int id) {
        View v = top().findViewById(id);
        if (v == null) {
            throw new AssertionError("No view " + app.getResources().getResourceEntryName(id) + " on "
                    + top().getClass().getSimpleName());
        }
        click(v);
    }

    public void click(View v) {
        v.performClick();
        step(0);
    }

    /** Taps the view with this id in the dialog shown last. */
    public void clickInDialog(int id) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing() || d.findViewById(id) == null) {
            throw new AssertionError("No dialog showing " + app.getResources().getResourceEntryName(id));
        }
        click(d.findViewById(id));
    }

    /** The last screen outside the app (system settings, image picker) that the app opened, or null. */
    public Intent outside() {
        return outside;
    }

    /**
     * The user goes to the screen outside the app that it opened last: the app's screen on top is
     * paused and stopped, meanwhile runs (what the user does there), and Back brings it back.
     */
    public void returnFromOutside(Runnable meanwhile) {
        if (outside == null) {
            throw new AssertionError("The app opened no screen outside itself");
        }
        outside = null;
        ActivityController<? extends Activity> c = stack.get(stack.size() - 1).controller;
        c.pause().stop();
        meanwhile.run();
        c.restart().resume();
        step(0);
    }

    /** The phone joins the WiFi network ssid. */
    public static void joinWiFi(String ssid) {
        android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((android.net.wifi.WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** After a test: the app's singleton outlives it, so its cameras go, and the stand-in cameras' state. */
    public static void forgetCameras() {
        com.drarivan.lgp2plib.lgP2PMange mange = com.drarivan.lgp2plib.lgP2PMange.getInstance();
        for (com.drarivan.lgp2plib.LgP2P dev : mange.P2PDevList) {
            dev.DestroyLgP2P();
        }
        mange.P2PDevList.clear();
        mange.P2PDev = null;
        mange.NewAddIpcDid = null;
        com.drarivan.lgp2plib.ShadowLgP2P.reset();
    }

    /** A test class's rule: forgetCameras() after each test. */
    public static org.junit.rules.TestRule forgetsCameras() {
        return new org.junit.rules.ExternalResource() {
            @Override
            protected void after() {
                forgetCameras();
            }
        };
    }

    /**
     * A test class's rule: before each test the devices an earlier test in this JVM listed go, as on
     * a phone the app starts afresh; after it every launched app ends and the stand-in cameras
     * forget their state.
     */
    public static org.junit.rules.TestRule freshApp() {
        return new org.junit.rules.ExternalResource() {
            @Override
            protected void before() {
                com.drarivan.lgp2plib.lgP2PMange.getInstance().P2PDevList.clear();
            }

            @Override
            protected void after() {
                endAll();
                com.drarivan.lgp2plib.ShadowLgP2P.reset();
            }
        };
    }

    /** Types text into the text field with this id on a. */
    public static void type(Activity a, int id, String text) {
        ((android.widget.TextView) a.findViewById(id)).setText(text);
    }

    /** The phone's Back key. */
    public void back() {
        top().onBackPressed();
        step(0);
    }

    /**
     * The phone turns to the orientation the activity on top asked for (setRequestedOrientation):
     * each round does it (see turn(Entry)); this runs one.
     */
    public void turn() {
        step(0);
    }

    /** One round: real time ms, the looper idled for the same time, the app's start/finish requests carried out. */
    private void step(long ms) {
        if (ms > 0) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        } else {
            shadowOf(Looper.getMainLooper()).idle();
        }
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent started = runsServices ? shadowOf(app).getNextStartedService() : null;
            if (started != null) {
                startService(started);
                changed = true;
            }
            Activity top = top();
            if (top != null) {
                ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
                if (next != null) {
                    shadowOf(app).getNextStartedActivity();
                    if (next.intent.getComponent() != null
                            && app.getPackageName().equals(next.intent.getComponent().getPackageName())) {
                        push(next.intent, next.requestCode);
                    } else {
                        outside = next.intent;
                    }
                    changed = true;
                }
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().isFinishing()) {
                    pop(i);
                    changed = true;
                    break;
                }
            }
            if (!stack.isEmpty() && turn(stack.get(stack.size() - 1))) {
                changed = true;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the screen draws a frame: scrolls and flings move on
        if (!stack.isEmpty()) {
            top().getWindow().getDecorView().draw(new Canvas());
        }
    }

    /**
     * Turns the screen to what the activity on top asks for (setRequestedOrientation, else its
     * manifest entry), the phone held upright otherwise, and tells the activity; true when it turned.
     */
    private boolean turn(Entry e) {
        Activity a = e.controller.get();
        int o = a.getRequestedOrientation();
        int want = hold(o != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED ? o : manifestOrientation(a.getComponentName()));
        if (e.orientation == want) {
            return false;
        }
        // a turn changes the orientation and the screen size, nothing else (the app's own locale stays)
        e.controller.configurationChange(new Configuration(app.getResources().getConfiguration()),
                app.getResources().getDisplayMetrics(), ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE);
        e.orientation = want;
        return true;
    }

    /** The phone is held as screen orientation o asks (landscape, else upright); the orientation it gives. */
    private int hold(int o) {
        boolean land = o == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || o == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || o == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE || o == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
        int want = land ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        if (app.getResources().getConfiguration().orientation != want) {
            RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
        }
        return want;
    }

    private int manifestOrientation(ComponentName cn) {
        try {
            return app.getPackageManager().getActivityInfo(cn, 0).screenOrientation;
        } catch (PackageManager.NameNotFoundException ex) {
            throw new AssertionError(ex);
        }
    }

    private void push(Intent intent, int requestCode) {
        String cls = intent.getComponent().getClassName();
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().getClass().getName().equals(cls)) {
                    while (stack.size() > i + 1) {
                        Entry e = stack.remove(stack.size() - 1);
                        e.controller.get().finish();
                        e.controller.pause().stop().destroy();
                    }
                    Entry kept = stack.get(i);
                    if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                        kept.controller.newIntent(intent).restart().resume();
                        return;
                    }
                    stack.remove(i);
                    kept.controller.get().finish();
                    kept.controller.destroy();
                    break;
                }
            }
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.pause();
        }
        hold(manifestOrientation(intent.getComponent()));
        ActivityController<? extends Activity> c = Robolectric.buildActivity(activityClass(cls), intent);
        c.setup();
        if (stack.size() > 0) {
            stack.get(stack.size() - 1).controller.stop();
        }
        stack.add(new Entry(c, intent, requestCode));
    }

    private void startService(Intent intent) {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo found = app.getPackageManager().resolveService(intent, 0);
            if (found == null) {
                return;
            }
            cn = new ComponentName(found.serviceInfo.packageName, found.serviceInfo.name);
        }
        for (ServiceController<? extends Service> c : services) {
            if (c.get().getClass().getName().equals(cn.getClassName())) {
                c.withIntent(intent).startCommand(0, ++startId);
                return;
            }
        }
        ServiceController<? extends Service> c = Robolectric.buildService(serviceClass(cn.getClassName()), intent);
        services.add(c);
        c.create().startCommand(0, ++startId);
    }

    private void pop(int i) {
        boolean wasTop = i == stack.size() - 1;
        Entry e = stack.remove(i);
        Activity a = e.controller.get();
        ShadowActivity sa = shadowOf(a);
        e.controller.pause().stop().destroy();
        if (wasTop && !stack.isEmpty()) {
            Entry below = stack.get(stack.size() - 1);
            below.controller.restart();
            if (e.requestCode >= 0) {
                shadowOf(below.controller.get()).callOnActivityResult(e.requestCode, sa.getResultCode(), sa.getResultIntent());
            }
            below.controller.resume();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(String name) {
        try {
            return (Class<? extends Service>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
