/*
 * Marker over Serializable for the DTOs here; it adds no members.
 */
package com.fenvetra.controller.api.dto;

import java.io.Serializable;

public interface SingularitySerializable extends Serializable
{
}
