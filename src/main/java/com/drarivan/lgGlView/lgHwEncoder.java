/*
 * Encodes frames drawn onto a codec input surface into H.264 with a hardware MediaCodec encoder.
 * The output goes two ways: into an MP4 file through MediaMuxer when a backup path is given, and
 * to a HwEncoderCallback as SPS/PPS and frame bytes. The constructor configures and starts the
 * codec, then starts lgEncoderThread, which drains output buffers until it sees end-of-stream.
 * destroy signals end of input, waits for that thread to finish, and only then stops and releases
 * the codec and muxer.
 */
package com.drarivan.lgGlView;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class lgHwEncoder {
    private static final String TAG = "VideoEncoderCore";
    private static final String MIME_TYPE = "video/avc";        // H.264 Advanced Video
    private static final int FRAME_RATE = 30;               // 30fps
    private static final int IFRAME_INTERVAL = 1;           // 1 second between I-frames
    private static final int BIT_RATE = 8000000;
    private Surface mInputSurface;
    private MediaMuxer mAVMuxer;
    private MediaCodec mVEncoder;
    /**
     * Public counter that the drain thread decrements once per released output buffer, never below
     * zero; nothing in this class increments it.
     */
    public  int EncoderCount = 0;
    private MediaCodec.BufferInfo mVBufferInfo;
    private lgEncoderThread lgEThread;
    /**
     * Set to 0 before start and after destroy, 1 once the codec and drain thread run, and 2 once
     * the muxer has its track and is started.
     */
    private int RecordState = 0;
    private boolean IsBusy = false;
    /**
     * Read on the drain thread and set to null when that thread exits, so a callback serves one
     * encoder run.
     */
    public HwEncoderCallback Interface = null;

    public interface  HwEncoderCallback{
        void lgHwEncoderH264(final byte[] h264, long TimeUS, int Flag);
        void lgHwEncoderSpsPps(byte[] sps, byte[] pps, int w, int h);
        void lgHwEncoderStop();
    }

    public lgHwEncoder(int Width, int Height, String BackupPath) throws IOException {
        // A zero or negative size is rejected before any codec exists, so nothing needs releasing
        // on this path.
        if(Width <= 0||Height <= 0) throw new ArithmeticException("lgHwEncoder Error!");
        mVBufferInfo = new MediaCodec.BufferInfo();
        Log.d(TAG, "lgHwEncoder 硬编码尺寸 W:"+Width+"   H:"+Height);
        MediaFormat VFormat = MediaFormat.createVideoFormat(MIME_TYPE, Width, Height);
        // The surface color format means frames arrive through mInputSurface, not queued input
        // buffers; createInputSurface must come after configure and before start, as below.
        VFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        VFormat.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        VFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        VFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
        mVEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        mVEncoder.configure(VFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mInputSurface = mVEncoder.createInputSurface();
        mVEncoder.start();
        if(BackupPath != null){
            File f = new File(BackupPath);
            try {
                mAVMuxer = new MediaMuxer(f.toString(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            } catch (IOException e) {
                // The already started codec and its surface are released before the exception
                // propagates, so a failed constructor leaves no running encoder.
                mVEncoder.stop();
                mVEncoder.release();
                mInputSurface.release();
                throw e;
            }
        } else {
            mAVMuxer = null;
        }
        lgEThread = new lgEncoderThread();
        lgEThread.start();
        RecordState = 1;
    }

    public void destroy(){
        // End of input comes first so the codec emits a buffer flagged end-of-stream, which is
        // what makes the drain thread leave its loop.
        EndOfInputStream();
        if(lgEThread != null){
            if(lgEThread.IsRuning > 0){
                // Setting 0 does not end the drain loop, which runs while IsRuning >= 0; the
                // interrupt only cuts short its 1 ms sleep.
                lgEThread.IsRuning = 0;
                lgEThread.interrupt();
            }
            // Polls every 2 ms until the drain thread sets -1 on exit, so the codec and muxer are
            // not released while it still uses them.
            while(lgEThread.IsRuning>= 0){
                try{
                    Thread.sleep(2);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
            }
        }
        if (mVEncoder != null) {
            mVEncoder.stop();
            mVEncoder.release();
            mVEncoder = null;
        }
        if (mAVMuxer != null) {
            // The muxer starts only after a track is added; mTrackIndex still -1 means it never
            // started, so stop is skipped and only release runs.
            if(lgEThread.mTrackIndex != -1) {
                try {
                    mAVMuxer.stop();			//强制停止会产生异常
                } catch (IllegalStateException e) {
                    Log.w(TAG, "muxer stop failed", e);
                }
            }
            mAVMuxer.release();
            mAVMuxer = null;
        }
        IsBusy = false;
        RecordState = 0;
        lgEThread = null;
        mInputSurface = null;
        Log.d(TAG, "释放编码器!");
    }

    public void EndOfInputStream(){
        if (mVEncoder != null)mVEncoder.signalEndOfInputStream();
    }

    public int getRecordState(){return RecordState;}

    public Surface getInputSurface(){
        return mInputSurface;
    }

    public class lgEncoderThread extends Thread{
        public volatile int IsRuning = 0;
        private int mTrackIndex = -1;
        private int countstate = 100;

        @Override
        public void run(){
            Log.i(TAG, "开起编码线程");
            IsRuning = 1;
            mTrackIndex = -1;
            ByteBuffer[] outputBuffers = mVEncoder.getOutputBuffers();
            while(IsRuning >= 0){
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Waits up to 5000 microseconds; negative results are status codes, not buffer
                // indices.
                int encoderStatus = mVEncoder.dequeueOutputBuffer(mVBufferInfo, 5000);
                if(countstate != encoderStatus) countstate = encoderStatus;
                if (encoderStatus < 0) {
                    if(encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER){
                        // no output available yet
                    }else if(encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED){
                        // Refreshing the cached array keeps later indices from pointing into stale
                        // buffers.
                        outputBuffers = mVEncoder.getOutputBuffers();
                    }else if(encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED){
                        MediaFormat newFormat = mVEncoder.getOutputFormat();
                        if(mAVMuxer != null){
                            // The format change comes before the first frame, so the track is
                            // added and the muxer started before any writeSampleData call.
                            mTrackIndex = mAVMuxer.addTrack(newFormat);
                            mAVMuxer.start();
                            RecordState = 2;
                        }

                        if(Interface != null){
                            // For H.264 the codec places SPS in csd-0 and PPS in csd-1; both are
                            // copied into plain arrays for the callback.
                            ByteBuffer spsb = newFormat.getByteBuffer("csd-0");
                            ByteBuffer ppsb = newFormat.getByteBuffer("csd-1");
                            byte[] sps = new byte[spsb.remaining()];
                            spsb.get(sps);
                            byte[] pps = new byte[ppsb.remaining()];
                            ppsb.get(pps);
                            Interface.lgHwEncoderSpsPps(sps, pps, newFormat.getInteger("width"), newFormat.getInteger("height"));
                        }
                    }
                }else{
                    ByteBuffer encodedData = outputBuffers[encoderStatus];
                    if (encodedData != null) {
                        // Zeroing size keeps the config buffer out of both the muxer and the frame
                        // callback.
                        if ((mVBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            // SPS/PPS already delivered through the output format
                            mVBufferInfo.size = 0;
                        }
                        if (mVBufferInfo.size > 0) {
                            encodedData.position(mVBufferInfo.offset);
                            encodedData.limit(mVBufferInfo.offset + mVBufferInfo.size);
                            if (mAVMuxer != null){
                                if(mTrackIndex >= 0) mAVMuxer.writeSampleData(mTrackIndex, encodedData, mVBufferInfo);
                            }
                            // Only flags 0 (ordinary frame) and 1 (key frame) reach the callback;
                            // a buffer with any other flag, such as end-of-stream, may be muxed
                            // but is not passed on.
                            if(Interface != null && (mVBufferInfo.flags == 1 || mVBufferInfo.flags == 0)){
                                // Reset so the copy starts at the frame's offset whatever the
                                // muxer write left behind.
                                encodedData.position(mVBufferInfo.offset);
                                byte[] h264 = new byte[encodedData.remaining()];
                                encodedData.get(h264);
                                Interface.lgHwEncoderH264(h264, mVBufferInfo.presentationTimeUs, mVBufferInfo.flags);
                            }
                        }
                        // Every dequeued buffer must return to the codec, or it runs out of output
                        // buffers and stalls.
                        mVEncoder.releaseOutputBuffer(encoderStatus, false);
                        if(EncoderCount > 0) EncoderCount--;
                        if ((mVBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            break;      // out of while
                        }
                    }
                }
            }
            // Called after the loop ends, so lgHwEncoderStop follows the last frame callback.
            if(Interface != null) Interface.lgHwEncoderStop();
            Interface = null;
            IsRuning = -1;
            Log.i(TAG, "退出编码线程");
        }
    }
}
