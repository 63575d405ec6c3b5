/*
 * Converts Chinese characters to toneless lowercase pinyin with pinyin4j and keeps all other
 * characters unchanged.
 */
package com.fenrebex.shenghuofuwu.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音.
 */
public class PingYinUtil {

    /**
     * 把字符串中的汉字换成小写无声调的拼音, 其它字符原样保留, 例如 "张三a" 为 "zhangsana".
     */
    public static String getPingYin(String inputString) {
        if (inputString == null) {
            return null;
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        StringBuilder output = new StringBuilder();
        // Leading and trailing whitespace is dropped first; an empty string returns an empty
        // string.
        for (char c : inputString.trim().toCharArray()) {
            String[] temp = null;
            // Only the CJK range U+4E00 to U+9FA5 is looked up; other characters skip pinyin4j.
            if (Character.toString(c).matches("[\\u4E00-\\u9FA5]")) {
                try {
                    // WITH_V writes ü as v, so a character read nü comes out as nv.
                    temp = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            }
            // For a character with several readings only the first is used; with no result the
            // character itself is kept.
            if (temp != null && temp.length > 0) {
                output.append(temp[0]);
            } else {
                output.append(c);
            }
        }
        return output.toString();
    }
}
