/*
 * Pairs one CallElement with a child count, the same element-plus-count shape that CallGraph
 * writes for each element.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.SingularitySerializable;

@ExportedType
public class DotnetCallElementWrapper implements SingularitySerializable {
	@DtoAnnotation
	private static final long serialVersionUID = 1L;

	@FieldOrder(2)
	private CallElement callElement;
	/**
	 * Defaults to 0, unlike CallElement's own count, which starts at -1 to mean not set.
	 */
	@FieldOrder(3)
	private int numOfChildren;
	
	public CallElement getCallElement() {
		return callElement;
	}
	public void setCallElement(CallElement callElement) {
		this.callElement = callElement;
	}
	
	public int getNumOfChildren() {
		return numOfChildren;
	}
	public void setNumOfChildren(int numOfChildren) {
		this.numOfChildren = numOfChildren;
	}

}
