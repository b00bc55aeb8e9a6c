package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.AGlobalHierarchicalConfigObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Agent configuration object.
 */
@DtoAnnotation
public class AgentConfiguration extends AGlobalHierarchicalConfigObject {
	@DtoAnnotation
	private static final long serialVersionUID = 1L;
	
	private Property[] properties;
	
	/**
	 * Return properties object array of this configuration
	 * @return DTO Property objects array
	 */
	public Property[] getProperties() {
		return properties;
	}

	/**
	 * Set properties object array of this configuration
	 * @param properties Property objects array
	 */
	public void setProperties(Property[] properties) {
		this.properties = properties;
	}

	public void deepCopy(AgentConfiguration copy) {
		super.deepCopy(copy);
		List<Property> copyList = new ArrayList<Property>();
		for (Property curProperty : properties) {
			copyList.add(curProperty.deepCopy());
		}
		copy.setProperties(copyList.toArray(new Property[copyList.size()]));
	}
}
