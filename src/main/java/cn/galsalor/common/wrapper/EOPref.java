/*
 * Stores the classroom settings and the pen size and color as Gson JSON, plus three flags that
 * default to on, in one private SharedPreferences file reached through the app context on every
 * call. The language comes from LanguageUtils instead. Setters write with apply, so a getter
 * called right after a setter already sees the new value while the disk write finishes in the
 * background.
 */
package cn.galsalor.common.wrapper;

import android.content.Context;
import android.content.SharedPreferences;

import cn.galsalor.classin.contextholder.EOContextHolder;
import cn.galsalor.common.util.JsonHelper;
import cn.galsalor.common.util.LanguageUtils;

/**
 * The classroom's local settings, kept as JSON or flags in one SharedPreferences file.
 */
public final class EOPref {
    private static final String NAME = "cn.galsalor.classroom.pref";
    private static final String KEY_CLASSROOM_SETTINGS = "classroom_settings";
    private static final String KEY_DRAW_PEN_SIZE_COLOR = "draw_pen_size_color";
    private static final String KEY_AGC = "agc";
    private static final String KEY_SOFT_ENCODE = "soft_encode";
    private static final String KEY_UDP_PROTOCOL = "udp_protocol";

    private EOPref() {
    }

    private static SharedPreferences prefs() {
        return EOContextHolder.app().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** Null when nothing is stored. */
    public static <T> T getClassRoomSettings(Class<T> type) {
        // A missing key passes null to JsonHelper, which returns null. Stored text that no longer
        // parses as the type also gives null.
        return JsonHelper.jsonToObject(prefs().getString(KEY_CLASSROOM_SETTINGS, null), type);
    }

    public static void setClassRoomSettings(Object settings) {
        // Passing null stores the text "null", which reads back as null.
        prefs().edit().putString(KEY_CLASSROOM_SETTINGS, JsonHelper.objectToJson(settings)).apply();
    }

    /** Null when nothing is stored. */
    public static <T> T getDrawPenSizeColor(Class<T> type) {
        return JsonHelper.jsonToObject(prefs().getString(KEY_DRAW_PEN_SIZE_COLOR, null), type);
    }

    public static void setDrawPenSizeColor(Object config) {
        prefs().edit().putString(KEY_DRAW_PEN_SIZE_COLOR, JsonHelper.objectToJson(config)).apply();
    }

    /** The app language code (LanguageUtils.Languages), e.g. "zh", "zh-hant", "en". */
    public static String getKeySetLanguage() {
        return LanguageUtils.getDefaultLang(EOContextHolder.app());
    }

    /** Automatic gain control of the microphone; on unless stored off. */
    public static boolean getAgc() {
        // An absent key reads as true, so a fresh install starts with this on.
        return prefs().getBoolean(KEY_AGC, true);
    }

    /** Software video coding; on unless stored off (as the start's "soft" extra). */
    public static boolean getSoftEncode() {
        return prefs().getBoolean(KEY_SOFT_ENCODE, true);
    }

    /** Media over UDP; on unless stored off (as the start's "udp" extra). */
    public static boolean useUdpProtocol() {
        return prefs().getBoolean(KEY_UDP_PROTOCOL, true);
    }
}
