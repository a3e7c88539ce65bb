package cn.galsalor.livemedia.codec;

/**
 * Chooses between hardware MediaCodec decoding and software decoding for AVC video.
 */
public enum DecoderType {
    // 硬解
    HARD,
    // 软解
    SOFT
}
