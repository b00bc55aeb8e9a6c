/*
 * Links a source property definition to a target property name, with two flags named for the
 * activity and workflow levels. The class only stores these values; copy duplicates them together
 * with the persistent id and version.
 */
package com.fenvetra.controller.api.dto;

public class PropertyBinding extends APersistentObject {
	private PropertyDefinition fromPropertyDefinition;
	
	private boolean availableAtActivityLevel;
	private boolean availableAtWorkflowLevel;
	
	private String toPropertyName;

	/**
	 * @return the fromPropertyDefinition
	 */
	public PropertyDefinition getFromPropertyDefinition() {
		return fromPropertyDefinition;
	}

	/**
	 * @param fromPropertyDefinition the fromPropertyDefinition to set
	 */
	public void setFromPropertyDefinition(PropertyDefinition fromPropertyDefinition) {
		this.fromPropertyDefinition = fromPropertyDefinition;
	}

	/**
	 * @return the availableAtActivityLevel
	 */
	public boolean isAvailableAtActivityLevel() {
		return availableAtActivityLevel;
	}

	/**
	 * @param availableAtActivityLevel the availableAtActivityLevel to set
	 */
	public void setAvailableAtActivityLevel(boolean availableAtActivityLevel) {
		this.availableAtActivityLevel = availableAtActivityLevel;
	}

	/**
	 * @return the availableAtWorkflowLevel
	 */
	public boolean isAvailableAtWorkflowLevel() {
		return availableAtWorkflowLevel;
	}

	/**
	 * @param availableAtWorkflowLevel the availableAtWorkflowLevel to set
	 */
	public void setAvailableAtWorkflowLevel(boolean availableAtWorkflowLevel) {
		this.availableAtWorkflowLevel = availableAtWorkflowLevel;
	}

	/**
	 * @return the toPropertyName
	 */
	public String getToPropertyName() {
		return toPropertyName;
	}

	/**
	 * @param toPropertyName the toPropertyName to set
	 */
	public void setToPropertyName(String toPropertyName) {
		this.toPropertyName = toPropertyName;
	}
	
	@Override
	public PropertyBinding copy() {
		PropertyBinding copy = new PropertyBinding();
		copy.setId(this.getId());
		copy.setVersion(this.getVersion());
		copy.availableAtActivityLevel = this.availableAtActivityLevel;
		copy.availableAtWorkflowLevel = this.availableAtWorkflowLevel;
		// The source definition is shared by reference, not copied as in Property.copy, so changes
		// to it show through both bindings.
		copy.fromPropertyDefinition = this.fromPropertyDefinition;
		copy.toPropertyName = this.toPropertyName;
		return copy;
	}
	
}
