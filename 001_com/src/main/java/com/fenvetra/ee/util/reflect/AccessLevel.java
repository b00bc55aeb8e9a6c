package com.fenvetra.ee.util.reflect;

/**
 * The access of a class member, as its modifiers give it.
 */
public enum AccessLevel {
    PUBLIC, PROTECTED, PRIVATE
}
