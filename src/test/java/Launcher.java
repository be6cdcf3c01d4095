import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.drarivan.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program as Android does (see Host): the launcher activity, then each activity the app
 * goes on to, with real time passing. Prints each activity that comes on screen and writes the window
 * of the last one to target/launcher/<Activity>.png.
 * Run: mvn -q test -Dtest=Launcher [-Dlauncher.seconds=N]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        long seconds = Long.getLong("launcher.seconds", 8);
        Host host = Host.launch();
        Activity shown = null;
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            host.run(50);
            Activity top = host.top();
            if (top != null && top != shown) {
                shown = top;
                System.out.println("On screen: " + top.getClass().getName());
            }
        }
        if (shown != null) {
            shadowOf(Looper.getMainLooper()).idle();
            File out = new File("target/launcher");
            out.mkdirs();
            File png = new File(out, shown.getClass().getSimpleName() + ".png");
            snapshot(shown, png);
            System.out.println("Window written to " + png.getPath());
        }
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
