/*
 * Decodes H.264 frames from LgP2P.lgFrameInFo into a Surface using MediaCodec. The caller sets
 * mSurface and then feeds frames to onFrameDecod. The first frame whose start-code-delimited units
 * yield both an SPS and a PPS makes VPrepare build and start a decoder, and earlier frames are
 * dropped. Each later call queues the frame without blocking and renders up to two decoded buffers
 * to the surface. release stops the decoder and clears mSurface, so a new surface must be set
 * before decoding can resume.
 */
package com.drarivan.lgp2plib;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

public class lgHardDecode {
    private static final String TAG = "lgHardDecode";
    /**
     * These are NAL unit type values from the H.264 standard: 5 is an IDR slice, 1 a non-IDR
     * slice, 7 an SPS and 8 a PPS. VPrepare compares them with the low five bits of each unit's
     * header byte.
     */
    private static final int TYPE_I = 5;
    private static final int TYPE_P = 1;
    private static final int TYPE_PPS = 8;
    private static final int TYPE_SPS = 7;
    public Surface mSurface = null;
    private MediaCodec mDecoder = null;
    private byte[] mSPS = null;
    private byte[] mPPS = null;
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Reset to 10 when a decoder is created and counted down once per frame, stopping at 0.
     */
    private int IsShow = 10;
    MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private long frameCount = 0;
    private long counterTime = System.currentTimeMillis();

    /**
     * Synchronized with release so the decoder cannot be stopped partway through a frame; frames
     * of five bytes or fewer are ignored.
     */
    public synchronized void onFrameDecod(LgP2P.lgFrameInFo frame) {
        if (frame != null) {
            if (frame.FrameBuf != null && frame.FrameBuf.length > 5) {
                if (this.mDecoder == null) {
                    this.IsShow = 10;
                    // While no decoder exists, every frame is offered to VPrepare, so a failed
                    // setup is retried on the next frame.
                    VPrepare(frame.FrameBuf, frame.Width, frame.Height);
                }
                if (this.mDecoder == null) {
                    return;
                }
                if (this.IsShow > 0) {
                    this.IsShow--;
                }
                long timeOutUs = 0;
                int receiveLen = frame.FrameBuf.length;
                // A timeout of 0 returns at once; when no input buffer is free the frame is
                // dropped, but output is still drained below.
                int inputBufferIndex = this.mDecoder.dequeueInputBuffer(0);
                if (inputBufferIndex >= 0) {
                    ByteBuffer buffer = this.mDecoder.getInputBuffers()[inputBufferIndex];
                    buffer.clear();
                    // put throws BufferOverflowException when the frame is larger than the
                    // buffer's remaining space.
                    buffer.put(frame.FrameBuf, 0, frame.FrameBuf.length);
                    this.mDecoder.queueInputBuffer(inputBufferIndex, 0, receiveLen, frame.PtsUs, 0);
                }
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                int outputBufferIndex = this.mDecoder.dequeueOutputBuffer(bufferInfo, 0);
                // -1 (try later), -2 (format changed) and -3 (buffers changed) are ignored. At
                // most two output buffers are rendered to the surface per call.
                switch (outputBufferIndex) {
                    case -3:
                    case -2:
                    case -1:
                        break;
                    default:
                        this.mDecoder.releaseOutputBuffer(outputBufferIndex, true);
                        // With timeOutUs at 0 this second dequeue also does not wait, and a
                        // negative result is skipped.
                        int nextBufferIndex = this.mDecoder.dequeueOutputBuffer(bufferInfo, timeOutUs);
                        if (nextBufferIndex >= 0) {
                            this.mDecoder.releaseOutputBuffer(nextBufferIndex, true);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Returns false and leaves mDecoder null when mSurface is unset, the frame is too short, a
     * dimension is below 1, a parameter set is missing, or the codec cannot be created or
     * configured.
     */
    private boolean VPrepare(byte[] frame, int width, int height) {
        if (this.mSurface == null || frame == null || frame.length <= 5 || width < 1 || height < 1) {
            return false;
        }
        this.mWidth = width;
        this.mHeight = height;
        int type = 0;
        int start = 0;
        byte[] sps = null;
        byte[] pps = null;
        // Split the frame at 00 00 00 01 start codes and pick out the SPS and PPS units
        for (int pos = 0; pos < frame.length - 5; pos++) {
            if (frame[pos] == 0 && frame[pos + 1] == 0 && frame[pos + 2] == 0 && frame[pos + 3] == 1) {
                switch (type) {
                    case TYPE_SPS:
                        sps = new byte[pos - start];
                        System.arraycopy(frame, start, sps, 0, pos - start);
                        break;
                    case TYPE_PPS:
                        pps = new byte[pos - start];
                        System.arraycopy(frame, start, pps, 0, pos - start);
                        break;
                    default:
                        break;
                }
                type = frame[pos + 4] & 0x1f;
                // The SPS and PPS must come before the first slice, since a slice type ends the
                // scan.
                if (type == TYPE_I || type == TYPE_P || (sps != null && pps != null)) {
                    break;
                }
                start = pos;
            }
        }
        if (sps == null || pps == null) {
            return false;
        }
        MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", width, height);
        // Sized as width times height bytes; for example, 640x480 gives 307200.
        mediaFormat.setInteger("max-input-size", this.mHeight * this.mWidth);
        mediaFormat.setInteger("max-width", this.mWidth);
        mediaFormat.setInteger("max-height", this.mHeight);
        mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(sps));
        mediaFormat.setByteBuffer("csd-1", ByteBuffer.wrap(pps));
        try {
            this.mDecoder = MediaCodec.createDecoderByType("video/avc");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (this.mDecoder == null) {
            return false;
        }
        try {
            // Passing the surface makes releaseOutputBuffer with true render to it. A rejected
            // configuration releases the codec and clears mDecoder, so the next frame retries.
            this.mDecoder.configure(mediaFormat, this.mSurface, null, 0);
            this.mDecoder.start();
        } catch (IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
            this.mDecoder.release();
            this.mDecoder = null;
            return false;
        }
        return true;
    }

    /**
     * mSurface is cleared only when a decoder existed; after that a new surface must be assigned
     * before a frame can create a decoder again.
     */
    public synchronized void release() {
        if (this.mDecoder != null) {
            this.mDecoder.stop();
            this.mDecoder.release();
            this.mDecoder = null;
            this.mSurface = null;
        }
    }
}
