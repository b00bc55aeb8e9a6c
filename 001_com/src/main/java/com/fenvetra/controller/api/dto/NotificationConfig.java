/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.fenvetra.controller.api.dto;

public class NotificationConfig
{
}
