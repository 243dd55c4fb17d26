/*
 * Gathers stateless helpers called directly on the object: resource lookups that use the
 * theme-aware API on newer Android versions, dp and px conversion, random date and time strings,
 * asset loading and the current user's role. The random helpers are layered: the no-argument
 * versions pass a fixed range to the String overloads, which parse it into milliseconds for the
 * Long overloads and fall back to getToday when parsing fails. loadJSONAsset builds on loadAsset,
 * and neither throws for a missing or unreadable asset; both log and return an empty result. Most
 * members carry @JvmStatic so Java can call them without INSTANCE.
 */
package com.briravik.android.calling.common

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.view.ViewGroup

import com.briravik.android.calling.data.RoleList

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt
import kotlin.text.Charsets

import org.json.JSONObject
import org.json.JSONException

object CommonUtils
{
    /**
     * 通过资源Id获取ColorStateList
     */
    fun resId2ColorStateList(context: Context, resId: Int): ColorStateList
    {
        // Before API 23 no theme can be passed, so theme attribute references inside the color
        // list resolve only on the newer branch.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            context.resources.getColorStateList(resId, context.theme)
        } else
        {
            context.resources.getColorStateList(resId)
        }
    }

    /**
     * 通过资源Id获取颜色
     */
    @JvmStatic
    fun resId2Color(context: Context, resId: Int): Int
    {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            context.resources.getColor(resId, context.theme)
        } else
        {
            context.resources.getColor(resId)
        }
    }

    /**
     * 通过资源Id获取Int
     */
    @JvmStatic
    fun resId2Int(context: Context, resId: Int): Int
    {
        return context.resources.getInteger(resId)
    }

    @JvmStatic
    fun getRandomDate(): String?
    {
        // Fixed default range; the String overload parses both ends as yyyy-MM-dd.
        return getRandomDate("2018-11-01", "2020-12-31")
    }

    @JvmStatic
    fun getRandomTime(): String?
    {
        return getRandomTime("2018-11-01", "2020-12-31")
    }

    @JvmStatic
    fun getRandomDate(beginDate: String, endDate: String) : String?
    {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        try
        {
            val begin = sdf.parse(beginDate)!!.time
            val end = sdf.parse(endDate)!!.time
            return getRandomDate(begin, end)
        }
        catch (e: Exception)
        {
            LogUtils.e(e)
        }
        // Reached when a bound fails to parse or parses to null and the !! throws; the caller then
        // gets today's date instead of a random one.
        return getToday()
    }

    @JvmStatic
    fun getRandomTime(beginDate: String, endDate: String) : String?
    {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        try
        {
            val begin = sdf.parse(beginDate)!!.time
            val end = sdf.parse(endDate)!!.time
            return getRandomTime(begin, end)
        }
        catch (e: Exception)
        {
            LogUtils.e(e)
        }
        // Same fallback as getRandomDate: a date-only string from getToday, without the clock part
        // this method otherwise returns.
        return getToday()
    }

    @JvmStatic
    fun getToday(): String
    {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        calendar.time.time
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return dateFormat.format(calendar.time)
    }

    @JvmStatic
    fun getRandomDate(beginDate: Long, endDate: Long): String
    {
        val max: Double
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = beginDate
        calendar.time.time
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        // min is the begin day with hour, minute and second cleared; max below is the end day
        // cleared the same way.
        val min = calendar.time.time
        calendar.timeInMillis = endDate
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar.time.time
        max = calendar.time.time.toDouble()
        // Linear pick between min and max: with min 0, max 86,400,000 (one day) and Math.random()
        // at 0.5, the result is 43,200,000, noon of the begin day. If endDate precedes beginDate
        // the span is negative and the pick still lands between the two.
        val randomDate = min + Math.random() * (max - min)
        calendar.timeInMillis = Math.round(randomDate)
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return dateFormat.format(calendar.time)
    }

    @JvmStatic
    fun getRandomTime(beginDate: Long, endDate: Long): String
    {
        val max: Double
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = beginDate
        calendar.time.time
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        val min = calendar.time.time
        calendar.timeInMillis = endDate
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar.time.time
        max = calendar.time.time.toDouble()
        val randomDate = min + Math.random() * (max - min)
        calendar.timeInMillis = Math.round(randomDate)
        // Unlike getRandomDate, the pick keeps its clock time, so the output carries a random time
        // of day within the range.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        return dateFormat.format(calendar.time)
    }

    @JvmStatic
    fun getImageDownloadUrl(id: String): String
    {
        // The id goes into the query as given, with no URL encoding, directly after BASE_URL's
        // trailing slash.
        val result = CallingConstants.BASE_URL + "v1/noauth/file/download?id=$id"
        LogUtils.i("Load Picture Url: $result", 2023112909)
        return result
    }

    @JvmStatic
    fun resId2Bitmap(context: Context, resId: Int): Bitmap?
    {
        try
        {
            // decodeResource returns null for data it cannot decode, so null here means either
            // that or a caught exception.
            return BitmapFactory.decodeResource(context.resources, resId)
        }
        catch (exception: Exception)
        {
            LogUtils.e(exception, 2023112909)
        }
        return null
    }

    @JvmStatic
    fun resId2Drawable(context: Context, resId: Int): Drawable?
    {
        try
        {
            // A missing id throws, is logged, and the method returns null.
            return context.resources.getDrawable(resId, context.theme)
        }
        catch (exception: Exception)
        {
            LogUtils.e(exception, 2023112909)
        }
        return null
    }

    @JvmStatic
    fun dip2px(context: Context, dpValue: Float): Int
    {
        val scale = context.resources.displayMetrics.density
        // Negative inputs skip scaling and are truncated toward zero, so -1.5f gives -1; others
        // are scaled and rounded, so density 2.0 and 10.3dp give 20.6, rounded to 21.
        return if (dpValue < 0) dpValue.toInt() else (scale * dpValue).roundToInt()
    }

    /**
     * px转dp
     */
    @JvmStatic
    fun px2dp(context: Context, pxValue: Float): Int
    {
        val scale = context.resources.displayMetrics.density
        // Reverse of dip2px: density 3.0 and 100px give 33.33, rounded to 33; negatives pass
        // through truncated.
        return if (pxValue < 0) pxValue.toInt() else (pxValue / scale).roundToInt()
    }

    /**
     * 从父View上移除自己
     * @param v View
     */
    @JvmStatic
    fun removeFromParent(v : View?)
    {
        if (v == null)
        {
            return
        }
        val p = v.parent
        // Only a ViewGroup parent can remove a child; any other parent, or none, leaves the view
        // where it is.
        if (p != null && p is ViewGroup)
        {
            p.removeView(v)
        }
    }

    fun loadAsset(context: Context, asset: String): ByteArray
    {
        var buffer: ByteArray? = null
        try
        {
            context.assets.open(asset).use { inputStream ->
                val bytes = ByteArray(inputStream.available())
                buffer = bytes
                inputStream.read(bytes)
            }
        } catch (ex: IOException)
        {
            LogUtils.e("Failed to load asset $asset: $ex")
        }

        // If open fails, buffer stays null and an empty array comes back; if the read fails, the
        // already sized array is returned as it stands.
        return buffer ?: byteArrayOf()
    }

    fun loadJSONAsset(context: Context, asset: String): JSONObject
    {
        val bytes = loadAsset(context, asset)
        return try
        {
            // Bytes are decoded as UTF-8; any text that does not parse as a JSON object lands in
            // the catch below.
            JSONObject(bytes.toString(Charsets.UTF_8))
        } catch (ex: JSONException)
        {
            LogUtils.e("Failed to parse JSON asset $asset: $ex")
            JSONObject()
        }
    }

    /**
     * 角色代码: 1 manager, 2 technician, 3 signer, 0xFFFF 其他
     */
    @RoleList
    @JvmStatic
    fun getRoleCode(): Int
    {
        // The stored text is lowercased with the default locale before matching, so a stored
        // Manager still maps to MANAGER; any other text, including the default passed here, maps
        // to UNKNOWN.
        return when (SPManager.get(CallingConstants.ROLE_CODE_KEY, "").lowercase(Locale.getDefault()))
        {
            "manager"     -> RoleList.MANAGER
            "technician"  -> RoleList.TECHNICIAN
            "signer"      -> RoleList.SIGNER
            else          -> RoleList.UNKNOWN
        }
    }
}
