/*
 * Tracks a timestamp and, for each type string, a collection of excluded ids. addToExcludeList
 * creates the collection for a type on first use and then adds the id to it through
 * CollectionUtils2.addItem.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.ee.util.collections.CollectionUtils2;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

@ExportedType
public class ApplicationDiagnosticDataInfo implements SingularitySerializable{

	@DtoAnnotation
	private static final long serialVersionUID = 1L;
	
	@FieldOrder(2)
	private long timestamp;
	

	/**
	 * Starts as an empty HashMap, so addToExcludeList works on a new instance.
	 */
	@FieldOrder(3)
	private Map<String,Collection<Long>> aDDTypeVsExcludedIds =  new HashMap<String, Collection<Long>>();
	
	

	public ApplicationDiagnosticDataInfo() {
		
	}

	/**
	 * Takes a boxed Long and unboxes it into the primitive field, so passing null throws
	 * NullPointerException.
	 */
	public ApplicationDiagnosticDataInfo(Long timestamp) {
		this.timestamp = timestamp;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public Map<String,Collection<Long>> getADDTypeVsExcludedIds() {
		return aDDTypeVsExcludedIds;
	}

	public void setADDTypeVsExcludedIds(Map<String,Collection<Long>> aDDTypeVsExcludedIds) {
		this.aDDTypeVsExcludedIds = aDDTypeVsExcludedIds;
	}
	
	public void addToExcludeList(String addType , Long id){
		// Needs a non-null map; after setADDTypeVsExcludedIds(null), this line throws
		// NullPointerException.
		Collection<Long> idList = aDDTypeVsExcludedIds.get(addType);
		// On the first id for a type, the list is created and registered before the add. Later
		// calls for the same type then append to that same list.
		if(idList == null) {
			idList = new LinkedList<Long>();	
			aDDTypeVsExcludedIds.put(addType, idList);
		}
		CollectionUtils2.addItem(idList, id);
	}
	
	
}
