/*
 * Holds string constants in the interface's companion object, read as MolePaletteColor.NAME with
 * no implementing class. Several values are prefixes of others, such as "WhiteBoard-" of
 * "WhiteBoard-TabBlackboard", and each selector or responder tool value of its globalData variant.
 * Code that matches by prefix rather than equality can therefore hit more than one constant.
 */
package cn.galsalor.protocol.liveroom

interface MolePaletteColor {
    companion object {
        /** 黑板 */
        const val MOLE_BLACK_BOARD = "bb"
        /** 激光笔 */
        const val MOLE_LASER_PEN = "laserpen"
        /** 已奖励 */
        const val MOLE_AWARD_CHANGING = "award"
        /** 画廊 翻页 */
        const val MOLE_COURSE_WARE = "courseware"
        /** 切换皮肤 */
        const val MOLE_CHANGETHEME = "ChangeTheme"
        /** 网页工具 */
        const val MOLE_WEB_APP = "WebApp"
        /** 举手 */
        const val MOLE_HANDS_UP = "hands up"
        /** 教学工具箱奖品更新 */
        const val MOLE_AWARD_LIST = "TeachingAidkitAwardList"
        /**
         * The trailing 2 is part of the value, so it differs from a plain "TeachingAidkitTimer".
         */
        const val MOLE_TAB_TEACHING_TIME = "TeachingAidkitTimer2"

        /** 教学工具箱抽奖 */
        const val MOLE_TAB_TEACHING_AIDKIT_LOTTERY = "TeachingAidkitLottery3"
        /** 黑板开关 */
        const val MOLE_TAB_BALCK_BOARD_EVENT = "WhiteBoard-TabBlackboard"
        /** 带书写文字内容的黑板 */
        const val MOLE_TAB_GO_BAEACKBOARD_EVENT = "standalonepbbsglobalData"
        /**
         * This value shares the TeachingAidkit stem with MOLE_AWARD_LIST, MOLE_TAB_TEACHING_TIME,
         * MOLE_TAB_TEACHING_AIDKIT_LOTTERY and MOLE_TEACHING_CLOCK, but none of them is a prefix
         * of another.
         */
        const val MOLE_TEACHING_DICE = "TeachingAidkitDice"
        /**
         * This value is a prefix of MOLE_TAB_GO_BAEACKBOARD_EVENT, and it appears after the
         * leading f in MOLE_TAB_FOOTPATH_GO_BAEACKBOARD_EVENT.
         */
        const val MOLE_TAB_GO_BAEACKBOARD_CONTENT_EVENT = "standalonepbbs"
        const val MOLE_TAB_FOOTPATH_GO_BAEACKBOARD_EVENT = "fstandalonepbbs"
        const val MOLE_TAB_BLACKBOARD_DRAW_EVENT = "standalonepbbdglobalData"
        /**
         * MOLE_STANDALONEPBBT is a prefix of this value.
         */
        const val MOLE_TAB_BLEACKBOARD_TEXT_EVENT = "standalonepbbtglobalData"
        const val MOLE_TEACHING_CLOCK = "TeachingAidkitClock"
        /** 抽号器 */
        const val MOLE_SELECTORTOOL_EVENT = "standaloneSelectorTool"
        /** 抽号器 结果 */
        const val MOLE_SELECTOR_TOOL_GLOBAL_EVENT = "standaloneSelectorToolglobalData"
        /** 答题器 */
        const val MOLE_RESPONDERTOOL_EVENT = "standaloneResponderTool"
        /** 答题器 回馈 */
        const val Mole_RESOPNDERTOOL_GLOBAL_EVENT = "standaloneResponderToolglobalData"
        /** 存stuInfo */
        const val MOLE_QUESTION_INFO_EVENT = "questionInfo"
        /** 学生播放器位置 */
        const val MOLE_PLAYERS_PLACING = "players placing"
        /** 小窗口 */
        const val MOLE_SHARING_WIDGET_EVENT = "shareWidget"
        /** 老的画笔点 */
        const val MOLE_STANDALONEPBBT = "standalonepbbt"
        /** 屏幕分享 */
        const val MOLE_SCREEN_SHARING = "ss"
        const val MOLE_SCREEN_SHARING_PREFIX = "screenShare"
        /** 老白板 */
        const val MOLE_WHITE_BOARD = "WhiteBoard-"
        /** 摄像头位置属性 */
        const val MOLE_WEBCAM_PART = "webcamPosition"
        /**
         * Both indexed values and MOLE_WEBCAM_GLOBAL start with MOLE_WEBCAM_PART, so a startsWith
         * check on MOLE_WEBCAM_PART matches all three.
         */
        const val MOLE_WEBCAM_PART1 = "webcamPosition0_"
        const val MOLE_WEBCAM_PART2 = "webcamPosition1_"
        const val MOLE_WEBCAM_GLOBAL = "webcamPositionGlobal"
        /** 老界面画廊切图 */
        const val MOLE_EDB_OWNER = "EdbOwner"
        /** 老界面画廊切图 */
        const val MOLE_EDB_INFO = "EdbInfo"

        /**
         * NEW_HOMEWORK_IMAGE_EDITOR is a prefix of this value, so a prefix test on the new
         * constant also matches this one.
         */
        const val HOMEWORK_IMAGE_EDITOR = "HomeworkImageEditor"
        const val NEW_HOMEWORK_IMAGE_EDITOR = "HomeworkImage"

    }
}
