/*
 * Common base of the preference value classes, holding a public static int that UserPreferenceKey
 * reads.
 */
package com.fenvetra.ee.controller.api.dto.preferences;

public abstract class AUserPreferenceValue {
	public static int sharedFlag = 0;

}
