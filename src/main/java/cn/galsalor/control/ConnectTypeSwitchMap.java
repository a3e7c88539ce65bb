/*
 * Fills a two-slot array when the class initializes, so ordinal 0 selects case 1 and ordinal 1
 * selects case 2; no slot is left at zero.
 */
package cn.galsalor.control;

import cn.galsalor.medusa.Medusa;

// Ordinal-to-branch table for switches over Medusa.ConnectType.
public final class ConnectTypeSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        Medusa.ConnectType.values();
        $EnumSwitchMapping$0 = new int[2];
        Medusa.ConnectType tcp = Medusa.ConnectType.TCP;
        $EnumSwitchMapping$0[0] = 1;
        Medusa.ConnectType udp = Medusa.ConnectType.UDP;
        $EnumSwitchMapping$0[1] = 2;
    }
}
