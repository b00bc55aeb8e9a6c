/*
 * Empty interface, so implementing it adds a type tag and nothing else.
 */
package com.fenvetra.ee.agent.util;

public interface Marker {
}
