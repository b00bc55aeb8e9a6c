package com.fenvetra.ee.util.httpclient;

/**
 * The HTTP method of a request.
 */
public enum HttpOperation {
    GET, POST, DELETE, PUT
}
