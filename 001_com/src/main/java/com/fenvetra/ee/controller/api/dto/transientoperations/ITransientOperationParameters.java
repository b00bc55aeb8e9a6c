/*
 * Marker type for transient operation parameters; it adds no methods to SingularitySerializable.
 */
package com.fenvetra.ee.controller.api.dto.transientoperations;

import com.fenvetra.controller.api.dto.SingularitySerializable;

public interface ITransientOperationParameters extends SingularitySerializable
{
}
