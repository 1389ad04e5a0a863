/*
 * Orders strings by their pinyin spelling instead of their raw characters; compare casts both
 * arguments to String.
 */
package com.telvovan.base.gatewaymodule;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.Comparator;

public class MyComparator implements Comparator{

    @Override
    public int compare(Object p1, Object p2) {
        return comparePinyin((String) p1,(String) p2);
    }

    public int comparePinyin(String a, String b){
        // The empty separator joins syllables directly, and the keys then compare as plain
        // case-sensitive strings.
        String keyA=Pinyin.toPinyin(a,"");
        String keyB=Pinyin.toPinyin(b,"");
        return keyA.compareTo(keyB);
    }
}
