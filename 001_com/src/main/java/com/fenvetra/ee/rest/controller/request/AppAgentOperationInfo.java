/*
 * Collects new AppAgentOperation entries and the ids of operations to cancel. Both collections
 * start as empty LinkedLists, so the add methods work on a fresh instance without a setter call.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.controller.api.dto.AppAgentOperation;
import com.fenvetra.controller.api.dto.ElementClass;
import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.SingularitySerializable;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

@ExportedType
public class AppAgentOperationInfo implements SingularitySerializable {

	@DtoAnnotation
	private static final long serialVersionUID = 1L;

	@FieldOrder(2)
	@ElementClass(typeName = "AppAgentOperation")
	private Collection<AppAgentOperation> newOperations = new LinkedList<AppAgentOperation>();

	@FieldOrder(3)
	@ElementClass(typeName = "Long")
	private Collection<Long> cancelOperationIds = new LinkedList<Long>();

	// **********getter setter methods********
	public Collection<AppAgentOperation> getNewOperations() {
		return newOperations;
	}

	public void setNewOperations(Collection<AppAgentOperation> newOperations) {
		this.newOperations = newOperations;
	}

	public Collection<Long> getCancelOperationIds() {
		return cancelOperationIds;
	}

	public void setCancelOperationIds(Collection<Long> cancelOperationIds) {
		this.cancelOperationIds = cancelOperationIds;
	}

	/**
	 * Casts to List before adding, so this works only while the collection is a List, as the
	 * default LinkedList is. After a setter has stored another Collection type, it throws
	 * ClassCastException.
	 */
	public void addToNewOperation(AppAgentOperation appAgentOperation) {
		((List<AppAgentOperation>) newOperations).add(appAgentOperation);
	}

	/**
	 * Same List precondition as addToNewOperation; duplicate ids and null are appended as given.
	 */
	public void addToCancelOperations(Long operationId) {
		((List<Long>) cancelOperationIds).add(operationId);
	}

}
