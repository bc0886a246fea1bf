package com.teltenex.client.util;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * Pinyin helpers (pinyin4j).
 */
public class PinyinUtil {
    /**
     * Upper-case first letter of the text's pinyin ("宝马" gives 'B', "audi" gives 'A'); '#' when
     * the first character is neither a letter nor a Chinese character, or the text is blank.
     */
    public static char getFirstLetter(String text) {
        if (StringUtils.isBlank(text)) {
            return '#';
        }
        char c = text.trim().charAt(0);
        String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c);
        if (pinyins != null && pinyins.length > 0) {
            c = pinyins[0].charAt(0);
        }
        c = Character.toUpperCase(c);
        return c >= 'A' && c <= 'Z' ? c : '#';
    }
}
