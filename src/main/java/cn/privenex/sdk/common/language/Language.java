/*
 * Fills a set of public static UI strings from one of three per-language constant classes, chosen
 * by the device locale. init must run before the strings are read, and until then every string is
 * "". Each string is looked up through reflection by its own field name, so every Config class
 * must declare a public static field with exactly that name.
 */
package cn.privenex.sdk.common.language;

import android.content.Context;

import cn.privenex.sdk.common.language.english.Config;

import java.util.Locale;

public class Language {

    /**
     * 0 selects the Chinese table, 1 the English table and 2 the Thai table, and the value stays 0
     * until init runs.
     */
    private static int language;
    public static String secondLater = "";
    public static String getAward = "";
    public static String goldUpcomming = "";
    public static String goldArrivaled = "";
    public static String getAwardFail = "";
    public static String taskHint = "";
    public static String taskMemo = "";
    public static String taskGiveup = "";
    public static String taskContinue = "";
    public static String lookDetail = "";
    public static String rePlay = "";
    public static String adTitle = "";
    public static String close = "";
    public static String responseTimeout = "";
    public static String downloadStart = "";
    public static String downloadContinue = "";
    public static String downloading = "";
    public static String installStart = "";
    public static String useStart = "";
    public static String downloadStart2 = "";
    public static String downloading2 = "";
    public static String downloadFail = "";
    public static String clickAndGet = "";
    public static String retry = "";
    public static String pause = "";
    public static String openApp = "";
    public static String mustAllow = "";
    public static String installApp = "";

    /**
     * Only the exact zh_CN locale is matched as Chinese by name; any other unmatched locale, such
     * as fr_FR or zh_TW, also falls to 0. For en_GB, getLanguage() gives "en", so language becomes
     * 1. Calling init again re-reads the locale and reloads every string.
     */
    public static void init(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale.equals(Locale.SIMPLIFIED_CHINESE)) {
            language = 0;
        } else if (locale.getLanguage().startsWith("en")) {
            language = 1;
        } else if (locale.getLanguage().startsWith("th")) {
            language = 2;
        } else {
            language = 0;
        }
        initAttr();
    }

    /**
     * Reads the public static field named key from the selected Config class, and get(null) works
     * because those fields are static. If the field is missing or not a String, the exception is
     * printed and "" is returned, so a misspelt key leaves that label blank instead of failing.
     */
    private static String convertLanguage(String key) {
        String value = "";
        try {
            switch (language) {
                case 1:
                    value = (String) Config.class.getField(key).get(null);
                    break;
                case 2:
                    value = (String) cn.privenex.sdk.common.language.thai.Config.class.getField(key).get(null);
                    break;
                default:
                    value = (String) cn.privenex.sdk.common.language.chinese.Config.class.getField(key).get(null);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Each assignment is independent of the others. A new label needs a field here, a line here,
     * and a constant with the same name in each of the three Config classes.
     */
    private static void initAttr() {
        secondLater = convertLanguage("secondLater");
        getAward = convertLanguage("getAward");
        goldUpcomming = convertLanguage("goldUpcomming");
        goldArrivaled = convertLanguage("goldArrivaled");
        getAwardFail = convertLanguage("getAwardFail");
        taskHint = convertLanguage("taskHint");
        taskMemo = convertLanguage("taskMemo");
        taskGiveup = convertLanguage("taskGiveup");
        taskContinue = convertLanguage("taskContinue");
        lookDetail = convertLanguage("lookDetail");
        rePlay = convertLanguage("rePlay");
        adTitle = convertLanguage("adTitle");
        close = convertLanguage("close");
        responseTimeout = convertLanguage("responseTimeout");
        downloadStart = convertLanguage("downloadStart");
        downloadContinue = convertLanguage("downloadContinue");
        downloading = convertLanguage("downloading");
        installStart = convertLanguage("installStart");
        useStart = convertLanguage("useStart");
        downloadStart2 = convertLanguage("downloadStart2");
        downloading2 = convertLanguage("downloading2");
        downloadFail = convertLanguage("downloadFail");
        clickAndGet = convertLanguage("clickAndGet");
        retry = convertLanguage("retry");
        pause = convertLanguage("pause");
        openApp = convertLanguage("openApp");
        mustAllow = convertLanguage("mustAllow");
        installApp = convertLanguage("installApp");
    }
}
