/*
 * Encodes 16-bit mono PCM frames to MP3 with LameUtil and writes them to a file through a buffered
 * stream. initAudioFileRecord sets up the encoder and opens the file. start hands the direct
 * buffer and the native address to native code. encodePcmData encodes the 320 samples currently in
 * that buffer. stop tells the native side to stop, flushes the encoder and closes both streams, so
 * these calls depend on initAudioFileRecord having opened the stream first.
 */
package com.galsalor.audiotoolkit;

import android.annotation.TargetApi;
import android.os.Build;

import cn.galsalor.classin.logger.EOLogger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class EeoAudioFileRecord {
    /**
     * Set to false in the constructor and never changed.
     */
    public final boolean started;
    public long nativeBufferAddress;
    private ByteBuffer directBuffer = null;
    private short[] pcmSamples;
    private byte[] mp3Buffer;
    private FileOutputStream fileStream;
    private BufferedOutputStream bufferedStream;
    private int sampleRate = 16000;

    public EeoAudioFileRecord() {
        started = false;
        nativeBufferAddress = 0;
        // 320 samples are 20 ms of audio at 16000 Hz.
        pcmSamples = new short[320];
        mp3Buffer = new byte[8800];
        // 640 bytes hold exactly the 320 16-bit samples that encodePcmData reads per call.
        directBuffer = ByteBuffer.allocateDirect(320 * 2);
    }

    private native void nativeFilePlayerDirectBufferAddress(ByteBuffer byteBuffer, long nativeAddress, int sampleRate);

    private native void nativeFilePlayerStopVM(long nativeZoom);

    /**
     * Writes the encoder's remaining output, then closes the stream and the encoder.
     */
    private boolean flushEncoder() {
        // flush returns the number of trailing MP3 bytes placed in mp3Buffer. Zero or less means
        // nothing is written.
        int flush = LameUtil.flush(mp3Buffer);
        try {
            if (flush > 0) {
                bufferedStream.write(mp3Buffer, 0, flush);
            }
            bufferedStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != bufferedStream) {
                try {
                    bufferedStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The stream reference is cleared and the encoder closed even if writing or closing
            // failed.
            bufferedStream = null;
            LameUtil.close();
            EOLogger.i("EeoAudioFileRecord", "end vm recording");
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean encodePcmData() {
        directBuffer.rewind();
        // rewind restarts reading at byte 0. The bytes are read as little-endian shorts to fill
        // all 320 entries of pcmSamples.
        directBuffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(pcmSamples);
        // The same mono array is passed for both channel arguments, and mp3Buffer receives the
        // encoded bytes.
        int encodedSize = LameUtil.encode(pcmSamples, pcmSamples, 320, mp3Buffer);//编码
        if (encodedSize > 0) {
            try {
                bufferedStream.write(mp3Buffer, 0, encodedSize);//将MP3存入文件
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Boolean: Is  mp3 encode ready.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean initAudioFileRecord(String recordFile) {
        // Returns false if the file cannot be opened; the exception is printed and the
        // streams stay unset.
        LameUtil.init(16000, 1, sampleRate, 16, 7);
        try {
            File videofile = new File(recordFile);
            fileStream = new FileOutputStream(videofile);
            bufferedStream = new BufferedOutputStream(fileStream);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Boolean: Start recording.
     */
    public boolean start(long nativePlayerStartAddress) {
        this.nativeBufferAddress = nativePlayerStartAddress;
        nativeFilePlayerDirectBufferAddress(directBuffer, nativePlayerStartAddress, sampleRate);
        return true;
    }

    /**
     * Boolean: Stop recording.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean stop() {
        EOLogger.i("EeoAudioFileRecord", "stop vm recording");
        // The native side is told to stop before the encoder is flushed and the file is closed.
        nativeFilePlayerStopVM(nativeBufferAddress);
        flushEncoder();
        try {
            // Closing bufferedStream in flushEncoder already closed this stream, and closing a
            // FileOutputStream again has no effect.
            if (null != fileStream) {
                fileStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            fileStream = null;
        }
        return true;
    }
}
