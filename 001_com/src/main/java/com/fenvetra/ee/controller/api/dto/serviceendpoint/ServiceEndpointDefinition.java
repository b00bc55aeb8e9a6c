package com.fenvetra.ee.controller.api.dto.serviceendpoint;

public class ServiceEndpointDefinition
{
}
