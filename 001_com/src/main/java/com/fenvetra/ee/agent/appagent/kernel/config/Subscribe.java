package com.fenvetra.ee.agent.appagent.kernel.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a one-parameter method that receives the value of a configuration property whenever it changes.
 * The property is {@link #value()}; when empty, it is derived from the method name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    String value() default "";

    String key() default "";

    String name() default "";

    String group() default "";

    String description() default "";

    String defaultValue() default "";

    Class<? extends ValueConverter> converter() default ValueConverter.class;
}
