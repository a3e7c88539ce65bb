/*
 * Checks the order in which IpAddressCursor hands out host and port pairs, its end, and reset.
 */
package cn.galsalor.control

import cn.galsalor.control.BasicController.IpAddress
import cn.galsalor.control.BasicController.IpAddressCursor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The load-balance address cursor that connecting walks through. */
class IpAddressCursorTest {
    @Test
    fun walksThePortsOnceThenEndsUntilReset() {
        val cursor = IpAddressCursor(arrayOf("a"), shortArrayOf(1, 2, 3))
        // One host with ports 1, 2 and 3 gives (a,1), (a,2), (a,3).
        assertEquals(listOf(1, 2, 3).map { IpAddress("a", it.toShort()) }, List(3) { cursor.next() })
        assertNull(cursor.next())
        // After the end, current() keeps the last address handed out.
        assertEquals(IpAddress("a", 3), cursor.current())
        cursor.reset()
        // reset starts again from the first host's first port.
        assertEquals(IpAddress("a", 1), cursor.next())
    }

    @Test
    fun eachHostGetsAllItsPortsBeforeTheNext() {
        val cursor = IpAddressCursor(arrayOf("a", "b"), shortArrayOf(1, 2))
        // All ports of "a" come first, then all ports of "b".
        assertEquals(listOf(IpAddress("a", 1), IpAddress("a", 2), IpAddress("b", 1), IpAddress("b", 2)), List(4) { cursor.next() })
        assertNull(cursor.next())
    }

    @Test
    fun noHostsOrNoPortsGiveNothing() {
        // An empty host list or an empty port list ends the walk at once.
        assertNull(IpAddressCursor(arrayOf(), shortArrayOf(1)).next())
        assertNull(IpAddressCursor(arrayOf("a"), shortArrayOf()).next())
    }
}
