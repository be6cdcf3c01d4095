// Stand-in for the phone's video decoder behind MediaMetadataRetriever, for the stand-ins' recordings.
package com.drarivan.lgp2plib;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;

/**
 * Stands in for the phone's video decoder behind MediaMetadataRetriever (library media_jni) for
 * the recordings of these stand-ins (lgRecFile): ThumbnailUtils.createVideoThumbnail, which makes
 * the ".pic" thumbnail of a local recording, reads the size and length here and gets the frame in
 * the middle, drawn again from the file and scaled to fit the size asked for. A file that is not
 * such a recording cannot be opened, as with a file the phone cannot decode.
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowRecFileRetriever extends ShadowMediaMetadataRetriever {
    private lgRecFile rec = null;

    @Implementation
    @Override
    protected void setDataSource(String path) {
        try {
            rec = lgRecFile.read(new File(path));
        } catch (IOException e) {
            throw new IllegalArgumentException("setDataSource failed: " + path, e);
        }
    }

    @Implementation
    @Override
    protected String extractMetadata(int keyCode) {
        if (rec == null || rec.Frames.isEmpty()) return null;
        switch (keyCode) {
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                return String.valueOf(rec.Frames.get(0).Width);
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                return String.valueOf(rec.Frames.get(0).Height);
            case MediaMetadataRetriever.METADATA_KEY_DURATION:
                return String.valueOf(rec.DurationMs());
            default:
                return null;
        }
    }

    // 时间点上的帧, 保持宽高比缩放到 dstWidth x dstHeight 之内
    @Implementation
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight,
                                          MediaMetadataRetriever.BitmapParams params) {
        if (rec == null || rec.Frames.isEmpty()) return null;
        lgRecFile.Frame f = rec.Frames.get(Math.max(rec.IndexAt(timeUs / 1000), 0));
        Bitmap frame = Bitmap.createBitmap(lgRecFile.toArgb(f.yuv(), f.Width, f.Height, false),
                f.Width, f.Height, Bitmap.Config.ARGB_8888);
        float scale = Math.min((float) dstWidth / f.Width, (float) dstHeight / f.Height);
        return Bitmap.createScaledBitmap(frame, Math.round(f.Width * scale), Math.round(f.Height * scale), true);
    }
}
