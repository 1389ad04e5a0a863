/*
 * Checks that toPinyin gives upper-case pinyin joined by the given separator and that Latin text
 * keeps its own first letter. It also checks that getFirstLetter gives # for null, for empty text
 * and for text starting with a digit.
 */
package com.telvovan.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The pinyin helpers the pickers sort and index by. */
public class PinyinTest {

    @Test
    public void pinyinAndItsIndexLetter() {
        assertEquals("BEIJING", ExtensionsUtils.toPinyin("北京", ""));
        assertEquals("BEI JING", ExtensionsUtils.toPinyin("北京", " "));
        assertEquals("A", ExtensionsUtils.getFirstLetters("奥迪"));
        assertEquals("J", ExtensionsUtils.getFirstLetters("Jeep"));
        assertEquals("B", PinyinUtils.getFirstLetter("bei jing"));
        assertEquals("#", PinyinUtils.getFirstLetter(null));
        assertEquals("#", PinyinUtils.getFirstLetter(""));
        assertEquals("#", PinyinUtils.getFirstLetter("3M"));
    }
}
