/*
 * Runtime-kept annotation for types, fields and methods carrying two boolean flags, visible and
 * readOnly, both false unless set explicitly.
 */
package com.fenvetra.controller.api.dto;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface VisibilityFlags {
   boolean visible() default false;

   boolean readOnly() default false;
}
