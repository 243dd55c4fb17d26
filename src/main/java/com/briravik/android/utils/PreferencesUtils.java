/*
 * Wraps the app's default SharedPreferences, fetched once from the application context and cached
 * in a static field. Every write goes through edit() and commit(), which saves synchronously on
 * the calling thread. Objects are stored as fastjson JSON strings. The JWT helpers store the token
 * and judge its expiry from the decoded exp claim.
 */
package com.briravik.android.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSONObject;
import com.briravik.android.AppContext;

import org.apache.commons.lang3.StringUtils;
import org.springframework.security.jwt.Jwt;
import org.springframework.security.jwt.JwtHelper;

public final class PreferencesUtils {

    public static final String PREF_USER_ID = "user_id";

    public static final String PREF_JWT_TOKEN = "jwt_token";

    public static final String PREF_API_SERVER = "api_server";

    /**
     * Null until the first getSharedPreferences call, which sets it under the class lock.
     */
    private static SharedPreferences mSharedPreferences;

    public static void clear() {
        // Removes every key, including the user id, the JWT token and the "deviceUniqueId" value
        // that SystemUtils saves here.
        getSharedPreferences().edit().clear().commit();
    }

    public static void putString(String name, String value) {
        getSharedPreferences().edit().putString(name, value).commit();
    }

    public static String getUserId() {
        return getString(PREF_USER_ID, "");
    }

    public static void setUserId(Integer userId) {
        // String concatenation stores a null userId as the text "null".
        putString(PREF_USER_ID, userId + "");
    }

    /**
     * 从SharedPreferences里取出字符串类型的值
     *
     * @param name         键名
     * @param defaultValue 默认值
     * @return 存储的值，不存在则返回默认值
     */
    public static String getString(String name, String defaultValue) {
        return getSharedPreferences().getString(name, defaultValue);
    }


    // 保存实体类到preference
    public static void putObject(String name, Object object) {
        putString(name, JSONObject.toJSONString(object));
    }

    // 从preference中获取实体类
    public static <T> T getObject(String name, Class<T> cls) {
        // A missing key reads as null, and blank text, missing text or JSON that fails to parse
        // all return null. Callers therefore cannot tell an absent value from an unreadable one.
        String json = getString(name, null);
        if (StringUtils.isBlank(json))
            return null;
        try {
            return JSONObject.parseObject(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Synchronized, so two threads calling this first at the same moment still create and share a
     * single instance.
     */
    public static synchronized SharedPreferences getSharedPreferences() {
        if (mSharedPreferences == null) {
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getApplication());
        }
        return mSharedPreferences;
    }

    /**
     * 获取API服务地址
     *
     * @return API服务地址
     */
    public static String getApiServer() {
        return "http://api-server.example/api/";
    }

    public static void setApiServer(String server) {
        putString(PREF_API_SERVER, server);
    }

    /**
     * 将布尔类型的值从SharedPreferences里取出来
     *
     * @param name         键名
     * @param defaultValue 默认值
     * @return 存储的值，不存在则返回默认值
     */
    public static Boolean getBoolean(String name, Boolean defaultValue) {
        return getSharedPreferences().getBoolean(name, defaultValue);
    }

    /**
     * 将布尔类型的值存进SharedPreferences
     *
     * @param name  键名
     * @param value 存储的值
     */
    public static void putBoolean(String name, Boolean value) {
        getSharedPreferences().edit().putBoolean(name, value).commit();
    }

    /**
     * 获取长整型数据
     *
     * @param key          键名
     * @param defaultValue 默认值
     * @return 实际存储的数据
     */
    public static long getLong(String key, long defaultValue) {
        return getSharedPreferences().getLong(key, defaultValue);
    }

    /**
     * 存储长整型数据
     *
     * @param key   键名
     * @param value 存储的数据
     */
    public static void putLong(String key, long value) {
        getSharedPreferences().edit().putLong(key, value).commit();
    }

    /**
     * 获取JWT Token
     *
     * @return AccessToken
     */
    public static String getJwtToken() {
        return getString(PREF_JWT_TOKEN, "");
    }

    /**
     * 设置JWT Token
     *
     * @param accessToken AccessToken
     */
    public static void setJwtToken(String accessToken) {
        putString(PREF_JWT_TOKEN, accessToken);
    }

    /**
     * 判断Token是否过期
     *
     * @return true - 过期
     */
    public static boolean isJwtTokenExpired() {
        String accessToken = getJwtToken();
        if (StringUtils.isEmpty(accessToken)) {
            return true;
        }
        try {
            // Any failure returns true through the catch below, whether it is an undecodable
            // token, bad claims JSON, or a missing exp that cannot be unboxed.
            Jwt jwt = JwtHelper.decode(accessToken);
            JwtClaim claim = JSONObject.parseObject(jwt.getClaims(), JwtClaim.class);
            if (claim == null) {
                return true;
            }
            // token 小于7天就刷新
            return claim.getExp() * 1000L < DateUtils.now(60 * 60 * 24 * 7).getTime() ? true : false;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * The target of fastjson's parseObject for the decoded claims. Only sub, userId and exp are
     * filled through these setters.
     */
    public final static class JwtClaim {
        private String sub;

        private Integer userId;

        private Long exp;

        public void setExp(final Long exp) {
            this.exp = exp;
        }

        public void setSub(final String sub) {
            this.sub = sub;
        }

        public void setUserId(final Integer userId) {
            this.userId = userId;
        }

        public String getSub() {
            return sub;
        }

        public Integer getUserId() {
            return userId;
        }

        public Long getExp() {
            return exp;
        }
    }
}
