/*
 * Carries an array of DotnetCallElementWrapper entries together with a CallGraph as one
 * serializable value. The class holds no logic linking the two, so any tie between the wrapper
 * array and the graph's tree is kept by the code that fills them.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.SingularitySerializable;

@ExportedType
public class DotnetCallGraphWrapper implements SingularitySerializable {

	@DtoAnnotation
	private static final long serialVersionUID = 1L;
	
	/**
	 * Each entry pairs an element with a child count; whoever builds the array sets the order of
	 * the entries.
	 */
	@FieldOrder(2)
	private DotnetCallElementWrapper[] callElementWrappers;
	@FieldOrder(3)
	private CallGraph callGraph;
	
	public DotnetCallElementWrapper[] getCallElementWrappers() {
		return callElementWrappers;
	}
	public void setCallElementWrappers(
			DotnetCallElementWrapper[] callElementWrappers) {
		this.callElementWrappers = callElementWrappers;
	}
	public CallGraph getCallGraph() {
		return callGraph;
	}
	public void setCallGraph(CallGraph callGraph) {
		this.callGraph = callGraph;
	}

}
