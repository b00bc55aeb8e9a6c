/*
 * Empty class with no fields or methods.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

public class DefinitionEntry
{
}
