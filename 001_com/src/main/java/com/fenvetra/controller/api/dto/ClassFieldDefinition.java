package com.fenvetra.controller.api.dto;

public class ClassFieldDefinition implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;
}
