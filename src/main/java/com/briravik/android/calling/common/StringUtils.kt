/*
 * Converts bytes to uppercase hex, hashes strings to MD5 hex, and pads strings at either end.
 * getMd5 passes the 16 digest bytes through byteArrayToHex, giving 32 hex characters. The two fill
 * methods follow the same rules and differ only in whether the fill goes before or after the
 * source.
 */
package com.briravik.android.calling.common

import android.text.TextUtils

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object StringUtils {

    /**
     * 将字节数组转换为大写十六进制字符串
     */
    fun byteArrayToHex(byteArray: ByteArray): String {
        val hexDigits =
            charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F')
        val resultCharArray = CharArray(byteArray.size * 2)
        var index = 0
        for (b in byteArray) {
            // toInt sign-extends negative bytes, so masking with 0xf keeps only the nibble: byte
            // 0xFF is -1, and ushr 4 then and 0xf gives 15, so the byte becomes "FF".
            resultCharArray[index++] = hexDigits[b.toInt() ushr 4 and 0xf]
            resultCharArray[index++] = hexDigits[b.toInt() and 0xf]
        }
        return String(resultCharArray)
    }

    /**
     * @param origin 原始字符串，例如：`0123456789`
     * @return 转换后的大写十六进制 MD5 字符串，失败时返回空字符串
     */
    fun getMd5(origin: String): String {
        return try {
            val md5 = MessageDigest.getInstance("MD5")
            md5.update(origin.toByteArray())
            val resultByteArray = md5.digest()
            byteArrayToHex(resultByteArray)
        } catch (e: NoSuchAlgorithmException) {
            LogUtils.e(e, 2023112909)
            ""
        }
    }

    /**
     * @param src 目标字符串
     * @param length 填充后的长度
     * @param fill 填充内容
     */
    fun fillStrToStart(src: String, length: Int, fill: String): String {
        if (TextUtils.isEmpty(src)) {
            return src
        } else {
            val needFill: Int = length - src.length
            return if (needFill <= 0) {
                src
            } else {
                // An empty fill would make the division below by fill.length divide by zero, so
                // src is returned as is.
                if (TextUtils.isEmpty(fill)) {
                    return src
                }

                // Whole copies of fill are added, the gap divided by the fill length rounded down
                // but at least one: "7", 3, "0" gives "007"; "7", 4, "00" gives "007"; "7", 3,
                // "000" gives "0007".
                var count = needFill / fill.length
                count = if (count < 1) 1 else count
                val sb = StringBuilder(src)
                for (i in 0 until count) {
                    sb.insert(0, fill)
                }
                sb.toString()
            }
        }
    }

    /**
     * @param src 目标字符串
     * @param length 填充后的长度
     * @param fill 填充内容
     */
    fun fillStrToEnd(src: String, length: Int, fill: String): String {
        // Same rules as fillStrToStart but appends, so "7", 3, "0" gives "700"; an empty src stays
        // empty whatever the length.
        if (TextUtils.isEmpty(src)) {
            return src
        } else {
            val needFill: Int = length - src.length
            return if (needFill <= 0) {
                src
            } else {
                if (TextUtils.isEmpty(fill)) {
                    return src
                }

                var count = needFill / fill.length
                count = if (count < 1) 1 else count
                val sb = StringBuilder(src)
                for (i in 0 until count) {
                    sb.append(fill)
                }
                sb.toString()
            }
        }
    }

}
