/*
 * Names seven account editions; ordinal values follow this declaration order.
 */
package com.fenvetra.ee.controller.api.constants;

public enum AccountEdition
{
    LITE,
    STANDARD,
    ENTERPRISE,
    ENTERPRISE_TRIAL,
    AZURE_PRO_TRIAL,
    AZURE_PRO,
    AZURE_LITE;
}
