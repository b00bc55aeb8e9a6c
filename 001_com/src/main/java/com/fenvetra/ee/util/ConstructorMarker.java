/*
 * Empty type used as a parameter to select ReverseStringComparator's package-private constructor.
 */
package com.fenvetra.ee.util;

class ConstructorMarker {
}
