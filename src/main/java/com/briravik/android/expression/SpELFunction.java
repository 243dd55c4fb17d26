/*
 * Runtime-retained annotation for methods, with a name, alias and description that all default to
 * empty.
 */
package com.briravik.android.expression;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface SpELFunction {
    String value() default "";
    String alias() default "";
    String description() default "";
}
