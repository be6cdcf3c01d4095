/*
 * Builds a titled list of local media files by scanning one or more folders and keeping only the
 * entries whose extension maps to the requested lgFType. loadItems passes each folder to loadItem,
 * which lists the directory while holding locks on the item and on its list, deletes the .tmp
 * files it meets, and wraps each match in an lgFile. Each lgFile records its folder, name, type
 * and size. For recordings it also creates a .pic thumbnail next to the video through
 * DLListItem.CreateThumb when none exists. Items and files both sort in descending order, items by
 * title and files by name.
 */
package com.drarivan.Adapter;

import android.support.annotation.NonNull;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class AlbumListItem implements Comparable<AlbumListItem> {
    public static final String TAG = "LcFileItemList";
    public String Title;
    public List<lgFile> FileList = null;

    public AlbumListItem(String t) {
        FileList = new ArrayList<>();
        Title = t;
        FileList.clear();
    }

    @Override
    public int compareTo(@NonNull AlbumListItem obj) {
        // Sorts this item's own file list in place before comparing, so comparing items also
        // reorders their files by name.
        if (FileList != null && FileList.size() > 0) {
            Collections.sort(FileList);
        }
        // The operands are reversed, which gives descending order by title. With this.Title "A"
        // and obj.Title "B", "B".compareTo("A") is positive, so "A" sorts after "B".
        return obj.Title.compareTo(this.Title);
    }

    @Override
    public String toString() {
        // Each lgFile string starts with a newline, so the entries stack one per line, and an
        // empty list yields "".
        String msg = "";
        for (lgFile item : FileList) {
            msg += item.toString();
        }
        return msg;
    }

    /**
     * 清空条目列表
     */
    public void cleanItems() {
        if (FileList != null) {
            FileList.clear();
        }
    }

    /**
     * 将多个文件夹下的指定类型文件添加到列表
     */
    public int loadItems(String[] PathList, lgFType Type) {
        // A null array returns -1 before anything changes. Otherwise every folder is loaded
        // without clearing, so files from all folders accumulate. The per-folder results of
        // loadItem are not inspected, so 0 comes back even when some folders are missing.
        if (PathList == null) {
            return -1;
        }
        if (FileList == null) {
            FileList = new ArrayList<>();
        }
        for (String FilePath : PathList) {
            loadItem(FilePath, Type, false);
        }
        return 0;
    }

    /**
     * 将某个文件夹下的指定类型文件添加到列表
     *
     * @return 0:成功 -1:路径为空 -2:路径不存在 -3:不是文件夹 -4:无法读取文件夹内容
     */
    public int loadItem(String FolderPath, lgFType Type, boolean Clean) {
        // Holding the item's monitor for the whole scan keeps two loads on the same item from
        // interleaving. A null FolderPath skips everything and falls through to -1 at the end.
        synchronized (this) {
            if (FolderPath != null) {
                //条目状态
                if (FileList == null) {
                    //创建
                    FileList = new ArrayList<>();
                }
                // Clearing happens before the existence check, so Clean true empties the list even
                // when the folder then turns out to be missing.
                if (Clean == true) {
                    FileList.clear();//清空原先的数据
                }

                if (FileIsExists(FolderPath) == false) {
                    Log.e(TAG, "件夹路径 异常/不存在：" + FolderPath);
                    return -2;
                } else {
                    // The list's own lock is also held, so the appends below also run under
                    // FileList's monitor.
                    synchronized (FileList) {
                        File file = new File(FolderPath);
                        if (file.isDirectory()) {
                            // list() returns bare names without the folder part, and null when the
                            // directory cannot be read, which gives -4.
                            String[] LcFListArr = file.list();
                            if (LcFListArr == null) {
                                return -4;
                            } else {
                                for (String FileName : LcFListArr) {
                                    lgFType FileType = getFileType(FileName);
                                    // Files of another type are skipped. .tmp files are also
                                    // deleted from disk unless Type is TMP itself, in which case
                                    // they match and are listed instead.
                                    if (Type != FileType) {
                                        //文件类型不是需要的

                                        if (FileType == lgFType.TMP) {
                                            //是 未完成的 点播 文件，就删除
                                            lgDeleteFile(FolderPath + "/" + FileName);
                                        }
                                        continue;
                                    } else {
                                        //按类型添加
                                        lgFile fileItem = new lgFile(FolderPath, FileName,
                                                FileType);
                                        FileList.add(fileItem);
                                    }
                                }
                                // 0 means the scan finished, even when no file matched.
                                return 0;
                            }
                        } else {
                            Log.e(TAG, "不是文件夹路径：" + FolderPath);
                            return -3;
                        }
                    }

                }
            }
        }

        return -1;
    }

    /**
     * 根据路径删除指定的文件
     * param filePath 文件路径
     */
    public boolean lgDeleteFile(String filePath) {
        File file = new File(filePath);
        // Only regular files are removed. A directory or missing path returns false and nothing
        // changes.
        if (file.isFile() && file.exists()) {
            return file.delete();
        } else {
            return false;
        }


    }

    /**
     * 判断某个 文件 是否已经存在，同类型，同数据
     *
     * @return -1:入参为空 0:不存在  1:存在
     */
    public int IsExists(lgFile file) {
        if (file == null) {
            return -1;
        }
        // A match needs the same Type and the same full path from getFilePath. Null entries are
        // skipped, and an empty list gives 0.
        for (lgFile item : FileList) {
            if (item == null) {
                continue;
            }
            if (file.Type != item.Type) {
                continue;
            }
            if (item.getFilePath().equals(file.getFilePath())) {
                return 1;
            }

        }
        return 0;
    }

    // -------------- 以下为 内部类 ---------------//
    public class lgFile implements Comparable<lgFile> {

        public lgFType Type;
        public String Name = null;
        public String Path = null;
        /**
         * Byte count read once at construction. It stays 0 if the file is missing or loading
         * fails.
         */
        public long Size = 0;
        public long RecDurtimeS = 0;//录像时长单位S
        public boolean IsSel = false;


        /**
         * The type is derived from the name's extension through getFileType.
         */
        public lgFile(String path, String name) {
            Type = lgFType.NULL;
            loadFile(path, name, getFileType(name));
        }

        public lgFile(String path, String name, lgFType type) {
            Type = lgFType.NULL;
            loadFile(path, name, type);
        }

        public String getFilePath() {
            // The last character of Path is checked so that the separator is not doubled: Path
            // "/sd/a/" or "/sd/a" with Name "x.jpg" both give "/sd/a/x.jpg".
            String str = this.Path.substring(Path.length() - 1, Path.length());
            if (str.equals("/")) {//已经有一个/了
                return this.Path + this.Name;
            }
            return this.Path + "/" + this.Name;
        }

        public String getVideoThumb() {
            // Full file path plus ".pic", e.g. "/sd/a/x.mp4.pic", the same suffix that CreateThumb
            // writes.
            return this.getFilePath() + ".pic";
        }

        private void loadFile(String path, String name, lgFType type) {
            Path = path;
            Name = name;
            Type = type;
            // Path, Name and Type are stored first, so an item with an empty path or name keeps
            // them but gets no size and no thumbnail.
            if (Path == null || Path.equals("") || Name == null || Name.equals("")) {
                Log.e(TAG, "File: 添加失败，路径/文件名 不能为空");
                return;
            }
            try {
                String FilePath = getFolderPath(path, name);
                // Any exception from the size lookup or thumbnail creation is printed and
                // swallowed, so construction never fails.
                Size = getFileSize(new File(FilePath));
                if (Type == lgFType.REC) {
                    //是录像文件，没有创建缩略图，做创建工作
                    if (FileIsExists(this.getVideoThumb()) == false) {
                        //不存在，创建。
                        DLListItem.CreateThumb(FilePath);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public String toString() {
            // Size is shown in whole KB by integer division, e.g. 1500 bytes prints 1.
            return String.format(Locale.ENGLISH, "\nSel:%b \tName:%-20s Type:%-5s Size:%-6d TimeS:%-8d Path:%s", IsSel, Name, Type.toString(), (Size / 1024), RecDurtimeS, Path);
        }

        /**
         * 按文件名倒序排列
         */
        @Override
        public int compareTo(@NonNull lgFile obj) {
            // Reversed operands give descending order: "b.jpg" sorts before "a.jpg".
            return obj.Name.compareTo(this.Name);
        }
    }

    public enum lgFType {
        NULL,
        PIC,//图片
        REC,//普通录像
        TMP//点播录像，不完整，未完成。
    }

    public static lgFType getFileType(String str) {
        // Takes the text after the last dot and lowercases it. A name with no dot has lastIndexOf
        // -1, so the whole name is used. Example: "clip.MP4" gives "mp4", which maps to REC, and
        // any unlisted extension stays NULL.
        String ftStr = str.substring(str.lastIndexOf(".") + 1, str.length()).toLowerCase();
        lgFType ft = lgFType.NULL;
        if (ftStr.equalsIgnoreCase("jpg") || ftStr.equalsIgnoreCase("png")) {
            ft = lgFType.PIC;
        } else if (ftStr.equalsIgnoreCase("mov") || ftStr.equalsIgnoreCase("mp4") || ftStr.equalsIgnoreCase("avi")) {
            ft = lgFType.REC;
        } else if (ftStr.equalsIgnoreCase("tmp")) {
            ft = lgFType.TMP;
        }

        return ft;
    }

    private static long getFileSize(File f) throws Exception {
        long size = 0;
        // A missing file logs an error and yields 0 rather than throwing.
        if (f.exists()) {
            FileInputStream fis = new FileInputStream(f);
            // Size is read from the file length while the stream is open. No bytes are read.
            size = f.length();
            fis.close();
        } else {
            Log.e(TAG, "获取文件大小不存在!");
        }
        return size;
    }

    public static boolean FileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            // Any exception, such as a null path rejected by the File constructor, counts as not
            // existing.
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    public static String getFolderPath(String path, String name) {
        // Same separator rule as getFilePath. An empty path makes substring throw
        // StringIndexOutOfBoundsException.
        String str = path.substring(path.length() - 1, path.length());
        if (str.equals("/")) {//已经有一个/了
            return path + name;
        }
        return path + "/" + name;
    }
}
