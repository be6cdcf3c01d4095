package com.drarivan.lgGlView;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

public class lgHwDecoder {

    private static final String MIME_TYPE = "video/avc"; // H.264 Advanced Video
    private static final String TAG = "lgHardwareDecod";
    /**
     * NAL unit types, read from the low five bits of the byte after a start code: 5 is an IDR
     * slice, 1 a non-IDR slice, 7 an SPS and 8 a PPS.
     */
    private static final int TYPE_I = 0x05;
    private static final int TYPE_P = 0x01;
    private static final int TYPE_SPS = 0x07;
    private static final int TYPE_PPS = 0x08;

    private Surface     mSurface = null;
    private MediaCodec  mDecoder = null;
    MediaCodec.BufferInfo BufInfo = new MediaCodec.BufferInfo();
    private int mWidth  = 0;
    private int mHeight = 0;
    /**
     * Countdown set to 20 on each reconfiguration and lowered once per decoded frame; getIsShow
     * needs it at zero.
     */
    private int IsShow = 30;
    public lgHwDecoderInterface Interface = null;

    boolean timeOutShow = false;
    /**
     * PTS of the frame at which a size change was last seen, the start of the two-second window.
     */
    private long oTimeUs = 0;

    /**
     * Starts at Long.MIN_VALUE, so a first frame is only dropped as a repeat if its PTS is that
     * same value.
     */
    private long  tmpPtsUs = Long.MIN_VALUE;

    private int   videoWidth  = 0;
    private int   videoHeight = 0;

    private int   frameCount  = 0;
    private int   sliceIndex  = 0;
    private int   sliceType   = 0;

    public lgHwDecoder(Surface surface){
        mSurface = surface;
    }

    public Surface getSerface(){return mSurface;}
    public int getW(){return videoWidth;}
    public int getH(){return videoHeight;}

    public boolean getIsShow(){
        return IsShow == 0 || timeOutShow;
    }

    public synchronized void onFrameDecod(byte[] inputData, int width, int height, long curPtsUs) {
        int inputBufferIndex = -1;
        int infoIndex = -1;

        // At least six bytes are required because the start-code scans read four bytes past the
        // scan index.
        if(inputData == null || inputData.length <= 5){
            return;
        }

        // A frame whose PTS equals the previous one is dropped without touching the decoder.
        if(this.tmpPtsUs == curPtsUs) {
            Log.e(TAG, "onFrameDecod: " + this.tmpPtsUs + " =  " + curPtsUs);
            return;
        }
        this.tmpPtsUs = curPtsUs;

        // 分辨率变化时重新配置解码器
        do{
            // The body runs at most twice. After a successful VPrepare the sizes match and the
            // second pass breaks. On failure the frame is dropped and the old size kept, so the
            // next frame tries again, e.g. until one arrives carrying SPS and PPS.
            if(videoWidth == width && videoHeight == height){
                break;
            }else{
                oTimeUs = curPtsUs;
            }

            if(VPrepare(inputData, width, height)){
                videoWidth  = width;
                videoHeight = height;
                IsShow = 20;
                timeOutShow = false;
            }else {
                return;
            }
        }while(true);

        // Covers sizes that matched without a decoder ever being created, such as a first frame
        // reported as 0x0.
        if(mDecoder == null) {
            return;
        }

        if(!timeOutShow){
            timeOutShow = (curPtsUs - oTimeUs > 2000000L);
        }

        int iFind = 0;
        // The scan looks at no more than 250 start positions, or length - 5 if that is smaller.
        // Only four-byte 00 00 00 01 start codes are recognised.
        int video_len = inputData.length - 5;

        video_len = Math.min(video_len, 250); // 这里最多是判断前250个字节
        int sev = 0;
        for (iFind = 0; iFind < video_len; iFind++) {
            if(inputData[iFind] == 0x00
                    && inputData[iFind + 1] == 0x00
                    && inputData[iFind + 2] == 0x00
                    && inputData[iFind + 3] == 0x01){
                sev = 4;
                int tp = inputData[iFind + sev] & 0x1F;
                if(tp == TYPE_I || tp == TYPE_P){
                    break;
                }
            }
        }

        if(IsShow > 0) IsShow--;
        if(iFind == video_len) {
            iFind =  0;
        }

        // Waits up to 5000 µs for a free input buffer. If none frees up, this frame is skipped,
        // but ready outputs are still drained below.
        inputBufferIndex = mDecoder.dequeueInputBuffer(5000L);
        if (inputBufferIndex >= 0) {
            // fill inputBuffers[inputBufferIndex] with valid data
            ByteBuffer inputBuffer;
            // Below API 21 the buffer comes from the array getter; from API 21 on it comes from
            // the index getter.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                inputBuffer = mDecoder.getInputBuffers()[inputBufferIndex];
            } else {
                inputBuffer = mDecoder.getInputBuffer( inputBufferIndex );
            }
            if( null == inputBuffer ) {
                return;
            }

            // clear() resets the position to 0 so put writes from the start of the buffer.
            inputBuffer.clear();
            inputBuffer.put(inputData, iFind, inputData.length - iFind);
            // The queued timestamp is wall-clock milliseconds; curPtsUs only drives the repeat and
            // timeout checks.
            mDecoder.queueInputBuffer(inputBufferIndex, 0,
                    inputData.length - iFind, System.currentTimeMillis(), 0);
        }

        // Renders each ready output to the surface, waiting up to 5 ms for each one. Any negative
        // index, such as a try-again or format-change code, ends the loop.
        infoIndex = mDecoder.dequeueOutputBuffer(BufInfo, 5000L);
        while(infoIndex >= 0){
            mDecoder.releaseOutputBuffer(infoIndex, true);

            infoIndex = mDecoder.dequeueOutputBuffer(BufInfo, 5000L);
        }

        // Called after every frame that got this far, even when no output was ready.
        if (Interface != null) {
            Interface.lgHwDecoderOutput();
        }
    }

    // 从码流中取出SPS/PPS并配置解码器
    private boolean VPrepare(byte[] data_buffer,int width, int height) {
        // Each start code closes the NAL unit that began at the previous one (nStart). If that
        // unit was an SPS or PPS, it is copied with its start code. An SPS or PPS at the very end
        // of the buffer is therefore never captured.
        int nSPSLen = 0;
        int nPPSLen = 0;
        int nStart = 0;
        byte[] bytes_sps = null;
        byte[] bytes_pps = null;
        int nType = 0;
        if(data_buffer == null || (data_buffer.length <= 5)
                || (width < 1) || (height < 1)){
            return false;
        }

        // Example: SPS at 0, PPS at 10, IDR slice at 16. At i = 0 the type becomes 7. At i = 10
        // bytes 0-9 become the SPS and the type becomes 8. At i = 16 bytes 10-15 become the PPS,
        // and the loop breaks on type 5.
        for (int i = 0; i < (data_buffer.length-5); i++) {
            if (data_buffer[i] == 0x00
                    && data_buffer[i + 1] == 0x00
                    && data_buffer[i + 2] == 0x00
                    && data_buffer[i + 3] == 0x01) {
                switch(nType) {
                    case TYPE_SPS:
                        nSPSLen = i - nStart;
                        bytes_sps = new byte[nSPSLen];
                        System.arraycopy(data_buffer, nStart, bytes_sps, 0, nSPSLen);

                        break;
                    case TYPE_PPS:
                        nPPSLen = i - nStart;
                        bytes_pps = new byte[nPPSLen];
                        System.arraycopy(data_buffer, nStart, bytes_pps, 0, nPPSLen);

                        break;
                }

                nType = data_buffer[i+4] & 0x1F;
                if(nType == TYPE_I || nType == TYPE_P  || ((bytes_sps != null) && (bytes_pps != null)) ) {
                    break;
                }
                nStart = i;
            }
        }

        // Nothing is created or reconfigured unless both parameter sets were found.
        if(bytes_sps != null && bytes_pps != null) {

            // Create decoder
            if (mDecoder == null) {
                try {
                    mDecoder = MediaCodec.createDecoderByType(MIME_TYPE);
                } catch (IOException e) {
                    e.printStackTrace();
                    mDecoder = null;
                    return false;
                }
            }else{
                // An existing codec must be stopped before configure can be called on it again.
                mDecoder.stop();
            }

            MediaFormat mMediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
            // The input size limit is one byte per pixel, e.g. 2,073,600 for 1920x1080.
            mMediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, width * height);
            mMediaFormat.setInteger(MediaFormat.KEY_MAX_WIDTH, width);
            mMediaFormat.setInteger(MediaFormat.KEY_MAX_HEIGHT, height);
            // csd-0 and csd-1 hand the SPS and PPS, start codes included, to the decoder as
            // codec-specific data.
            mMediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(bytes_sps));
            mMediaFormat.setByteBuffer("csd-1", ByteBuffer.wrap(bytes_pps));

            // Decoder configure
            try {
                // Output goes straight to mSurface. Any exception returns false, so the caller
                // drops the frame.
                mDecoder.configure(mMediaFormat, this.mSurface, null, 0);
                mDecoder.start();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return false;
    }

    /**
     * Stops and frees the codec and clears the surface reference.
     */
    public synchronized void release(){
        if (mDecoder != null) {
            mDecoder.stop();
            mDecoder.release();
        }
        mSurface = null;
    }

    /**
     * Implemented by the owner to learn that one onFrameDecod pass has finished.
     */
    public interface lgHwDecoderInterface {
        void lgHwDecoderOutput();
    }
}
