/*
 * Declares no fields or methods beyond those inherited from Object.
 */
package com.fenvetra.ee.controller.api.dto.preferences;

public class DynamicGroupSpec
{
}
