/*
 * Describes one file on a device's SD card, built from an LgP2P.lgSdCarFileNode, together with its
 * local download target and progress. The local path is SavePath/Did/Folder/ followed by a type
 * prefix and the name, and every lookup of it is checked against the canonical save folder.
 * Construction marks the item Dled when that file is already present and makes its .pic thumbnail
 * if missing. DLAdapter reads Size, RecvSize, DlState and IsSel to draw the row, and static
 * helpers produce video thumbnails and test file existence.
 */
package com.drarivan.Adapter;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;

import com.drarivan.lgp2plib.LgP2P;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class DLListItem implements Comparable<DLListItem> {
    private static final String TAG = "DLListItem";
    public static final String PICSTR = ".pic";
    public String Did = "";
    /**
     * Index into the prefix table of getFTypeStr.
     */
    public int FType = 0;//.FType文件类型
    public String Folder = "";//.Folder文件所在的文件夹路径部分
    public String Name = "";//.FileName文件名
    public long Size = 0;//.FileSize文件大小
    /**
     * Compared with Size to give the percent shown by DLAdapter.
     */
    public long RecvSize = 0;//下载时，接受的数据量
    public String SavePath = null;//保存的路径
    public State DlState = State.Null;//下载状态
    public boolean IsSel=false;//是否处于选择状态

    public enum State {
        Null,//空，没下载
        DlWait,//等待
        Dling,//正在下载
        Dled//下载完毕

    }

    public DLListItem(LgP2P.lgSdCarFileNode FNode, String Did, String SavePath) {

        // With a null node or save path the constructor returns early and every field keeps its
        // default, including a null SavePath.
        if (FNode == null || SavePath == null) {
            return;
        }
        this.Did = Did;
        this.FType = FNode.FType;
        this.Folder = FNode.Folder;
        this.Size = FNode.FileSize;
        this.Name = FNode.FileName;
        this.SavePath = SavePath;

        String filePath = this.getSaveFilePath();
        // An existing local file marks the item Dled. Its thumbnail is created only if the .pic is
        // absent.
        if (FileIsExists(filePath)) {
            DlState = State.Dled;

            if (FileIsExists(this.getVideoThumbPath()) == false) {
                //不存在，创建。
                DLListItem.CreateThumb(filePath);
            }

        }
    }


    public static Bitmap getVideoThumb(String path) {

        // getFrameAtTime() with no time picks a representative frame. release runs in finally,
        // even when setDataSource throws, and that exception still reaches the caller.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(path);

            return media.getFrameAtTime();
        } finally {
            try {
                media.release();
            } catch (Exception e) {
                Log.e(TAG, "getVideoThumb: release failed");
            }
        }

    }

    /**
     * 获取视频缩略图
     *
     * @param videoPath 视频的路径
     * @param kind      参照MediaStore.Images.Thumbnails类中的常量MINI_KIND和MICRO_KIND。
     *                  其中，MINI_KIND: 512 x 384，MICRO_KIND: 96 x 96
     * @return 视频缩略图
     */
    public static Bitmap getVideoThumb(String videoPath, int kind) {
        // Null comes back when no thumbnail can be made.
        Bitmap bitmap = null;
        // 获取视频的缩略图
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);

        return bitmap;
    }

    /**
     * 实现录像的缩略图创建、保存。
     *
     * @param videoPath 视频的路径
     * @return True：创建完毕;
     */
    public static boolean CreateThumb(String videoPath) {

        //无法生成缩略图时返回 false
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);

        // No frame, e.g. for an unreadable or non-video file, returns false before any file is
        // created.
        if (bitmap == null) {
            return false;
        }
        File f = new File(videoPath + ".pic");
        try {
            // An existing .pic is not an error here, because the stream below overwrites it.
            f.createNewFile();
        } catch (IOException e1) {
            Log.e(TAG, "CreateThumb: 创建失败：" + f.getPath());
            return false;
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
            //把位图输出到指定的文件中
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);

            Log.d(TAG, "创建缩略图：" + f.getPath());
        } catch (FileNotFoundException e) {
            return false;
        }

        try {
            // On a flush failure the stream is closed before returning false. The .pic file
            // created above stays on disk.
            fOut.flush();
        } catch (IOException e) {
            try {
                fOut.close();
            } catch (IOException e2) {
                Log.e(TAG, "CreateThumb: close failed");
            }
            return false;
        }

        try {
            fOut.close();
        } catch (IOException e) {
            return false;
        }

        return true;
    }

    public String getFileName() {
        return this.getFTypeStr() + Name;
    }

    public String getFTypeStr() {
        // FType 1 to 4 give "REC", "SCH", "MOT" and "PIC". 0 and any out-of-range value give "",
        // so FType 1 with name "a.mp4" gives "RECa.mp4".
        String[] dlType = new String[]{"", "REC", "SCH", "MOT", "PIC"};
        int i = 0;
        if (this.FType >= 0 && this.FType < dlType.length) {
            i = this.FType;
        }
        return dlType[i];
    }

    public static boolean FileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    public String getSaveFilePath() {
        // Example: SavePath "/sd/dl", Did "D1", Folder "f", FType 1, Name "a.mp4" give
        // "/sd/dl/D1/f/RECa.mp4". A trailing slash on SavePath is not doubled.
        String str = this.SavePath.substring(SavePath.length() - 1, SavePath.length());
        if (str.equals("/")) {//已经有一个/了
            return requireInsideFolder(this.SavePath,
                    this.SavePath + this.Did + "/" + this.Folder + "/" + this.getFTypeStr() + this.Name);
        }
        return requireInsideFolder(this.SavePath,
                this.SavePath + "/" + this.Did + "/" + this.Folder + "/" + this.getFTypeStr() + this.Name);
    }

    /**
     * 确认文件路径位于保存目录之内
     */
    private static String requireInsideFolder(String base, String path) {
        try {
            // Both paths are canonicalized, which resolves ".." and symbolic links. The separator
            // appended to the base stops a sibling such as "/sd/dl2" from matching "/sd/dl". The
            // original, uncanonicalized path is what gets returned.
            String basePath = new File(base).getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
            String target = new File(path).getCanonicalPath();
            // E.g. Folder "../x" resolves to "/sd/x", outside "/sd/dl", and throws. An IOException
            // during canonicalization is also rethrown as IllegalArgumentException.
            if (!target.startsWith(basePath)) {
                throw new IllegalArgumentException("File path outside save folder: " + path);
            }
            return path;
        } catch (IOException e) {
            throw new IllegalArgumentException("Invalid file path: " + path, e);
        }
    }

    public String getVideoThumbPath() {

        // The thumbnail sits next to the saved file with ".pic" appended, the same suffix
        // CreateThumb writes.
        return getSaveFilePath() + PICSTR;
    }


    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "类型:%d 大小:%-10d 路径:%s/%s   DID:%s ", FType, Size, Folder, Name, Did);
    }

    @Override
    public int compareTo(@NonNull DLListItem obj) {
        // Reversed operands give descending order by name.
        return obj.Name.compareTo(this.Name);
    }
}
