/*
 * Defines a marker annotation with no elements, kept at run time and allowed on types and fields.
 */
package com.fenvetra.controller.api.dto;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value=RetentionPolicy.RUNTIME)
@Target(value={ElementType.TYPE, ElementType.FIELD})
public @interface DtoAnnotation {
}
