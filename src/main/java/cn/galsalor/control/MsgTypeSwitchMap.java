/*
 * Fills one 24-slot array at class initialization so a MsgType ordinal selects a case number from
 * 1 to 24. Every slot is set, so no ordinal in range reads zero. The numbers follow an order of
 * their own and differ from the MsgType tables in ImMessageSwitchMaps.
 */
package cn.galsalor.control;

import cn.galsalor.protocol.cluster.MsgType;

// Ordinal-to-branch table for switches over MsgType.
public final class MsgTypeSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        MsgType.values();
        $EnumSwitchMapping$0 = new int[24];
        MsgType text = MsgType.TEXT;
        $EnumSwitchMapping$0[0] = 1;
        MsgType image = MsgType.IMAGE;
        $EnumSwitchMapping$0[1] = 2;
        MsgType emotion = MsgType.EMOTION;
        // Slot 8 gets case 3, so slots 2 to 7 move down to cases 4 to 9.
        $EnumSwitchMapping$0[8] = 3;
        MsgType tempRoom = MsgType.TEMP_ROOM;
        $EnumSwitchMapping$0[2] = 4;
        MsgType card = MsgType.CARD;
        $EnumSwitchMapping$0[3] = 5;
        MsgType voice = MsgType.VOICE;
        $EnumSwitchMapping$0[4] = 6;
        MsgType video = MsgType.VIDEO;
        $EnumSwitchMapping$0[5] = 7;
        MsgType file = MsgType.FILE;
        $EnumSwitchMapping$0[6] = 8;
        MsgType event = MsgType.EVENT;
        $EnumSwitchMapping$0[7] = 9;
        MsgType task = MsgType.TASK;
        $EnumSwitchMapping$0[9] = 10;
        MsgType testQuestions = MsgType.TEST_QUESTIONS;
        // Slots 21 and 22 take 11 and 12 before the run from slot 10 resumes at 13.
        $EnumSwitchMapping$0[21] = 11;
        MsgType testPager = MsgType.TEST_PAGER;
        $EnumSwitchMapping$0[22] = 12;
        MsgType freeMeeting = MsgType.FREE_MEETING;
        $EnumSwitchMapping$0[10] = 13;
        MsgType banned = MsgType.BANNED;
        $EnumSwitchMapping$0[11] = 14;
        MsgType revoke = MsgType.REVOKE;
        $EnumSwitchMapping$0[12] = 15;
        MsgType revoked = MsgType.REVOKED;
        $EnumSwitchMapping$0[13] = 16;
        MsgType change = MsgType.CHANGE;
        $EnumSwitchMapping$0[14] = 17;
        MsgType shielded = MsgType.SHIELDED;
        // Slot 16 gets 18 and slot 15 gets 19, reversed against their ordinals.
        $EnumSwitchMapping$0[16] = 18;
        MsgType shield = MsgType.SHIELD;
        $EnumSwitchMapping$0[15] = 19;
        MsgType shieldSensitive = MsgType.SHIELD_SENSITIVE;
        $EnumSwitchMapping$0[17] = 20;
        MsgType shieldedSensitive = MsgType.SHIELDED_SENSITIVE;
        $EnumSwitchMapping$0[18] = 21;
        MsgType meeting = MsgType.MEETING;
        $EnumSwitchMapping$0[19] = 22;
        MsgType classCard = MsgType.CLASS_CARD;
        $EnumSwitchMapping$0[20] = 23;
        MsgType unknown = MsgType.UNKNOWN;
        // Slot 23 closes the table with the largest case number, 24.
        $EnumSwitchMapping$0[23] = 24;
    }
}
