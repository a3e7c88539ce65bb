/*
 * Maps a numeric codec type to a recorder implementation: hard is MediaEncoder, soft is
 * ImageEncoder.
 */
package com.galsalor.screenrecoder.codec.recoder

class ScreenRecoderFactory {
    companion object {
        @JvmField
        val CODECTYPE_HARD = 1
        @JvmField
        val CODECTYPE_SOFT = 2
        @JvmStatic
        @Throws(Exception::class)
        public fun createRecoder(codecType: Int):IScreenRecoder{
            when(codecType){
                CODECTYPE_HARD -> return MediaEncoder()
                CODECTYPE_SOFT -> return ImageEncoder()
            }
            // Any value other than 1 or 2 is rejected.
            throw Exception("Recorder codecType is not allow.");

        }
    }

}
