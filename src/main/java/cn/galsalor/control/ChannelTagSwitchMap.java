/*
 * Builds a five-slot array once at class initialization that turns a channel tag ordinal into a
 * case number: slot 1 yields 1, slot 0 yields 2, and slots 2 to 4 stay zero, matching no case.
 */
package cn.galsalor.control;

import cn.galsalor.medusa.Medusa;

// Ordinal-to-branch table for switches over Medusa.ChannelTag.
public final class ChannelTagSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        Medusa.ChannelTag.values();
        $EnumSwitchMapping$0 = new int[5];
        Medusa.ChannelTag basic = Medusa.ChannelTag.BASIC;
        $EnumSwitchMapping$0[1] = 1;
        Medusa.ChannelTag loadBalance = Medusa.ChannelTag.LOAD_BALANCE;
        $EnumSwitchMapping$0[0] = 2;
    }
}
