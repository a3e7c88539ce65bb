/*
 * Six separate int arrays are filled in one static initializer the first time the class is used.
 * Each turns an enum ordinal into the case number a switch jumps to, and a slot left at zero
 * matches no case. Tables 2, 3 and 4 all cover MsgType but give different numbers to the same
 * slots, so they are not interchangeable. Tables 1 and 5 both cover EventMsgType and hold the same
 * values.
 */
package cn.galsalor.control;

import cn.galsalor.protocol.cluster.EventMsgType;
import cn.galsalor.protocol.cluster.MsgType;
import cn.galsalor.storage.database.entity.im.ImElemType;

// Ordinal-to-branch tables for switches over IM element, event and message types.
public final class ImMessageSwitchMaps {
    /**
     * Keyed by ImElemType ordinal: 20 of its 25 slots get cases 1 to 20, while slots 15 to 18 and
     * 22 stay zero.
     */
    public static final int[] $EnumSwitchMapping$0;
    /**
     * Keyed by EventMsgType ordinal: each of its six slots holds its ordinal plus one.
     */
    public static final int[] $EnumSwitchMapping$1;
    /**
     * Keyed by MsgType ordinal: all 24 slots are set, but not in ordinal order; for example, slot
     * 21 gives 11.
     */
    public static final int[] $EnumSwitchMapping$2;
    /**
     * Also keyed by MsgType and fully set, but slots 12 to 20 get different numbers than in table
     * 2; for example, slot 19 gives 22 here and 15 there.
     */
    public static final int[] $EnumSwitchMapping$3;
    /**
     * Only ten MsgType slots are set, to cases 1 to 10. Slots 0, 7, 10 to 20 and 23 stay zero, so
     * those ordinals match no case.
     */
    public static final int[] $EnumSwitchMapping$4;
    /**
     * Same EventMsgType values as table 1: slot n holds n plus one.
     */
    public static final int[] $EnumSwitchMapping$5;

    static {
        // Calling values() initializes the enum class before any slot is written; the returned
        // array is discarded.
        ImElemType.values();
        $EnumSwitchMapping$0 = new int[25];
        ImElemType elemText = ImElemType.TEXT;
        $EnumSwitchMapping$0[0] = 1;
        ImElemType elemImage = ImElemType.IMAGE;
        $EnumSwitchMapping$0[1] = 2;
        ImElemType elemTempRoom = ImElemType.TEMP_ROOM;
        $EnumSwitchMapping$0[2] = 3;
        ImElemType elemCard = ImElemType.CARD;
        $EnumSwitchMapping$0[3] = 4;
        ImElemType elemVoice = ImElemType.VOICE;
        $EnumSwitchMapping$0[4] = 5;
        ImElemType elemVideo = ImElemType.VIDEO;
        $EnumSwitchMapping$0[5] = 6;
        ImElemType elemFile = ImElemType.FILE;
        $EnumSwitchMapping$0[6] = 7;
        ImElemType elemEvent = ImElemType.EVENT;
        $EnumSwitchMapping$0[7] = 8;
        ImElemType elemEmotion = ImElemType.EMOTION;
        $EnumSwitchMapping$0[8] = 9;
        ImElemType elemTask = ImElemType.TASK;
        $EnumSwitchMapping$0[9] = 10;
        ImElemType elemTestQuestions = ImElemType.TEST_QUESTIONS;
        // From here the order jumps: slots 19 and 20 take cases 11 and 12, and slots 10 to 14 then
        // get 13, 15, 16, 17 and 18.
        $EnumSwitchMapping$0[19] = 11;
        ImElemType elemTestPager = ImElemType.TEST_PAGER;
        $EnumSwitchMapping$0[20] = 12;
        ImElemType elemFreeMeeting = ImElemType.FREE_MEETING;
        $EnumSwitchMapping$0[10] = 13;
        ImElemType elemMeeting = ImElemType.MEETING;
        // Slot 23 gets 14, which is why slot 11 continues at 15 instead of 14.
        $EnumSwitchMapping$0[23] = 14;
        ImElemType elemClassCard = ImElemType.CLASS_CARD;
        $EnumSwitchMapping$0[11] = 15;
        ImElemType elemBanned = ImElemType.BANNED;
        $EnumSwitchMapping$0[12] = 16;
        ImElemType elemRevoke = ImElemType.REVOKE;
        $EnumSwitchMapping$0[13] = 17;
        ImElemType elemRevoked = ImElemType.REVOKED;
        $EnumSwitchMapping$0[14] = 18;
        ImElemType elemChange = ImElemType.CHANGE;
        $EnumSwitchMapping$0[21] = 19;
        ImElemType elemUnknown = ImElemType.UNKNOWN;
        // Slot 24, the highest index this 25-slot array has, gets the last case, 20.
        $EnumSwitchMapping$0[24] = 20;
        EventMsgType.values();
        $EnumSwitchMapping$1 = new int[6];
        EventMsgType eventStateChanged = EventMsgType.STATE_CHANGED;
        $EnumSwitchMapping$1[0] = 1;
        EventMsgType eventNameChanged = EventMsgType.NAME_CHANGED;
        $EnumSwitchMapping$1[1] = 2;
        EventMsgType eventTransfer = EventMsgType.TRANSFER;
        $EnumSwitchMapping$1[2] = 3;
        EventMsgType eventMemberIncrease = EventMsgType.MEMBER_INCREASE;
        $EnumSwitchMapping$1[3] = 4;
        EventMsgType eventMemberDelete = EventMsgType.MEMBER_DELETE;
        $EnumSwitchMapping$1[4] = 5;
        EventMsgType eventUnknown = EventMsgType.UNKNOWN;
        $EnumSwitchMapping$1[5] = 6;
        MsgType.values();
        $EnumSwitchMapping$2 = new int[24];
        MsgType msgText = MsgType.TEXT;
        $EnumSwitchMapping$2[0] = 1;
        MsgType msgImage = MsgType.IMAGE;
        $EnumSwitchMapping$2[1] = 2;
        MsgType msgTempRoom = MsgType.TEMP_ROOM;
        $EnumSwitchMapping$2[2] = 3;
        MsgType msgCard = MsgType.CARD;
        $EnumSwitchMapping$2[3] = 4;
        MsgType msgVoice = MsgType.VOICE;
        $EnumSwitchMapping$2[4] = 5;
        MsgType msgVideo = MsgType.VIDEO;
        $EnumSwitchMapping$2[5] = 6;
        MsgType msgFile = MsgType.FILE;
        $EnumSwitchMapping$2[6] = 7;
        MsgType msgEvent = MsgType.EVENT;
        $EnumSwitchMapping$2[7] = 8;
        MsgType msgEmotion = MsgType.EMOTION;
        $EnumSwitchMapping$2[8] = 9;
        MsgType msgTask = MsgType.TASK;
        $EnumSwitchMapping$2[9] = 10;
        MsgType msgTestQuestions = MsgType.TEST_QUESTIONS;
        // Slots 21 and 22 take 11 and 12 before the run from slot 10 resumes at 13.
        $EnumSwitchMapping$2[21] = 11;
        MsgType msgTestPager = MsgType.TEST_PAGER;
        $EnumSwitchMapping$2[22] = 12;
        MsgType msgFreeMeeting = MsgType.FREE_MEETING;
        $EnumSwitchMapping$2[10] = 13;
        MsgType msgBanned = MsgType.BANNED;
        $EnumSwitchMapping$2[11] = 14;
        MsgType msgMeeting = MsgType.MEETING;
        // Slots 19 and 20 take 15 and 16 here, so slots 12 and 13 continue at 17 and 18.
        $EnumSwitchMapping$2[19] = 15;
        MsgType msgClassCard = MsgType.CLASS_CARD;
        $EnumSwitchMapping$2[20] = 16;
        MsgType msgRevoke = MsgType.REVOKE;
        $EnumSwitchMapping$2[12] = 17;
        MsgType msgRevoked = MsgType.REVOKED;
        $EnumSwitchMapping$2[13] = 18;
        MsgType msgShield = MsgType.SHIELD;
        // Slots 15 to 18 take 19 to 22, while slot 14 comes after them with 23.
        $EnumSwitchMapping$2[15] = 19;
        MsgType msgShielded = MsgType.SHIELDED;
        $EnumSwitchMapping$2[16] = 20;
        MsgType msgShieldSensitive = MsgType.SHIELD_SENSITIVE;
        $EnumSwitchMapping$2[17] = 21;
        MsgType msgShieldedSensitive = MsgType.SHIELDED_SENSITIVE;
        $EnumSwitchMapping$2[18] = 22;
        MsgType msgChange = MsgType.CHANGE;
        $EnumSwitchMapping$2[14] = 23;
        MsgType msgUnknown = MsgType.UNKNOWN;
        $EnumSwitchMapping$2[23] = 24;
        MsgType.values();
        $EnumSwitchMapping$3 = new int[24];
        $EnumSwitchMapping$3[0] = 1;
        $EnumSwitchMapping$3[1] = 2;
        $EnumSwitchMapping$3[2] = 3;
        $EnumSwitchMapping$3[3] = 4;
        $EnumSwitchMapping$3[4] = 5;
        $EnumSwitchMapping$3[5] = 6;
        $EnumSwitchMapping$3[6] = 7;
        $EnumSwitchMapping$3[7] = 8;
        $EnumSwitchMapping$3[8] = 9;
        $EnumSwitchMapping$3[9] = 10;
        // The same jump as table 2 for slots 21 and 22, but after that, slots 10 to 20 run in
        // ordinal order with cases 13 to 23.
        $EnumSwitchMapping$3[21] = 11;
        $EnumSwitchMapping$3[22] = 12;
        $EnumSwitchMapping$3[10] = 13;
        $EnumSwitchMapping$3[11] = 14;
        $EnumSwitchMapping$3[12] = 15;
        $EnumSwitchMapping$3[13] = 16;
        $EnumSwitchMapping$3[14] = 17;
        $EnumSwitchMapping$3[15] = 18;
        $EnumSwitchMapping$3[16] = 19;
        $EnumSwitchMapping$3[17] = 20;
        $EnumSwitchMapping$3[18] = 21;
        $EnumSwitchMapping$3[19] = 22;
        $EnumSwitchMapping$3[20] = 23;
        $EnumSwitchMapping$3[23] = 24;
        MsgType.values();
        $EnumSwitchMapping$4 = new int[24];
        // Numbering starts at slot 1, not slot 0, so ordinal 0 stays zero.
        $EnumSwitchMapping$4[1] = 1;
        $EnumSwitchMapping$4[2] = 2;
        $EnumSwitchMapping$4[3] = 3;
        $EnumSwitchMapping$4[4] = 4;
        $EnumSwitchMapping$4[5] = 5;
        $EnumSwitchMapping$4[6] = 6;
        // Slot 9 gets 7, then slots 21 and 22 get 8 and 9, and slot 8 comes last with 10.
        $EnumSwitchMapping$4[9] = 7;
        $EnumSwitchMapping$4[21] = 8;
        $EnumSwitchMapping$4[22] = 9;
        $EnumSwitchMapping$4[8] = 10;
        EventMsgType.values();
        $EnumSwitchMapping$5 = new int[6];
        // Each of the six slots is set, so no EventMsgType ordinal in range reads zero.
        $EnumSwitchMapping$5[0] = 1;
        $EnumSwitchMapping$5[1] = 2;
        $EnumSwitchMapping$5[2] = 3;
        $EnumSwitchMapping$5[3] = 4;
        $EnumSwitchMapping$5[4] = 5;
        $EnumSwitchMapping$5[5] = 6;
    }
}
