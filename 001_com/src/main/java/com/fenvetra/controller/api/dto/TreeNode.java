/*
 * Represents one node of a tree whose children are themselves TreeNode objects, held by the
 * self-typed EntityDtoBase parent along with the node's entity definition. Alongside that
 * structure each node carries eleven independent MetricSample references, set and read one by one.
 * Children arrive either as an array through the two-argument constructor or as a collection
 * through setItemsFromCollection, which turns it into an array first.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MetricSample;

import java.util.Collection;

public class TreeNode extends EntityDtoBase<TreeNode> {

	/**
	 * All eleven references start as null and are never filled by either constructor.
	 */
	private MetricSample primaryRef;
	private MetricSample secondaryRef;
	private MetricSample tertiaryRef;
	private MetricSample quaternaryRef;
	private MetricSample quinaryRef;
	private MetricSample senaryRef;
	private MetricSample septenaryRef;
	private MetricSample octonaryRef;
	private MetricSample nonaryRef;
	private MetricSample undenaryRef;
	private MetricSample denaryRef;

	public TreeNode() {
		super();
	}

	/**
	 * Calls the inherited setters, definition first and then the child array ms; the sample
	 * references are left empty.
	 */
	public TreeNode(EntityDefinition entityDefinition, TreeNode[] ms) {
		super();
		setEntityDefinition(entityDefinition);
		setItems(ms);
	}
	
	public MetricSample getPrimaryRef() {
		return primaryRef;
	}

	public void setPrimaryRef(MetricSample primaryRef) {
		this.primaryRef = primaryRef;
	}

	public MetricSample getSecondaryRef() {
		return secondaryRef;
	}

	public void setSecondaryRef(MetricSample secondaryRef) {
		this.secondaryRef = secondaryRef;
	}

	public MetricSample getTertiaryRef() {
		return tertiaryRef;
	}

	public void setTertiaryRef(MetricSample tertiaryRef) {
		this.tertiaryRef = tertiaryRef;
	}
	
	public MetricSample getQuaternaryRef() {
		return quaternaryRef;
	}
	
	public void setQuaternaryRef(MetricSample quaternaryRef) {
		this.quaternaryRef = quaternaryRef;
	}
	
	public MetricSample getQuinaryRef() {
		return quinaryRef;
	}
	
	public void setQuinaryRef(MetricSample quinaryRef) {
		this.quinaryRef = quinaryRef;
	}
	
	public MetricSample getSenaryRef() {
		return senaryRef;
	}
	
	public void setSenaryRef(MetricSample metricSample) {
		senaryRef = metricSample;
	}
	
	public MetricSample getSeptenaryRef() {
		return septenaryRef;
	}
	
	public void setSeptenaryRef(MetricSample metricSample) {
		septenaryRef = metricSample;
	}
	
	public MetricSample getOctonaryRef() {
		return octonaryRef;
	}
	
	public void setOctonaryRef(MetricSample metricSample) {
		octonaryRef = metricSample;
	}
	
	public MetricSample getNonaryRef() {
		return nonaryRef;
	}
	
	public void setNonaryRef(MetricSample metricSample) {
		nonaryRef = metricSample;
	}
	
	public MetricSample getUndenaryRef() {
		return undenaryRef;
	}
	
	public void setUndenaryRef(MetricSample metricSample) {
		this.undenaryRef = metricSample;
	}
	
	public MetricSample getDenaryRef() {
		return denaryRef;
	}
	
	public void setDenaryRef(MetricSample metricSample) {
		denaryRef = metricSample;
	}
	
	/**
	 * Converts the collection to a TreeNode[] before handing it to setItems; the TreeNode.class
	 * argument supplies the element type the array needs, which generics alone cannot provide at
	 * run time.
	 */
	@Override
	public void setItemsFromCollection(Collection<TreeNode> collection) {
		setItems(toTypedArray(collection, TreeNode.class));
	}

}
