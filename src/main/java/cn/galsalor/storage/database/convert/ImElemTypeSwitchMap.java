/*
 * Builds a lookup table that turns each ImElemType constant into a small fixed int label, from 1
 * for TEXT up to 25 for UNKNOWN, so code can branch on a stable number instead of on the enum's
 * ordinal. The table is filled once, in the static initializer, when the class is first loaded.
 */
package cn.galsalor.storage.database.convert;

import cn.galsalor.storage.database.entity.im.ImElemType;

public final class ImElemTypeSwitchMap {

  /**
   * Indexed by ImElemType ordinal. For example, the entry at TEXT.ordinal() holds 1 and the entry
   * at UNKNOWN.ordinal() holds 25, whatever order the constants are declared in.
   */
  public static final int[] imElemTypeMapping;

  static {
    // Sized from values() so that every constant has a slot. A constant not assigned below keeps
    // the default 0, which matches none of the labels 1 to 25.
    imElemTypeMapping = new int[ImElemType.values().length];
    imElemTypeMapping[ImElemType.TEXT.ordinal()] = 1;
    imElemTypeMapping[ImElemType.IMAGE.ordinal()] = 2;
    imElemTypeMapping[ImElemType.TEMP_ROOM.ordinal()] = 3;
    imElemTypeMapping[ImElemType.CARD.ordinal()] = 4;
    imElemTypeMapping[ImElemType.VOICE.ordinal()] = 5;
    imElemTypeMapping[ImElemType.VIDEO.ordinal()] = 6;
    imElemTypeMapping[ImElemType.FILE.ordinal()] = 7;
    imElemTypeMapping[ImElemType.EVENT.ordinal()] = 8;
    imElemTypeMapping[ImElemType.EMOTION.ordinal()] = 9;
    imElemTypeMapping[ImElemType.TASK.ordinal()] = 10;
    imElemTypeMapping[ImElemType.TEST_QUESTIONS.ordinal()] = 11;
    imElemTypeMapping[ImElemType.TEST_PAGER.ordinal()] = 12;
    imElemTypeMapping[ImElemType.FREE_MEETING.ordinal()] = 13;
    imElemTypeMapping[ImElemType.MEETING.ordinal()] = 14;
    imElemTypeMapping[ImElemType.CLASS_CARD.ordinal()] = 15;
    imElemTypeMapping[ImElemType.BANNED.ordinal()] = 16;
    imElemTypeMapping[ImElemType.REVOKE.ordinal()] = 17;
    imElemTypeMapping[ImElemType.REVOKED.ordinal()] = 18;
    imElemTypeMapping[ImElemType.SHIELD.ordinal()] = 19;
    imElemTypeMapping[ImElemType.SHIELDED.ordinal()] = 20;
    imElemTypeMapping[ImElemType.SHIELD_SENSITIVE.ordinal()] = 21;
    imElemTypeMapping[ImElemType.SHIELDED_SENSITIVE.ordinal()] = 22;
    imElemTypeMapping[ImElemType.CHANGE.ordinal()] = 23;
    imElemTypeMapping[ImElemType.NON_MEMBER.ordinal()] = 24;
    imElemTypeMapping[ImElemType.UNKNOWN.ordinal()] = 25;
  }
}
