/*
 * Reflection helper that reads the first type argument a class gives its generic superclass. It
 * falls back to Object.class.
 */
package com.briravik.android.calling.common;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class GenericsUtils {

    /**
     * 获取类的父类声明的第一个泛型参数, 如 {@code new HashMap<String, Object>() {}} 得到 String.
     * 父类未声明泛型参数或参数不是具体的类时返回 Object.class.
     */
    public static Class<?> getSuperClassGenricType(Class<?> clazz) {
        Type genType = clazz.getGenericSuperclass();
        if (!(genType instanceof ParameterizedType)) return Object.class;
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        // A type variable, or a parameterized argument such as List<String>, is not a Class, so it
        // also yields Object.class.
        if (params.length == 0 || !(params[0] instanceof Class)) return Object.class;
        return (Class<?>) params[0];
    }
}
