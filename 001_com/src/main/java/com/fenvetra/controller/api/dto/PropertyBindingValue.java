/*
 * Pairs a string value with a binding, and finds a value in an array by the name of its binding's
 * source definition.
 */
package com.fenvetra.controller.api.dto;

public class PropertyBindingValue extends APersistentObject {

	private PropertyBinding binding;

	private String value;

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * @return the binding
	 */
	public PropertyBinding getBinding() {
		return binding;
	}

	/**
	 * @param binding
	 *            the binding to set
	 */
	public void setBinding(PropertyBinding binding) {
		this.binding = binding;
	}

	public static PropertyBindingValue getValueByPropertyDefinitionName(String name, PropertyBindingValue... propertyBindingValues) {
		if (propertyBindingValues == null) {
			return null;
		}
		for (PropertyBindingValue propertyBindingValue : propertyBindingValues) {
			// Matches on the source definition's name, not on toPropertyName; the first match
			// wins, a null array gives null, and a null element or binding throws.
			if (propertyBindingValue.binding.getFromPropertyDefinition().getName().equals(name)) {
				return propertyBindingValue;
			}
		}
		return null;
	}

}
