import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of starting the program, and no more: Android's launcher starts the manifest's
 * MAIN/LAUNCHER activity; every activity the app starts with startActivity is built from the
 * recorded intent. The main looper runs with real time, so the app's own threads and delayed
 * messages go on as on a phone. Each activity that comes on screen is printed and its window is
 * written to target/launcher/<Activity>.png.
 * Run: mvn -q test -Dtest=Launcher [-Dlauncher.seconds=N]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        if (launcher == null || launcher.activityInfo == null) {
            throw new AssertionError("The manifest names no MAIN/LAUNCHER activity yet (see README: files outside the build)");
        }
        main.setClassName(app, launcher.activityInfo.name);

        long seconds = Long.getLong("launcher.seconds", 8);
        File out = new File("target/launcher");
        out.mkdirs();
        List<ActivityController<? extends Activity>> started = new ArrayList<>();
        started.add(build(main));
        Activity shown = null;
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null
                        && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    started.add(build(next));
                }
            }
            Activity top = onScreen(started);
            if (top != null && top != shown) {
                shown = top;
                System.out.println("On screen: " + top.getClass().getName());
            }
        }
        if (shown != null) {
            shadowOf(Looper.getMainLooper()).idle();
            File png = new File(out, shown.getClass().getSimpleName() + ".png");
            snapshot(shown, png);
            System.out.println("Window written to " + png.getPath());
        }
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> build(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private static Activity onScreen(List<ActivityController<? extends Activity>> started) {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = started.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    private static void snapshot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream os = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}
