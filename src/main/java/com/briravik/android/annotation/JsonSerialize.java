package com.briravik.android.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Custom Annotation for a user to serialize a holding data to a json data.
 * e.g.{@link JsonSerialize#using()} describes the Converter which describes
 * how to convert the data.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.FIELD})
public @interface JsonSerialize {
    // Defaults to JsonSerialize.class itself, because annotation members cannot have null as a
    // default.
    Class using() default JsonSerialize.class;
}
