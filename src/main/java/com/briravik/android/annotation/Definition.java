package com.briravik.android.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Custom Annotation for a user to define some changed data in the client.
 * e.g.{@link Definition#value()} describes the changing data`s name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.TYPE, ElementType.FIELD, ElementType.METHOD})
public @interface Definition {
    // Retained at runtime, so reflection can read this name from a class, field or method.
    String value() default "";
}
