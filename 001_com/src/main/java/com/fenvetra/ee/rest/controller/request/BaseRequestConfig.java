package com.fenvetra.ee.rest.controller.request;

/**
 * Base of the classes holding request resource keys; the keys are the subclasses' own constants.
 */
public class BaseRequestConfig {
}
