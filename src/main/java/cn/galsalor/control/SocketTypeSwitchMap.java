/*
 * Fills a two-slot array when the class initializes, mapping ordinal 0 to case 1 and ordinal 1 to
 * case 2, with no slot left zero.
 */
package cn.galsalor.control;

import cn.galsalor.protocol.basic.SocketType;

// Ordinal-to-branch table for switches over SocketType.
public final class SocketTypeSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        SocketType.values();
        $EnumSwitchMapping$0 = new int[2];
        SocketType tcp = SocketType.TCP;
        $EnumSwitchMapping$0[0] = 1;
        SocketType udp = SocketType.UDP;
        $EnumSwitchMapping$0[1] = 2;
    }
}
