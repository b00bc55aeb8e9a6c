/*
 * Plain holder for three reflective Field handles, with no behaviour.
 */
package com.fenvetra.ee.util.memory;

import java.lang.reflect.Field;

class FieldRefs {
    Field primaryField;
    Field secondaryField;
    Field tertiaryField;
}
