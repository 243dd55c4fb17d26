package com.briravik.android.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

public final class JsonUtils {

    /**
     * JSON text of the object, map keys sorted, so equal content gives equal text (used as cache
     * keys).
     */
    public static String toJsonString(Object object) {
        return JSON.toJSONString(object, SerializerFeature.MapSortField, SerializerFeature.WriteMapNullValue);
    }
}
