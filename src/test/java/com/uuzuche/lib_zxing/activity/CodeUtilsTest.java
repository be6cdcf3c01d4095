package com.uuzuche.lib_zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** A camera's QR code as the app makes it (800 px, logo in the middle), read back from the saved image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CodeUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String analyze(Bitmap bitmap, Bitmap.CompressFormat format) throws Exception {
        File file = tmp.newFile();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(format, 100, out);
        out.close();
        final String[] result = {"no callback"};
        CodeUtils.analyzeBitmap(file.getPath(), new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap mBitmap, String text) {
                result[0] = text;
            }

            @Override
            public void onAnalyzeFailed() {
                result[0] = null;
            }
        });
        return result[0];
    }

    @Test
    public void codeReadsBackFromTheSavedImage() throws Exception {
        Bitmap logo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        logo.eraseColor(0xFFAAAAAA);
        Bitmap code = CodeUtils.createImage("ABCD-123456-EFGHI", 800, 800, logo);
        assertNotNull(code);
        assertEquals("ABCD-123456-EFGHI", analyze(code, Bitmap.CompressFormat.PNG));
        assertEquals("ABCD-123456-EFGHI", analyze(code, Bitmap.CompressFormat.JPEG));
    }

    @Test
    public void pictureWithoutCodeFails() throws Exception {
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        assertEquals(null, analyze(picture, Bitmap.CompressFormat.PNG));
    }
}
