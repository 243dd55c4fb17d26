/*
 * Copies bean properties by reflection. Every public, non-static, no-argument getX or isX of
 * source, including inherited ones except Object's, is read and passed to a public setX on target.
 * Getters without a matching setter are skipped, and exceptions from invoking either method reach
 * the caller.
 */
package com.briravik.android.calling.biz.subject_replenish.utils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Copies each readable property of source (getX/isX) into the target's matching setX.
 */
public class BeanPropertiesUtil {

    public static void copyProperties(Object source, Object target) throws Exception {
        for (Method getter : source.getClass().getMethods()) {
            String name = getter.getName();
            int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
            if (prefix == 0 || name.length() == prefix || getter.getParameterTypes().length != 0
                    || Modifier.isStatic(getter.getModifiers()) || getter.getDeclaringClass() == Object.class) {
                continue;
            }
            Method setter;
            try {
                // The parameter type must equal the getter's return type exactly. An int getter
                // paired with an Integer setter is not found, so that property is skipped.
                setter = target.getClass().getMethod("set" + name.substring(prefix), getter.getReturnType());
            } catch (NoSuchMethodException e) {
                continue;
            }
            setter.invoke(target, getter.invoke(source));
        }
    }
}
