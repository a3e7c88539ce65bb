/*
 * Decodes the audio track of a media file on a background thread and hands the decoded PCM to a
 * native player, which is created once the decoder reports its output format. startPlay picks the
 * first audio track, configures and starts a MediaCodec decoder, then launches DecodeRunnable.
 * That thread feeds compressed samples in, waits whenever the native buffer lacks room, and stores
 * each decoded buffer. At the end it polls for native playback to finish, then releases the native
 * player, decoder and extractor. stopPlay and getCurrentPos talk to that thread only through the
 * shared fields.
 */
package com.galsalor.audiotoolkit;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;

import cn.galsalor.classin.logger.EOLogger;

import java.io.IOException;
import java.nio.ByteBuffer;

public class EeoAudioFilePlayer {
    private final long pollIntervalMs = 300;
    private int retryCount = 0;

    //for decode
    public int sampleRate;
    public int channelCount;
    private MediaCodec.BufferInfo bufferInfo;
    private long durationUs;
    private boolean inputFinished = false;
    private boolean stopRequested = false;
    private long decodedBytes = 0;
    private boolean formatReady = false;
    private long nativePlayer = 0;
    private MediaExtractor extractor = null;
    private MediaCodec decoder = null;
    private ByteBuffer pcmBuffer = null;

    public EeoAudioFilePlayer() {

    }

    /**
     * 参数描述:
     * int sample_rate:采样率
     * int nb_channels:声道
     */
    private native long nativeIntRes(int sample_rate, int nb_channels);

    private native long nativeGetPlayDuration(long nativePlayer);

    private native boolean nativeIsHaveEnoughSpace(int nSize, long nativePlayer);

    private native boolean nativeStorePcmData(ByteBuffer buffer, int nSize, long nativePlayer);

    private native boolean nativeDecodeFinished(long nativePlayer);

    private native boolean nativePlayFinished(long nativePlayer);

    private native boolean nativeReleaseRes(long nativePlayer);

    public double getCurrentPos() {
        if (0 != nativePlayer) {
            // The native played duration is scaled by 1000 so it can be divided by durationUs,
            // which is in microseconds: 1500 scaled to 1,500,000 over a 3,000,000 µs file gives
            // 0.5.
            long playdur = nativeGetPlayDuration(nativePlayer) * 1000;
            double pos = playdur * 1.0 / durationUs;

            // Any positive pos within 0.001 of 1, or above 1, returns 1 (0.9995 and 1.2 both give
            // 1). Only negative or NaN values reach the error branch and return 0.
            if (pos > 0 && 1 - pos < 0.001) {
                return 1;
            } else if (pos >= 0 && pos <= 1) {
                return pos;
            } else {
                EOLogger.e("EeoAudioFilePlayer", "exception pos");
                return 0;
            }
        }

        return 0;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean startPlay(String filePath) {
        //create mediaDecode
        String mime = null;
        try {
            durationUs = 0;
            extractor = new MediaExtractor();
            extractor.setDataSource(filePath);
            //select audio track
            for (int trackIndex = 0; trackIndex < extractor.getTrackCount(); trackIndex++) {
                MediaFormat format = extractor.getTrackFormat(trackIndex);
                mime = format.getString(MediaFormat.KEY_MIME);
                // durationUs is overwritten for every track visited, so it ends up holding the
                // duration of the selected audio track.
                durationUs = format.getLong(MediaFormat.KEY_DURATION);
                if (mime.startsWith("audio")) {
                    // The maximum input size is raised to 204,800 bytes on the format before
                    // configure, so each input buffer can hold a large compressed sample.
                    format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 200 * 1024);
                    extractor.selectTrack(trackIndex);
                    decoder = MediaCodec.createDecoderByType(mime);
                    decoder.configure(format, null, null, 0);
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // decoder stays null when no track has an audio MIME type, or when setDataSource or
        // createDecoderByType throws IOException.
        if (decoder == null) {
            EOLogger.e("EeoAudioFilePlayer", "fail to create mediaDecode");
            return false;
        }

        if (durationUs <= 0) {
            EOLogger.e("EeoAudioFilePlayer", "file duraion is 0");
            return false;
        }
        EOLogger.i("EeoAudioFilePlayer", "file duration is " + durationUs);

        // The decoder and bufferInfo must be ready, and both flags cleared, before the thread
        // starts, because the loop reads them immediately.
        decoder.start();
        bufferInfo = new MediaCodec.BufferInfo();
        inputFinished = false;
        stopRequested = false;
        new Thread(new DecodeRunnable()).start();
        return true;
    }


    public boolean stopPlay() {
        EOLogger.i("EeoAudioFilePlayer", "stop player file:");
        stopRequested = true;
        return true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public class DecodeRunnable implements Runnable {
        private DecodeRunnable() {
        }

        @Override
        public void run() {
            //decode
            while (!inputFinished && !stopRequested) {
                // Feed more data to the input buffers.
                int inputBufIndex = decoder.dequeueInputBuffer(100);
                // A negative index means no input buffer was free within 100 µs. The pass then
                // goes straight on to draining output.
                if (inputBufIndex >= 0) {
                    ByteBuffer inputBuffer = decoder.getInputBuffer(inputBufIndex);
                    inputBuffer.clear();
                    int chunkSize = extractor.readSampleData(inputBuffer, 0);
                    if (chunkSize >= 0) {
                        // Every sample is queued with presentation time 0 and no flags, so no
                        // end-of-stream flag is ever sent to the decoder.
                        decoder.queueInputBuffer(inputBufIndex, 0, chunkSize, 0/* presentationTimeUs */, 0 /* flags */);
                        extractor.advance();
                        decodedBytes += chunkSize;
                    } else {
                        // A negative size means the extractor has no more samples. This pass still
                        // drains output, then the outer loop ends.
                        inputFinished = true;
                    }
                } else {
                    // No free input buffer yet; try again on the next pass.
                }

                /**check buffer also**/
                if (!stopRequested && formatReady) {
                    // This is skipped until formatReady, because nativePlayer is 0 before then. It
                    // sleeps at most once for 300 ms, using the size from the previous output
                    // buffer.
                    if (!nativeIsHaveEnoughSpace(bufferInfo.size, nativePlayer)) {
                        try {
                            Thread.sleep(pollIntervalMs);
                            retryCount++;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                int outputBufferIndex = decoder.dequeueOutputBuffer(bufferInfo, 100);
                // The flags are tested even when no buffer was dequeued, so they may still hold
                // the previous buffer's values.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    EOLogger.i("EeoAudioFilePlayer", "OutputBuffer BUFFER_FLAG_END_OF_STREAM");
                    inputFinished = true;
                    break;
                } else {
                    while ((!stopRequested) && (outputBufferIndex >= 0)) {
                        ByteBuffer outputBuffer = decoder.getOutputBuffer(outputBufferIndex);
                        if (!formatReady) {
                            // The format read from the first output buffer sets sampleRate and
                            // channelCount and creates the native player exactly once per run.
                            MediaFormat mediaFormat = decoder.getOutputFormat(outputBufferIndex);
                            sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                            channelCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                            /**add audio player**/
                            nativePlayer = nativeIntRes(sampleRate, channelCount);
                            formatReady = true;
                        }

                        if (pcmBuffer != null) {
                            int limit = bufferInfo.size;
                            int capacity = pcmBuffer.capacity();
                        }

                        // Blocks in 300 ms steps until the native side has room for this buffer or
                        // a stop is requested.
                        while (!stopRequested && !nativeIsHaveEnoughSpace(bufferInfo.size, nativePlayer)) {
                            try {
                                Thread.sleep(pollIntervalMs);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        if (!stopRequested) {
                            nativeStorePcmData(outputBuffer, bufferInfo.size, nativePlayer);
                        }
                        outputBuffer.clear();
                        // Each buffer is returned to the codec whether or not it was stored. The
                        // next dequeue then waits up to 10 ms.
                        decoder.releaseOutputBuffer(outputBufferIndex, false);
                        outputBufferIndex = decoder.dequeueOutputBuffer(bufferInfo, 10000);
                    }
                    // A negative index ends the drain loop. Format-change and try-again codes are
                    // only logged here.
                    if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        MediaFormat outputFormat = decoder.getOutputFormat();
                        EOLogger.e("EeoAudioFilePlayer", "outputFormat sample rate: "
                                + outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                                + "channels:" + outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
                    } else if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        EOLogger.e("EeoAudioFilePlayer", "MediaCodec.INFO_TRY_AGAIN_LATER");
                    }
                }
            }

            EOLogger.i("EeoAudioFilePlayer", "vm file coded finished:" + inputFinished + ",nativeFilePlayer：" + nativePlayer);
            if (inputFinished && 0 != nativePlayer) {
                /**check if finished.**/
                boolean souceFinished = nativeDecodeFinished(nativePlayer);
                // Waits up to durationUs/100000 + 5 polls of 100 ms. For a 30,000,000 µs file that
                // is 305 polls, about 30.5 s.
                for (int i = 0; i < durationUs / 100000 + 5; i++) {
                    boolean playfinished = nativePlayFinished(nativePlayer);
                    if (playfinished) {
                        EOLogger.i("EeoAudioFilePlayer", "vm file is finished normally:" + i);
                        break;
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ie) {
                        ie.printStackTrace();
                    }
                }
            }
            // The manager is notified on every exit path, whether the run was stopped or finished.
            EeoAudioManager.getInstance(null).notfiyFilePlayerFinished();

            // The native player is released before the decoder and extractor, and each field is
            // reset so that a later startPlay begins from null and 0.
            if (0 != nativePlayer) {
                nativeReleaseRes(nativePlayer);
                nativePlayer = 0;
            }
            formatReady = false;

            if (decoder != null) {
                decoder.stop();
                decoder.release();
                decoder = null;
            }

            if (extractor != null) {
                extractor.release();
                extractor = null;
            }
        }
    }
}
