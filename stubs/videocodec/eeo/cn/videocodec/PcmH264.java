/*
 * Stand-in for the vendor's software H.264 codec library eeo.cn.videocodec (native, not served by any
 * package registry). This stand-in writes and reads real H.264 (Annex B, Baseline profile) in its simplest
 * form: every frame is an IDR picture made only of I_PCM macroblocks (raw samples), so any H.264 decoder
 * can show what it encodes. It compresses nothing.
 */
package eeo.cn.videocodec;

import java.io.ByteArrayOutputStream;

/**
 * Bit writing and reading for the stand-in encoder and decoder.
 */
final class PcmH264 {
    static final int NAL_SLICE_IDR = 5;
    static final int NAL_SPS = 7;
    static final int NAL_PPS = 8;
    static final int MB_TYPE_I_PCM = 25;

    private PcmH264() {
    }

    /** RBSP bit writer. */
    static final class Writer {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int current;
        private int count;

        void u(int bits, int value) {
            for (int i = bits - 1; i >= 0; i--) {
                current = (current << 1) | ((value >>> i) & 1);
                if (++count == 8) {
                    out.write(current);
                    current = 0;
                    count = 0;
                }
            }
        }

        void ue(int value) {
            int v = value + 1;
            int len = 32 - Integer.numberOfLeadingZeros(v);
            u(len - 1, 0);
            u(len, v);
        }

        void se(int value) {
            ue(value <= 0 ? -2 * value : 2 * value - 1);
        }

        void alignZero() {
            while (count != 0) {
                u(1, 0);
            }
        }

        void bytes(byte[] data, int offset, int length) {
            out.write(data, offset, length);
        }

        void trailing() {
            u(1, 1);
            alignZero();
        }

        /** The NAL unit with start code, header byte and emulation prevention bytes. */
        byte[] toNal(int refIdc, int type) {
            byte[] rbsp = out.toByteArray();
            ByteArrayOutputStream nal = new ByteArrayOutputStream(rbsp.length + rbsp.length / 64 + 5);
            nal.write(0);
            nal.write(0);
            nal.write(0);
            nal.write(1);
            nal.write((refIdc << 5) | type);
            int zeros = 0;
            for (byte b : rbsp) {
                if (zeros == 2 && (b & 0xff) <= 3) {
                    nal.write(3);
                    zeros = 0;
                }
                nal.write(b);
                zeros = b == 0 ? zeros + 1 : 0;
            }
            return nal.toByteArray();
        }
    }

    /** RBSP bit reader over one NAL unit payload (emulation prevention removed). */
    static final class Reader {
        private final byte[] data;
        private int bit;

        Reader(byte[] nal, int start, int end) {
            ByteArrayOutputStream rbsp = new ByteArrayOutputStream(end - start);
            int zeros = 0;
            for (int i = start; i < end; i++) {
                int b = nal[i] & 0xff;
                if (zeros == 2 && b == 3) {
                    zeros = 0;
                    continue;
                }
                rbsp.write(b);
                zeros = b == 0 ? zeros + 1 : 0;
            }
            data = rbsp.toByteArray();
        }

        int u(int bits) {
            int v = 0;
            for (int i = 0; i < bits; i++) {
                int index = bit >> 3;
                int b = index < data.length ? (data[index] >> (7 - (bit & 7))) & 1 : 0;
                v = (v << 1) | b;
                bit++;
            }
            return v;
        }

        int ue() {
            int zeros = 0;
            while (u(1) == 0 && zeros < 32) {
                zeros++;
            }
            return (1 << zeros) - 1 + u(zeros);
        }

        int se() {
            int k = ue();
            return (k & 1) != 0 ? (k + 1) / 2 : -(k / 2);
        }

        void align() {
            bit = (bit + 7) & ~7;
        }

        int readBytes(byte[] dst, int offset, int length) {
            int start = bit >> 3;
            int n = Math.max(0, Math.min(length, data.length - start));
            System.arraycopy(data, start, dst, offset, n);
            bit += length * 8;
            return n;
        }
    }
}
