/*
 * Holds the language choices for translation and for detection as lazily built static lists of
 * display name and code. Each getter fills its list on the first call, while it is empty, and then
 * returns that same shared list on every call, so a caller's changes to it persist for all later
 * callers. The two "all" getters put an auto entry first and then copy in the entries of the
 * matching base list, filling that list too if it is still empty.
 */
package com.bramerel.translate.master.util;

import com.bramerel.translate.master.entity.LanguageModel;

import java.util.ArrayList;

public class LanguageData {

    //所有的翻译语言列表
    private static final ArrayList<LanguageModel> ALL_SOURCE_LANGUAGES = new ArrayList<>();

    //翻译语言列表
    private static final ArrayList<LanguageModel> SOURCE_LANGUAGES = new ArrayList<>();

    //所有的检测语言列表
    private static final ArrayList<LanguageModel> ALL_DETECT_LANGUAGES = new ArrayList<>();

    //检测语言列表
    private static final ArrayList<LanguageModel> DETECT_LANGUAGES = new ArrayList<>();

    //常用的翻译语言代码
    private static final ArrayList<String> COMMON_LANGUAGE_CODES = new ArrayList<>();

    /**
     * Yields 29 entries: auto followed by the 28 source languages; they are the same LanguageModel
     * objects held in SOURCE_LANGUAGES, so changing one shows in both lists.
     */
    public static ArrayList<LanguageModel> getAllSourceLanguages() {
        ArrayList<LanguageModel> languages = ALL_SOURCE_LANGUAGES;
        // If a caller empties the returned list, the next call rebuilds it; a list that is only
        // partly cleared is not refilled.
        if (languages.isEmpty()) {
            languages.add(new LanguageModel("自动", "auto"));
            languages.addAll(getSourceLanguages());
        }
        return languages;
    }

    //翻译语言
    public static ArrayList<LanguageModel> getSourceLanguages() {
        ArrayList<LanguageModel> languages = SOURCE_LANGUAGES;
        // 28 entries; cht, yue, wyw, th, ara, bul, est, fin, cs, slo and vie appear here but not
        // among the detection languages.
        if (languages.isEmpty()) {
            languages.add(new LanguageModel("中文", "zh"));
            languages.add(new LanguageModel("繁体中文", "cht"));
            languages.add(new LanguageModel("粤语", "yue"));
            languages.add(new LanguageModel("文言文", "wyw"));
            languages.add(new LanguageModel("英语", "en"));
            languages.add(new LanguageModel("日语", "jp"));
            languages.add(new LanguageModel("韩语", "kor"));
            languages.add(new LanguageModel("法语", "fra"));
            languages.add(new LanguageModel("西班牙语", "spa"));
            languages.add(new LanguageModel("泰语", "th"));
            languages.add(new LanguageModel("阿拉伯语", "ara"));
            languages.add(new LanguageModel("俄语", "ru"));
            languages.add(new LanguageModel("葡萄牙语", "pt"));
            languages.add(new LanguageModel("德语", "de"));
            languages.add(new LanguageModel("意大利语", "it"));
            languages.add(new LanguageModel("希腊语", "el"));
            languages.add(new LanguageModel("荷兰语", "nl"));
            languages.add(new LanguageModel("波兰语", "pl"));
            languages.add(new LanguageModel("保加利亚语", "bul"));
            languages.add(new LanguageModel("爱沙尼亚语", "est"));
            languages.add(new LanguageModel("丹麦语", "dan"));
            languages.add(new LanguageModel("芬兰语", "fin"));
            languages.add(new LanguageModel("捷克语", "cs"));
            languages.add(new LanguageModel("罗马尼亚语", "rom"));
            languages.add(new LanguageModel("斯洛文尼亚语", "slo"));
            languages.add(new LanguageModel("瑞典语", "swe"));
            languages.add(new LanguageModel("匈牙利语", "hu"));
            languages.add(new LanguageModel("越南语", "vie"));
        }
        return languages;
    }

    //所有检测语言
    public static ArrayList<LanguageModel> getAllDetectLanguages() {
        ArrayList<LanguageModel> languages = ALL_DETECT_LANGUAGES;
        // Yields 21 entries: auto detection first, then the 20 detection languages.
        if (languages.isEmpty()) {
            languages.add(new LanguageModel("自动检测", "auto"));
            languages.addAll(getDetectLanguages());
        }
        return languages;
    }

    //检测语言
    public static ArrayList<LanguageModel> getDetectLanguages() {
        ArrayList<LanguageModel> languages = DETECT_LANGUAGES;
        // 20 entries; may, id and tr appear only here, so a detected code can have no matching
        // entry in getSourceLanguages.
        if (languages.isEmpty()) {
            languages.add(new LanguageModel("中文", "zh"));
            languages.add(new LanguageModel("英语", "en"));
            languages.add(new LanguageModel("日语", "jp"));
            languages.add(new LanguageModel("韩语", "kor"));
            languages.add(new LanguageModel("法语", "fra"));
            languages.add(new LanguageModel("西班牙语", "spa"));
            languages.add(new LanguageModel("俄语", "ru"));
            languages.add(new LanguageModel("葡萄牙语", "pt"));
            languages.add(new LanguageModel("德语", "de"));
            languages.add(new LanguageModel("意大利语", "it"));
            languages.add(new LanguageModel("丹麦语", "dan"));
            languages.add(new LanguageModel("荷兰语", "nl"));
            languages.add(new LanguageModel("马来语", "may"));
            languages.add(new LanguageModel("瑞典语", "swe"));
            languages.add(new LanguageModel("印尼语", "id"));
            languages.add(new LanguageModel("波兰语", "pl"));
            languages.add(new LanguageModel("罗马尼亚语", "rom"));
            languages.add(new LanguageModel("土耳其语", "tr"));
            languages.add(new LanguageModel("希腊语", "el"));
            languages.add(new LanguageModel("匈牙利语", "hu"));
        }
        return languages;
    }

    //常用翻译语言代码
    public static ArrayList<String> getCommonLanguageCodes() {
        ArrayList<String> codes = COMMON_LANGUAGE_CODES;
        // Eight codes, each of which also appears in getSourceLanguages, so every common code can
        // be looked up there.
        if (codes.isEmpty()) {
            codes.add("en");//英语
            codes.add("jp");//日语
            codes.add("kor");//韩语
            codes.add("th");//泰语
            codes.add("de");//德语
            codes.add("ru");//俄语
            codes.add("fra");//法语
            codes.add("spa");//西班牙语
        }
        return codes;
    }
}
