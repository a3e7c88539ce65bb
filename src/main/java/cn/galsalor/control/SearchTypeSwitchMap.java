/*
 * Sets all seven slots of an array at class initialization so each SearchType ordinal selects a
 * case from 1 to 7. Slots 2 to 6 take cases 1 to 5, slot 1 takes 6 and slot 0 takes 7, so ordinal
 * 0 leads to the last case.
 */
package cn.galsalor.control;

import cn.galsalor.entity.SearchType;

// Ordinal-to-branch table for switches over SearchType.
public final class SearchTypeSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        SearchType.values();
        $EnumSwitchMapping$0 = new int[7];
        SearchType friend = SearchType.Friend;
        $EnumSwitchMapping$0[2] = 1;
        SearchType user = SearchType.SystemUser;
        $EnumSwitchMapping$0[3] = 2;
        SearchType cluster = SearchType.Cluster;
        $EnumSwitchMapping$0[4] = 3;
        SearchType course = SearchType.Course;
        $EnumSwitchMapping$0[5] = 4;
        SearchType pubCourse = SearchType.PubCourse;
        $EnumSwitchMapping$0[6] = 5;
        SearchType contact = SearchType.FriendAndCluster;
        $EnumSwitchMapping$0[1] = 6;
        SearchType global = SearchType.All;
        $EnumSwitchMapping$0[0] = 7;
    }
}
