/*
 * Chooses, stores and applies the app language. A language is a short code string, and
 * mAllLanguages maps each supported code to a Locale and alone decides what counts as supported.
 * getDefaultLang reads the saved code from the default shared preferences, seeds it from the
 * device locale on first use and resets unsupported codes to English; getCurrentLanguage turns
 * that code into a Locale. attachBaseContext applies a code by building a configuration context on
 * Android 7.0 and later.
 */
package cn.galsalor.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.galsalor.classin.logger.EOLogger;

import java.util.HashMap;
import java.util.Locale;

public class LanguageUtils {

    private static final String SHARE_PREFERENCES_NAME = "cn.galsalor.class.in.language";
    /**
     * Key under which the chosen code is stored in the default shared preferences.
     */
    private static final String KEY_SET_LANGUAGE = "current_app_language";

    /**
     * Codes fr, de, it and hi have no entry in mAllLanguages, so isSupportLanguage rejects them
     * and they resolve to English like any unknown code.
     */
    public static class Languages{
        public static final String ENGLISH = "en";
        public static final String FRANCE = "fr";
        public static final String SPANISH = "es";
        public static final String JAPAN = "ja";
        public static final String KOREAN = "ko";
        public static final String GERMAN = "de";
        public static final String VIET = "vi";
        public static final String ITALIAN = "it";
        public static final String HINDI = "hi";
        public static final String ARABIC = "ar";
        public static final String INDONESIAN = "in";
        public static final String HUNGARIAN = "hu";

        public static final String SIMPLIFIED_CHINESE = "zh";
        /**
         * Matched as an exact map key, so only the string "zh-hant" selects
         * Locale.TRADITIONAL_CHINESE.
         */
        public static final String TRADITIONAL_CHINESE = "zh-hant";
    }

    /**
     * 获取应用当前的语言
     */
    public static Locale getCurrentLanguage(Context context) {
        String appLanguage = getDefaultLang(context);
        return getLocaleByLanguage(appLanguage);
    }

    /**
     * Unsupported or null codes fall back to Locale.ENGLISH, and every map value is a non-null
     * Locale, so the result is never null.
     */
    private static Locale getLocaleByLanguage(String language) {
        Locale result;
        if (isSupportLanguage(language)) {
            result = mAllLanguages.get(language);
        } else {
            result = Locale.ENGLISH;
        }
        return result;
    }

    /**
     * Uses the default shared preferences file rather than a named one.
     */
    private static SharedPreferences getSharePreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static String getSupportLanguage(String language) {
        if (isSupportLanguage(language)) {
            return language;
        } else {
            return Languages.ENGLISH;
        }
    }

    private static boolean isSupportLanguage(String language) {
        return mAllLanguages.containsKey(language);
    }

    /**
     * Android 7.0 及以上版本按指定语言更新资源，其余版本直接返回原 Context
     */
    public static Context attachBaseContext(Context context, String language) {
        // Below API 24 the context is returned unchanged, so no language is applied here on those
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            return updateResources(context, language);
        }

        return context;
    }

    /**
     * 保存当前语言
     *
     * @param context .
     *
     */
    public static void setLanguage(Context context, String language) {
        // apply() writes asynchronously; the code is stored as given, and getDefaultLang later
        // replaces it with English if it is not supported.
        getSharePreferences(context)
                .edit()
                .putString(KEY_SET_LANGUAGE, language)
                .apply();
    }




    @TargetApi(24)
    private static Context updateResources(Context context, String language) {
        Resources res = context.getResources();

        Locale locale = getLocaleByLanguage(language);

        // 通过Configuration修改应用语言
        Configuration configuration = res.getConfiguration();
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        context = context.createConfigurationContext(configuration);

        return context;
    }

    /**
     * 获取默认语言
     *
     * @param context .
     * @return .
     */
    public static String getDefaultLang(Context context) {

        // An empty or missing value marks first use.
        String local = getSharePreferences(context).getString(KEY_SET_LANGUAGE, "");
        if (TextUtils.isEmpty(local)) {
            Locale locale = Locale.getDefault();//取ROM默认语言为初始语言
            // Matching uses the lowercased Locale.toString(): zh_CN becomes zh_cn and gives "zh",
            // zh_TW or zh_HK gives "zh-hant", es_ES gives "es"; zh_SG matches no branch and ends
            // as English.
            if (locale.toString().toLowerCase().equals("zh") || locale.toString().toLowerCase().startsWith("zh_cn")) {
                local = Languages.SIMPLIFIED_CHINESE;
            } else if (locale.toString().toLowerCase().startsWith("zh_tw") || locale.toString().toLowerCase().startsWith("zh_hk")) {
                local = Languages.TRADITIONAL_CHINESE;
            } else if (locale.toString().toLowerCase().startsWith("es")) {
                local = Languages.SPANISH;
            } else if (locale.toString().toLowerCase().startsWith("ja")) {
                local = Languages.JAPAN;
            } else if (locale.toString().toLowerCase().startsWith("ko")) {
                local = Languages.KOREAN;
            } else if (locale.toString().toLowerCase().startsWith("vi")) {
                local = Languages.VIET;
            } else if (locale.toString().toLowerCase().startsWith("ar")) {
                local = Languages.ARABIC;
            } else if (locale.toString().toLowerCase().startsWith("in")) {
                local = Languages.INDONESIAN;
            } else if (locale.toString().toLowerCase().startsWith("hu")) {
                local = Languages.HUNGARIAN;
            } else {
                local = Languages.ENGLISH;
            }
            // The derived code is saved, so later calls return it without looking at the device
            // locale again.
            setLanguage(context, local);
        } else if(!isSupportLanguage(local)){
            // A saved code outside mAllLanguages is overwritten with English, and English is
            // returned.
            setLanguage(context, Languages.ENGLISH);
            return Languages.ENGLISH;
        }
        return local;
    }

    /**
     * 所有支持的语言
     */
    private static HashMap<String, Locale> mAllLanguages = new HashMap<String, Locale>() {{
        // Double-brace initialization: an anonymous HashMap subclass fills itself in an instance
        // initializer when the class is loaded, logging the Simplified Chinese locale once at that
        // time.
        put(Languages.ENGLISH, Locale.ENGLISH);
        put(Languages.SIMPLIFIED_CHINESE, Locale.SIMPLIFIED_CHINESE);
        put(Languages.TRADITIONAL_CHINESE, Locale.TRADITIONAL_CHINESE);
        put(Languages.SPANISH, new Locale("es", "ES"));
        put(Languages.JAPAN, Locale.JAPAN);
        put(Languages.KOREAN, Locale.KOREAN);
        put(Languages.VIET, new Locale("vi", "VN"));
        put(Languages.ARABIC, new Locale("ar"));
        put(Languages.INDONESIAN, new Locale("in"));
        put(Languages.HUNGARIAN, new Locale("hu"));

        EOLogger.i("======Locale.SIMPLIFIED_CHINESE========"+Locale.SIMPLIFIED_CHINESE);
    }};
}
