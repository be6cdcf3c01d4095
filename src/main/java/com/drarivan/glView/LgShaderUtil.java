/*
 * Reads shader text from the assets and compiles and links it into a GLES20 program.
 * loadFromAssetsFile returns null when reading fails, and createProgram turns a null source into
 * 0, so the two calls can be chained without checks in between. Callers treat 0 as no program.
 */
package com.drarivan.glView;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Loads shader sources from the assets and builds a GLES20 program from them. The GL calls must
 * run on the thread that owns the current GL context.
 */
public class LgShaderUtil {
    private static final String TAG = "LgShaderUtil";

    //加载着色器
    private static int loadShader(int shaderType, String source) {
        // glCreateShader returns 0 on failure, and that 0 passes through unchanged to the caller.
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            // A shader that fails to compile is logged with its info log, then deleted, and
            // reported as 0.
            if (compiled[0] == 0) {
                Log.e(TAG, "Could not compile shader " + shaderType + ":" + GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    /**
     * Returns the program id, or 0 when a shader fails to compile or the program fails to link.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        if (vertexSource == null || fragmentSource == null) return 0;
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) return 0;
        int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        // The vertex shader was already compiled, so it is deleted before giving up.
        if (pixelShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }

        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, pixelShader);
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // A program that fails to link is deleted and 0 is returned, the same result as a
            // failed shader.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Log.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        return program;
    }

    //从assets中读取着色器脚本, 失败时返回null
    public static String loadFromAssetsFile(String fname, Resources r) {
        String result = null;
        try {
            InputStream in = r.getAssets().open(fname);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // read returns -1 at the end of the stream, and a chunk may be shorter than 1024
            // bytes, so only n bytes are written each time.
            while ((n = in.read(buf)) != -1) {
                baos.write(buf, 0, n);
            }
            in.close();
            result = new String(baos.toByteArray(), "UTF-8");
            // CRLF pairs become single newlines, so the returned GLSL text has uniform line
            // endings.
            result = result.replaceAll("\\r\\n", "\n");
        } catch (Exception e) {
            Log.e(TAG, "loadFromAssetsFile: " + fname, e);
        }
        return result;
    }
}
