package com.fenvetra.controller.api.dto;

public abstract class AScopedConfigObject extends AConfigObject
{
}
