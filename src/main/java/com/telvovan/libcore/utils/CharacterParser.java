/*
 * A single shared converter. setSource stores the text and getPinyin then converts it, so the two
 * calls must pair up, and every caller shares the stored text.
 */
package com.telvovan.libcore.utils;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.Locale;

/**
 * 汉字转拼音：设置源字符串后读取其拼音（小写，不带声调，非汉字原样保留）
 */
public class CharacterParser {
    private static final CharacterParser instance = new CharacterParser();
    private String source = "";

    public static CharacterParser getInstance() {
        return instance;
    }

    public void setSource(String source) {
        // null is stored as an empty string, which makes getPinyin return an empty string.
        this.source = source == null ? "" : source;
    }

    public void setResource(String source) {
        setSource(source);
    }

    public void parse(String source) {
        setSource(source);
    }

    public String getPinyin() {
        // The empty separator joins syllables with nothing between them.
        return Pinyin.toPinyin(source, "").toLowerCase(Locale.ROOT);
    }

    public String getSpelling() {
        return getPinyin();
    }
}
