/*
 * Adds to the application configuration base a flag saying whether this data gatherer attaches to
 * newly discovered business transactions. Each concrete subclass must supply a deep copy bound to
 * a given Application.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.AAppConfigObject;
import com.fenvetra.controller.api.dto.Application;
import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.SingularitySerializable;

@ExportedType
public abstract class ADataGathererConfig extends AAppConfigObject implements SingularitySerializable
{
	@DtoAnnotation
	private static final long serialVersionUID = 1L;

	@FieldOrder(2)
	private boolean attachToNewDiscoveredBTs;
	
	/**
	 * Subclasses return a copy for the given application; the attach flag is a primitive, so it
	 * can be carried over by value.
	 */
	public abstract ADataGathererConfig deepCopy(Application application);

	public boolean isAttachToNewDiscoveredBTs() {
		return attachToNewDiscoveredBTs;
	}

	public void setAttachToNewDiscoveredBTs(boolean attachToNewDiscoveredBTs) {
		this.attachToNewDiscoveredBTs = attachToNewDiscoveredBTs;
	}
}
