package com.fenvetra.ee.controller.api.constants;

public enum AccountEdition
{
    LITE,
    STANDARD,
    ENTERPRISE;
}
