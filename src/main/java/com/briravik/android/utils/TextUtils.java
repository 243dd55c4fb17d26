package com.briravik.android.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;

public final class TextUtils {

    /**
     * 字符串的md5
     *
     * @param string 字符串
     * @return md5值
     */
    public static String md5(String string) {
        // Lowercase hex, always 32 characters.
        return new String(Hex.encodeHex(DigestUtils.md5(string)));
    }

    /**
     * 根据前后字符个数，隐藏中间若干字符
     * @param text  待隐藏的字符串
     * @param reservedChars 前后保留的字符个数
     * @return 使用*替代中间字符的字符串
     */
    public static String maskString(String text, int reservedChars) {
        // Text no longer than twice reservedChars is returned unchanged. maskString("13812345678",
        // 3) gives "138*****678": 11 - 6 = 5 stars. A null text throws.
        if (text.length() <= reservedChars * 2) {
            return text;
        }
        return StringUtils.left(text, reservedChars) + StringUtils.repeat("*", text.length() - reservedChars * 2) + StringUtils.right(text, reservedChars);
    }

    /**
     * 将字符串转为Integer
     * @param text 字符串
     * @return Integer
     */
    public static Integer parseInt(String text) {
        Double i = parseDouble(text);
        // Truncates toward zero, so "3.9kg" gives 3.
        return (i == null ? null : i.intValue());
    }

    /**
     * 提取字符串中的数字部分
     * @param text 字符串
     * @return Double
     */
    public static Double parseDouble(String text) {
        if (StringUtils.isEmpty(text)) {
            return null;
        }
        // A non-digit may follow the number, so "12" alone gives 12.0 and "12kg" gives 12.0. Only
        // the first match is used; "1.2.3x" matches but fails to parse and gives null.
        Pattern mPattern = Pattern.compile("([0-9\\.]+)[^0-9\\.]*");
        final Matcher matcher = mPattern.matcher(text);
        if (!matcher.find()) {
            return null;
        }
        try {
            return Double.parseDouble(matcher.group(1));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 判断字符串是否为空白字符，若为空白字符则返回空字符串
     * @param name  待检查字符串
     * @return  检查之后的字符串
     */
    public static String safeString(String name) {
        return safeString(name, "");
    }

    /**
     * 判断字符串是否为空白字符，若为空白字符则根据传入的默认值返回字符串
     * @param name  待检查字符串
     * @param defaultValue  默认值
     * @return  检查之后的字符串
     */
    public static String safeString(String name, String defaultValue) {
        return StringUtils.isBlank(name) ? defaultValue : name;
    }
}
