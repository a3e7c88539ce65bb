/*
 * Tallies network-quality samples in three independent groups: the main target, a first gateway
 * and a second gateway. Each group holds one AtomicInteger per NetQuality level plus a total.
 * Samples arrive through increment, gatewayIncrement or gateway2Increment. buildReport reads the
 * counts into a JSON string, and reset or the per-gateway resets set them back to zero. Each
 * counter is atomic on its own, but a report reads them one at a time, so a report taken while
 * samples arrive is not a single snapshot.
 */
package cn.galsalor.utils

import cn.galsalor.entity.NetQuality
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONException
import org.json.JSONObject

class NetQualityCounter {

    companion object {
        /**
         * Each call returns a fresh counter with every count at zero.
         */
        fun newInstance(): NetQualityCounter {
            return NetQualityCounter()
        }
    }

    private val goodCount = AtomicInteger()
    private val normalCount = AtomicInteger()
    private val badCount = AtomicInteger()
    private val poorCount = AtomicInteger()
    private val notReachCount = AtomicInteger()
    /**
     * Bumped after the level counter on every increment() call, so between calls it equals the sum
     * of the five counts above.
     */
    private val totalCount = AtomicInteger()

    /**
     * Same layout for the first gateway, fed only by gatewayIncrement().
     */
    private val gatewayGoodCount = AtomicInteger()
    private val gatewayNormalCount = AtomicInteger()
    private val gatewayBadCount = AtomicInteger()
    private val gatewayPoorCount = AtomicInteger()
    private val gatewayNotReachCount = AtomicInteger()
    private val gatewayTotalCount = AtomicInteger()

    /**
     * Same layout for the second gateway, fed only by gateway2Increment().
     */
    private val gateway2GoodCount = AtomicInteger()
    private val gateway2NormalCount = AtomicInteger()
    private val gateway2BadCount = AtomicInteger()
    private val gateway2PoorCount = AtomicInteger()
    private val gateway2NotReachCount = AtomicInteger()
    private val gateway2TotalCount = AtomicInteger()

    /**
     * Volatile, so a value set on one thread is seen by hasUserGateway() on another, and an empty
     * string means no gateway is known.
     */
    @Volatile
    var userGateway = ""

    /**
     * Read by hasNetGateway() with the same empty-means-none rule.
     */
    @Volatile
    var netGateway = ""

    /**
     * The main counts and clientAddr are always written. For example, after two GOOD samples and
     * one BAD sample, the report holds good 2, bad 1, total 3 and zero for the other levels.
     */
    fun buildReport(clientAddr: String): String {
        try {
            val json = JSONObject()
            json.put("good", goodCount.get())
            json.put("normal", normalCount.get())
            json.put("bad", badCount.get())
            json.put("poor", poorCount.get())
            json.put("notReach", notReachCount.get())
            json.put("total", totalCount.get())
            // Written as given, so an empty address still appears as a key.
            json.put("localIP", clientAddr)
            // Gateway sections are only reported once they have samples
            if (gatewayTotalCount.get() > 0) {
                json.put("gatewayGood", gatewayGoodCount.get())
                json.put("gatewayNormal", gatewayNormalCount.get())
                json.put("gatewayBad", gatewayBadCount.get())
                json.put("gatewayPoor", gatewayPoorCount.get())
                json.put("getewayNotreach", gatewayNotReachCount.get())
                json.put("gatewayTotal", gatewayTotalCount.get())
            }
            if (gateway2TotalCount.get() > 0) {
                json.put("gateway2Good", gateway2GoodCount.get())
                json.put("gateway2Normal", gateway2NormalCount.get())
                json.put("gateway2Bad", gateway2BadCount.get())
                json.put("gateway2Poor", gateway2PoorCount.get())
                json.put("geteway2Notreach", gateway2NotReachCount.get())
                json.put("gateway2Total", gateway2TotalCount.get())
            }
            return json.toString()
        } catch (e: JSONException) {
            return ""
        }
    }

    fun gateway2Increment(quality: NetQuality) {
        when (quality) {
            NetQuality.GOOD -> gateway2GoodCount.incrementAndGet()
            NetQuality.NORMAL -> gateway2NormalCount.incrementAndGet()
            NetQuality.BAD -> gateway2BadCount.incrementAndGet()
            NetQuality.POOR -> gateway2PoorCount.incrementAndGet()
            NetQuality.NOT_REACH -> gateway2NotReachCount.incrementAndGet()
        }
        // Counted for every sample, including NOT_REACH.
        gateway2TotalCount.incrementAndGet()
    }

    fun gatewayIncrement(quality: NetQuality) {
        when (quality) {
            NetQuality.GOOD -> gatewayGoodCount.incrementAndGet()
            NetQuality.NORMAL -> gatewayNormalCount.incrementAndGet()
            NetQuality.BAD -> gatewayBadCount.incrementAndGet()
            NetQuality.POOR -> gatewayPoorCount.incrementAndGet()
            NetQuality.NOT_REACH -> gatewayNotReachCount.incrementAndGet()
        }
        gatewayTotalCount.incrementAndGet()
    }

    /**
     * Checks only that some address was set and does not validate its form.
     */
    fun hasNetGateway(): Boolean {
        return netGateway.isNotEmpty()
    }

    fun hasUserGateway(): Boolean {
        return userGateway.isNotEmpty()
    }

    fun increment(quality: NetQuality) {
        when (quality) {
            NetQuality.GOOD -> goodCount.incrementAndGet()
            NetQuality.NORMAL -> normalCount.incrementAndGet()
            NetQuality.BAD -> badCount.incrementAndGet()
            NetQuality.POOR -> poorCount.incrementAndGet()
            NetQuality.NOT_REACH -> notReachCount.incrementAndGet()
        }
        totalCount.incrementAndGet()
    }

    /**
     * Clears all three groups but leaves the gateway address strings untouched.
     */
    fun reset() {
        goodCount.set(0)
        normalCount.set(0)
        badCount.set(0)
        poorCount.set(0)
        notReachCount.set(0)
        totalCount.set(0)
        resetGateway()
        resetGateway2()
    }

    fun resetGateway() {
        gatewayGoodCount.set(0)
        gatewayNormalCount.set(0)
        gatewayBadCount.set(0)
        gatewayPoorCount.set(0)
        gatewayNotReachCount.set(0)
        gatewayTotalCount.set(0)
    }

    /**
     * Zeroes only the second gateway group, leaving the main and first-gateway counts intact.
     */
    fun resetGateway2() {
        gateway2GoodCount.set(0)
        gateway2NormalCount.set(0)
        gateway2BadCount.set(0)
        gateway2PoorCount.set(0)
        gateway2NotReachCount.set(0)
        gateway2TotalCount.set(0)
    }
}
