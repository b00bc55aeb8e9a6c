/*
 * Holds shared arrays for reflective lookups and calls; each alias refers to the same instance as
 * its base, so all the empty ones are a single array.
 */
package com.fenvetra.ee.agent.util;

/**
 * Shared argument and parameter-type arrays for reflective calls, the base of ReflectionHelper. Callers name the
 * empty ones in several ways.
 */
public class ReflectionConstants {
    /**
     * A public static int, zero until some code sets it.
     */
    public static int flowState;

    public static final Object[] EMPTY_ARGS = new Object[0];
    public static final Object[] NO_ARGUMENTS = EMPTY_ARGS;
    public static final Object[] DEFAULT_ARGS = EMPTY_ARGS;
    public static final Object[] NO_ARGS = EMPTY_ARGS;
    public static final Class<?>[] EMPTY_TYPES = new Class<?>[0];
    public static final Class<?>[] NO_PARAMETER_TYPES = EMPTY_TYPES;
    public static final Class<?>[] DEFAULT_PARAM_TYPES = EMPTY_TYPES;
    public static final Class<?>[] NO_TYPES = EMPTY_TYPES;
    public static final Class<?>[] STRING_TYPES = {String.class};
    public static final Class<?>[] STRING_ARG_TYPES = STRING_TYPES;
    public static final Class<?>[] STRING_PARAM_TYPES = STRING_TYPES;
    public static final Class<?>[] STRING_PAIR_TYPES = {String.class, String.class};
    /**
     * Boolean.TYPE is primitive boolean, so these types match a boolean parameter, not a Boolean
     * one.
     */
    public static final Class<?>[] BOOLEAN_TYPES = {Boolean.TYPE};
}
