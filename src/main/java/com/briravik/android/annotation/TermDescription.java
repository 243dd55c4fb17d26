/*
 * Runtime-retained field annotation with a required string value and an optional code string that
 * has a default.
 */
package com.briravik.android.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface TermDescription {
    String value();

    String code() default "";
}
