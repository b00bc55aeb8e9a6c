package com.fenvetra.ee.controller.api.dto.jmx;

public class MBean
{
}
