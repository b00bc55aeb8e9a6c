/*
 * Interface declaring no methods, so implementing it adds no obligations.
 */
package com.fenvetra.controller.api.dto;

public interface CustomMessageReceiverInterceptor
{
}
