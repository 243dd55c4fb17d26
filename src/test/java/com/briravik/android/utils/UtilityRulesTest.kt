/*
 * Robolectric tests, run under the app's BaseApplication, that fix the exact outputs of the date,
 * text, stored-token and number helpers for chosen inputs. Each method checks one group of helpers
 * and needs nothing from the others. The token checks build their strings from the current clock,
 * so they give the same result on any day, and their first check expects that no token has been
 * stored yet.
 */
package com.briravik.android.utils

import android.text.SpannableString
import android.widget.EditText
import cn.pedant.SweetAlert.InputFilterDoubleWithMinMax
import com.briravik.android.BaseApplication
import com.briravik.android.expression.ScriptException
import com.talvatia.utilseverywhere.MathUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Base64
import java.util.Calendar

/** The rules that the library's utilities hold. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class UtilityRulesTest {
    @Test
    fun datesParseBothPatternsCountElapsedTimeAndAges() {
        assertEquals("2024-03-01 08:30:15", DateUtils.format(DateUtils.parseDateTime("2024-03-01 08:30:15")))
        // A time without seconds is also accepted and comes back with :00 seconds, while a
        // slash-separated date gives null instead of throwing.
        assertEquals("2024-03-01 08:30:00", DateUtils.format(DateUtils.parseDateTime("2024-03-01 08:30")))
        assertNull(DateUtils.parseDateTime("01/03/2024"))
        // 60 stays as 60 seconds and is not turned into a minute; 3725 s is 1 h 2 min 5 s; 90000 s
        // is 1 day 1 h, and the zero minutes and seconds are still shown.
        assertEquals("60秒", DateUtils.formatSecondString(60))
        assertEquals("1小时2分5秒", DateUtils.formatSecondString(3725))
        assertEquals("1天1小时0分0秒", DateUtils.formatSecondString(90000))
        // The birthday is thirty years back plus one day, so it has not come round yet this year
        // and the age is 29; one day earlier it falls today and the age becomes 30.
        val birthday = Calendar.getInstance().apply { add(Calendar.YEAR, -30); add(Calendar.DAY_OF_MONTH, 1) }
        assertEquals(29, DateUtils.getAge(java.sql.Date(birthday.timeInMillis)))
        birthday.add(Calendar.DAY_OF_MONTH, -1)
        assertEquals(30, DateUtils.getAge(java.sql.Date(birthday.timeInMillis)))
        val future = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 2) }
        assertTrue(runCatching { DateUtils.getAge(java.sql.Date(future.timeInMillis)) }.exceptionOrNull() is ScriptException)
    }

    @Test
    fun textNumbersParseWithOrWithoutAUnitAndMasksKeepBothEnds() {
        // Trailing unit text such as kg or % is skipped, and parseInt cuts 30.9 down to 30 rather
        // than rounding it.
        assertEquals(12.5, TextUtils.parseDouble("12.5kg")!!, 0.0)
        assertEquals(30, TextUtils.parseInt("30.9%"))
        assertEquals(12.0, TextUtils.parseDouble("12")!!, 0.0)
        // Three characters are kept at each end and the five between are starred; a six-character
        // string has nothing between its kept ends, so it comes back unchanged.
        assertEquals("138*****678", TextUtils.maskString("13812345678", 3))
        assertEquals("123456", TextUtils.maskString("123456", 3))
    }

    /**
     * Builds a three-part, JWT-shaped string: a header and a payload, each base64url-encoded
     * without padding, then a fixed third part. The payload's exp is now plus the given seconds,
     * in Unix seconds.
     */
    private fun token(expiresInSeconds: Long): String {
        val b64 = { s: String -> Base64.getUrlEncoder().withoutPadding().encodeToString(s.toByteArray()) }
        val exp = System.currentTimeMillis() / 1000 + expiresInSeconds
        return b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}") + "." + b64("{\"sub\":\"manager\",\"userId\":1,\"exp\":$exp}") + ".c2ln"
    }

    @Test
    fun aTokenWithSevenDaysOrLessLeftCountsAsExpired() {
        // With no token stored, it counts as expired. A token with 8 days left does not count as
        // expired but one with 6 days left does, and a string that is not in token form counts as
        // expired.
        assertTrue(PreferencesUtils.isJwtTokenExpired())
        PreferencesUtils.setJwtToken(token(8L * 86400))
        assertFalse(PreferencesUtils.isJwtTokenExpired())
        PreferencesUtils.setJwtToken(token(6L * 86400))
        assertTrue(PreferencesUtils.isJwtTokenExpired())
        PreferencesUtils.setJwtToken("not-a-token")
        assertTrue(PreferencesUtils.isJwtTokenExpired())
    }

    @Test
    fun numberInputKeepsItsRangeAndDecimalsAndLimitsClamp() {
        val input = EditText(RuntimeEnvironment.getApplication())
        input.filters = arrayOf(InputFilterDoubleWithMinMax(0.0, 100.0, 2))
        // Typing 0 and then three 9s ends as 99: the leading zero does not remain, and a third 9
        // would make 999, which is above 100, so it is refused.
        listOf("0", "9", "9", "9").forEach { input.append(it) }
        assertEquals("99", input.text.toString())
        input.setText("")
        // A third decimal digit is refused, so 5.371 stays at 5.37.
        listOf("5", ".", "3", "7", "1").forEach { input.append(it) }
        assertEquals("5.37", input.text.toString())
        input.text.insert(0, "1")
        // A second point is refused even when it arrives as a span, so the text stays 15.37.
        input.text.insert(1, SpannableString("."))
        assertEquals("15.37", input.text.toString())
        // 15.37 becomes 9.37 and then 99.37; a leading 1 would make 199.37, which is above 100, so
        // it is refused.
        input.text.replace(0, 2, "9")
        input.text.insert(0, "9")
        input.text.insert(0, "1")
        assertEquals("99.37", input.text.toString())
        input.setText("12")
        // Appended as one piece, this would give 121.2.3, which has several points and is above
        // 100, so the whole append is refused.
        input.append("1.2.3")
        assertEquals("12", input.text.toString())
        // The argument order is value, maximum, minimum: 11 is clamped to 10, -0.5 is raised to
        // 0.0, and 7 lies inside the range and stays 7.
        assertEquals(10, MathUtils.limit(11, 10, 0))
        assertEquals(0.0, MathUtils.limit(-0.5, 10.0, 0.0), 0.0)
        assertEquals(7L, MathUtils.limit(7L, 10L, 0L))
    }
}
