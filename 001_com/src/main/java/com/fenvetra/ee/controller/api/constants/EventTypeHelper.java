package com.fenvetra.ee.controller.api.constants;

public class EventTypeHelper
{
}
