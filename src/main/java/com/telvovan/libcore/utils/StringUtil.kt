/*
 * Decides whether a search string matches a Chinese string by pinyin. Queries shorter than six
 * characters are first tried as a case-insensitive substring of the initials. Otherwise, or when
 * that fails, the query must match the start of the full spelling from CharacterParser.
 */
package com.telvovan.libcore.utils

import com.telvovan.util.toPinyin
import java.util.regex.Pattern

class StringUtil {

    companion object {
        /**
         * @param needCompareStr 待比较的字符串
         * @param searchStr 搜索字符串
         * @return 比较的结果
         * 支持搜索字符串的连写拼音
         */
        fun matchesPinyinSearch(needCompareStr:String,searchStr:String):Boolean{
            var match = false
            if(needCompareStr.isNotEmpty()){
                //英当做搜索条件不能太长
                if(searchStr.length < 6) {
                    val firstLetterPinyin = toFirstLetters(needCompareStr)
                    // Pattern.quote makes the query literal, so characters like '.' or '*' only
                    // match themselves.
                    val firstLetterPinyinPattern = Pattern.compile(Pattern.quote(searchStr), Pattern.CASE_INSENSITIVE)
                    val firstLetterPinyinMatcher = firstLetterPinyinPattern.matcher(firstLetterPinyin)
                    // find matches anywhere, so initials "BJS" match the query "js".
                    match = firstLetterPinyinMatcher.find()
                }
                if(!match){
                    // The parser is a shared instance; setResource must come before getSpelling.
                    val characterParser = CharacterParser.getInstance()
                    characterParser.setResource(toPinyin(needCompareStr))
                    val pattern = Pattern.compile(Pattern.quote(searchStr), Pattern.CASE_INSENSITIVE)
                    val matcher = pattern.matcher(characterParser.getSpelling())
                    // The match must begin at index 0, so the query is a prefix of the full
                    // spelling.
                    match = matcher.find() && matcher.start() == 0
                }

            }
            return match
        }

        /**
         *  取汉字的首字母
         *  特例只能用 重来表示的
         */
        private fun toFirstLetters(s: String): String {
            var pinyinResult   = ""
            for (char in s) {
                // Adds the first letter of each character's pinyin; "重" is always taken as "C".
                pinyinResult += if( char.toString() == "重") "C" else toPinyin(char.toString())[0]
            }
            return pinyinResult
        }

    }
}
