/*
 * Five quality levels ordered from best to worst; compute maps one ping round's loss and send
 * counts onto them.
 */
package cn.galsalor.entity

/**
 * Network quality of one round of pings, from the share of lost packets.
 */
enum class NetQuality {
    GOOD,
    NORMAL,
    BAD,
    POOR,
    NOT_REACH;

    companion object {
        /**
         * No loss is GOOD, under 10 % NORMAL, under 30 % BAD, any other partial loss POOR, and
         * every packet lost (or none sent) NOT_REACH. E.g. 1 lost of 10 gives BAD.
         */
        @JvmStatic
        fun compute(loss: Int, sent: Int): NetQuality {
            // Checked first, so a loss greater than sent, or sent of zero, never reaches the
            // division.
            if (sent <= 0 || loss >= sent) return NOT_REACH
            // Integer division truncates. For example, 1 lost of 11 gives 9, which is NORMAL.
            val rate = loss * 100 / sent
            return when {
                // Tested before the rate, so a zero or negative loss is GOOD.
                loss <= 0 -> GOOD
                rate < 10 -> NORMAL
                rate < 30 -> BAD
                else -> POOR
            }
        }
    }
}
