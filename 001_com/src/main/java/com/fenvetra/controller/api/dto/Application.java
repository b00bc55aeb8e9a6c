package com.fenvetra.controller.api.dto;

import java.util.Date;

/**
 * Application objects represent managed applications.
 */
@ExportedType
public class Application extends AScopedConfigObject {
	@DtoAnnotation
	private static final long serialVersionUID = 1L;
	
	@FieldOrder(2)
	private String description;
	@FieldOrder(3)
	private boolean template;
	@FieldOrder(4)
	private boolean running;
	@FieldOrder(5)
	private Date runningSince;
	@FieldOrder(6)
	private long deployWorkflowId;
	@FieldOrder(7)
	private long undeployWorkflowId;
	
	@FieldOrder(8)
	private ArrayContainer visualization;
	
	@FieldOrder(9)
	private NameValuePair[] environmentProperties;

	public long getDeployWorkflowId() {
		return deployWorkflowId;
	}

	public void setDeployWorkflowId(long deployWorkflowId) {
		this.deployWorkflowId = deployWorkflowId;
	}

	public long getUndeployWorkflowId() {
		return undeployWorkflowId;
	}

	public void setUndeployWorkflowId(long undeployWorkflowId) {
		this.undeployWorkflowId = undeployWorkflowId;
	}

	/**
	 * Return the application description.
	 * @return The application description.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Set the application description.
	 *
	 * @param description The application description.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Return true if the application is marked as a template.
	 * @return True if the application is marked as a template.
	 */
	public boolean isTemplate() {
		return template;
	}

	/**
	 * Mark the application as a template.
	 *
	 * @param isTemplate True if the application is a template.
	 */
	public void setTemplate(boolean isTemplate) {
		template = isTemplate;
	}

	/**
	 * Return true if the application is running.
	 * @return True if the application is running.
	 */
	public boolean isRunning() {
		return running;
	}

	/**
	 * Set the application to "running" status.
	 *
	 * @param isRunning True if the application is running.
	 */
	public void setRunning(boolean isRunning) {
		running = isRunning;
	}

	/**
	 * Get the date on which the application was last started.
	 * @return The date on which this application was last started.
	 */
	public Date getRunningSince() {
		return runningSince;
	}

	/**
	 * Update the date on which the application was started.
	 * @param runningSince The current date.
	 */
	public void setRunningSince(Date runningSince) {
		this.runningSince = runningSince;
	}

	public void setVisualization(ArrayContainer containerForVisualization) {
		visualization = containerForVisualization;
	}
	
	public ArrayContainer getVisualization() {
		return visualization;
	}
	
	
	/**
	 * Return the environment properties.
	 */
	public NameValuePair[] getEnvironmentProperties() {
		return environmentProperties;
	}

	public void setEnvironmentProperties(NameValuePair[] environmentProperties) {
		this.environmentProperties = environmentProperties;
	}

	private final static String[] labels;
	static {
		labels =new String[9];
		labels[0] = ""
				.intern();
		labels[1] = ""
				.intern();
		labels[2] = ""
				.intern();
		labels[3] = ""
				.intern();
		labels[4] = ""
				.intern();
		labels[5] = ""
				.intern();
		labels[6] = ""
				.intern();
		labels[7] = ""
				.intern();
		labels[8] = ""
				.intern();
	}
	@Override
	public String toString() {
		return labels[4]+super.toString()+labels[6]
		+ labels[3] + this.description + labels[6]
		                         + labels[0] + this.template + labels[6]
		                         + labels[8] + this.running + labels[6]
		                         + labels[2] + this.runningSince + labels[6]
		                         + labels[7] + this.deployWorkflowId + labels[6]
		                         + labels[1] + this.undeployWorkflowId + labels[6]
		                         + labels[5];
	}


}
