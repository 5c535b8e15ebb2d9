/*
 * Sorts single chars into coarse classes by Unicode range, and uses those classes to score how
 * plausibly a byte array decodes in a given charset. getGoodRatio decodes a prefix, counts the
 * chars that are letters, digits, CJK or BOM, and divides by the byte count.
 */
package com.hh.frame.common.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;

public class CharUtil {

    public static enum CharType {
        DELIMITER, NUM, LETTER, CHINESE, OTHER, UTF8_BOM
    }

    /**
     * Ranges are checked in order: BOM, CJK unified block, full-width forms, ASCII, then the upper
     * Latin-1 half; anything else, including 0x7F to 0xA0, is OTHER.
     */
    public static CharType checkType(char c) {
        CharType ct = null;
        if (c == 0xFEFF) {
            return CharType.UTF8_BOM;
        }
        if (c >= 0x4E00 && c <= 0x9FBB) {
            ct = CharType.CHINESE;
        } else if (c >= 0xFF00 && c <= 0xFFEF) { // 全角
            if ((c >= 0xFF21 && c <= 0xFF3A) || (c >= 0xFF41 && c <= 0xFF5A)) {
                ct = CharType.LETTER;
            } else if (c >= 0xFF10 && c <= 0xFF19) {
                ct = CharType.NUM;
            } else {
                ct = CharType.DELIMITER;
            }
        } else if (c >= 0 && c <= 0x007E) { // 半角
            if ((c >= '0') && (c <= '9')) {
                ct = CharType.NUM;
            } else {
                if (((c >= 'A') && (c <= 'Z')) || (c >= 'a') && (c <= 'z')) {
                    ct = CharType.LETTER;
                } else {
                    ct = CharType.DELIMITER;
                }
            }
        } else if (c >= 0xA1 && c <= 0xFF) { // Latin-1 补充字符
            if (c >= 0xC0 && c <= 0xFF) {
                ct = CharType.LETTER;
            } else {
                ct = CharType.DELIMITER;
            }
        } else {
            ct = CharType.OTHER;
        }
        return ct;
    }

    /**
     * Returns true at the first OTHER char; an empty array gives false.
     */
    public static boolean hasUnknownChar(char[] chars) {
        for (char c : chars) {
            CharType type = checkType(c);
            if (type == CharType.OTHER) {
                return true;
            }
        }
        return false;
    }

    public static int getGoodRatio(byte[] bytes, Charset charset, int maxBytes) {
        bytes = Arrays.copyOf(bytes, Math.min(bytes.length, maxBytes));
        char[] chars = new String(bytes, charset).toCharArray();
        int goodCount = 0;
        for (int i = 0; i < chars.length; i++) {
            CharType charType = checkType(chars[i]);
            if (charType != CharType.OTHER && charType != CharType.DELIMITER) {
                goodCount++;
            }
        }
        // Divides by bytes, not chars, so multibyte text scores lower: "ab,c" in UTF-8 gives 3 *
        // 100 / 4 = 75, while three CJK chars in 9 UTF-8 bytes give 33. The max with 1 avoids
        // division by zero on empty input.
        return goodCount * 100 / Math.max(bytes.length, 1);
    }

    public static void main(String[] args) throws IOException {
        byte[] bytes = FileUtils.readFileToByteArray(new File("D:\\vmware-0.log"));
        System.out.println(getGoodRatio(bytes, Charset.forName("UTF-8"), 512));
    }
}
