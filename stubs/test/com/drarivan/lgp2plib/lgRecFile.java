// Stand-in for the native libraries' video coding: the recording format of the stand-ins.
package com.drarivan.lgp2plib;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the video coding of the native libraries (lxffmpeg behind LgP2P, lgAVPlayer): no
 * encoder exists here, so the stand-in camera's recordings, its SD card clips and the player
 * stand-in share this small container. A file holds what each frame was made from, not its
 * pixels; a frame is drawn again from those values when it is played.
 *
 * File: "LGRF", version byte, clip type byte (0 local, 1 REC, 2 SCH, 3 MOT), camera seed (long),
 * then one record per frame until the end: pts ms (int), camera clock ms (long), width and height
 * (short), mirror bits (byte), pan and tilt (short).
 */
public class lgRecFile {
    public static final int FRAME_MS = 100;             // 10 帧每秒
    private static final int MAGIC = 0x4C475246;        // "LGRF"

    public final int Type;
    public final long Seed;
    public final List<Frame> Frames = new ArrayList<>();

    private lgRecFile(int type, long seed) {
        Type = type;
        Seed = seed;
    }

    // 一帧的生成参数
    public static class Frame {
        public final long Seed;
        public final int PtsMs;
        public final long ClockMs;
        public final int Width;
        public final int Height;
        public final int Mirror;        // bit0 左右, bit1 上下
        public final int Pan;
        public final int Tilt;

        public Frame(long seed, int ptsMs, long clockMs, int width, int height, int mirror, int pan, int tilt) {
            Seed = seed;
            PtsMs = ptsMs;
            ClockMs = clockMs;
            Width = width;
            Height = height;
            Mirror = mirror;
            Pan = pan;
            Tilt = tilt;
        }

        public Frame at(int ptsMs) {
            return new Frame(Seed, ptsMs, ClockMs, Width, Height, Mirror, Pan, Tilt);
        }

        /**
         * Planar I420 (Y, then U and V at half size). The scene is laid out on 1280x720 whatever
         * the size: tiles that follow pan and tilt, a bar crossing it every 10.24 s and a stripe
         * that steps down once a second, in a tint that comes from the camera's seed.
         */
        public byte[] yuv() {
            int w = Width, h = Height;
            byte[] buf = new byte[w * h * 3 / 2];
            int bar = (int) ((ClockMs / 8) % 1280);
            int stripe = (int) ((ClockMs / 1000) % 60) * 12;
            for (int y = 0; y < h; y++) {
                int sy = ((Mirror & 2) != 0 ? h - 1 - y : y) * 720 / h;
                for (int x = 0; x < w; x++) {
                    int sx = ((Mirror & 1) != 0 ? w - 1 - x : x) * 1280 / w;
                    int luma = ((((sx + Pan) >> 6) + ((sy + Tilt) >> 6)) & 1) == 0 ? 70 : 120;
                    luma += (sx + sy) * 40 / 2000;
                    if (Math.abs(sx - bar) < 20) luma = 235;
                    else if (sy >= stripe && sy < stripe + 12) luma = 200;
                    buf[y * w + x] = (byte) luma;
                }
            }
            int cu = 104 + (int) Math.floorMod(Seed, 48L), cv = 104 + (int) Math.floorMod(Seed >> 8, 48L);
            int cw = w / 2, ch = h / 2;
            for (int y = 0; y < ch; y++) {
                for (int x = 0; x < cw; x++) {
                    int sx = ((Mirror & 1) != 0 ? w - 2 - 2 * x : 2 * x) * 1280 / w;
                    boolean grey = Math.abs(sx - bar) < 20;
                    buf[w * h + y * cw + x] = (byte) (grey ? 128 : cu + (y * 16 / ch));
                    buf[w * h + cw * ch + y * cw + x] = (byte) (grey ? 128 : cv + (x * 16 / cw));
                }
            }
            return buf;
        }
    }

    // I420 转 ARGB (BT.601); abgr 为 true 时按 0xAABBGGRR 排列, 即内存中的 RGBA
    public static int[] toArgb(byte[] yuv, int w, int h, boolean abgr) {
        int[] out = new int[w * h];
        int uBase = w * h, vBase = uBase + (w / 2) * (h / 2);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = (yuv[y * w + x] & 0xff) - 16;
                int ci = (y / 2) * (w / 2) + x / 2;
                int d = (yuv[uBase + ci] & 0xff) - 128;
                int e = (yuv[vBase + ci] & 0xff) - 128;
                int r = clamp((298 * c + 409 * e + 128) >> 8);
                int g = clamp((298 * c - 100 * d - 208 * e + 128) >> 8);
                int b = clamp((298 * c + 516 * d + 128) >> 8);
                out[y * w + x] = abgr ? 0xff000000 | (b << 16) | (g << 8) | r : 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return out;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    public int DurationMs() {
        return Frames.isEmpty() ? 0 : Frames.get(Frames.size() - 1).PtsMs + FRAME_MS;
    }

    // 时间点上正在显示的帧, -1 为没有
    public int IndexAt(long ms) {
        int i = -1;
        while (i + 1 < Frames.size() && Frames.get(i + 1).PtsMs <= ms) i++;
        return i;
    }

    public static lgRecFile read(File f) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(f)))) {
            if (in.readInt() != MAGIC || in.readByte() != 1) throw new IOException("not a recording: " + f);
            lgRecFile rec = new lgRecFile(in.readByte(), in.readLong());
            while (true) {
                int pts;
                try {
                    pts = in.readInt();
                } catch (EOFException end) {
                    return rec;
                }
                rec.Frames.add(new Frame(rec.Seed, pts, in.readLong(), in.readShort(), in.readShort(),
                        in.readByte(), in.readShort(), in.readShort()));
            }
        }
    }

    // 录像写入: 先写 <文件>.tmp, close 时改名
    public static class Writer {
        private final File dst;
        private final File tmp;
        private final DataOutputStream out;

        public Writer(File dst, int type, long seed) throws IOException {
            this.dst = dst;
            tmp = new File(dst.getPath() + ".tmp");
            File dir = dst.getAbsoluteFile().getParentFile();
            if (dir != null) dir.mkdirs();
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)));
            out.writeInt(MAGIC);
            out.writeByte(1);
            out.writeByte(type);
            out.writeLong(seed);
        }

        public void add(Frame f) throws IOException {
            out.writeInt(f.PtsMs);
            out.writeLong(f.ClockMs);
            out.writeShort(f.Width);
            out.writeShort(f.Height);
            out.writeByte(f.Mirror);
            out.writeShort(f.Pan);
            out.writeShort(f.Tilt);
        }

        public File close() throws IOException {
            out.close();
            if (!tmp.renameTo(dst)) throw new IOException("cannot write " + dst);
            return dst;
        }
    }
}
