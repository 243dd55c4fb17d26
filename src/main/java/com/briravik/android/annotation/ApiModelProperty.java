/*
 * Runtime-retained annotation for fields, carrying one optional string value that reflection can
 * read.
 */
package com.briravik.android.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ApiModelProperty {
    String value() default "";
}
