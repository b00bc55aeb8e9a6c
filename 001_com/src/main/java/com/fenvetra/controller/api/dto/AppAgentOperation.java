package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.constants.AppAgentOperationStatus;

/**
 * Agent operation object holding the operation name, the affected entity,
 * the node that performed the operation and the status of the operation.
 */
@ExportedType
public class AppAgentOperation extends APersistentObject implements SingularitySerializable {
	@DtoAnnotation
	private static final long serialVersionUID = 1L;

	@FieldOrder(2)
	private String operationName;
	
	@FieldOrder(3)
	private EntityDefinition affectedEntity;
	
	@FieldOrder(4)
	private long applicationComponentNodeId;
	
	@FieldOrder(5)
	private NameValuePair properties[];
	
	@FieldOrder(6)
	private AppAgentOperationStatus status;
	
	@FieldOrder(7)
	private long startTime;
	
	@FieldOrder(8)
	private String description;
	
	/** Id of the action. */
	@DtoAnnotation
	private String actionGUID;
	
	/** Id of the resolved violation. */
	@Deprecated
	@DtoAnnotation
	private String violationGUID;
	
	/** Id of the resolved event. */
	@DtoAnnotation
	private String eventGUID;
	
	/** Id of the resolved runtime state definition. */
	@DtoAnnotation
	private String rsdGUID;

	/**
	 * Environment at operation time.
	 */
	@DtoAnnotation
	private NameValuePair[] environment;
	/**
	 * System properties at operation time.
	 */
	@DtoAnnotation
	private NameValuePair[] systemProperties;
	/**
	 * Startup options at operation time.
	 */
	@DtoAnnotation
	private NameValuePair[] startupOptions;
	/**
	 * Meta information at operation time.
	 */
	
	@DtoAnnotation
	private NameValuePair []metaInfo;
	
	public String getEventGUID() {
		return eventGUID;
	}

	public void setEventGUID(String eventGUID) {
		this.eventGUID = eventGUID;
	}

	public String getRsdGUID() {
		return rsdGUID;
	}

	public void setRsdGUID(String rsdGUID) {
		this.rsdGUID = rsdGUID;
	}

	public String getActionGUID() {
		return actionGUID;
	}

	public void setActionGUID(String actionGUID) {
		this.actionGUID = actionGUID;
	}

	@Deprecated
	public String getViolationGUID() {
		return violationGUID;
	}

	@Deprecated
	public void setViolationGUID(String violationGUID) {
		this.violationGUID = violationGUID;
	}

	/**
	 * Get the time of the operation.
	 * 
	 * @return The operation start time.
	 */
	public long getStartTime() {
		return startTime;
	}

	/**
	 * Set the time of the operation.
	 * 
	 * @param startTime
	 *            The operation start time.
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * Get the operation name.
	 * 
	 * @return The operation name.
	 */
	public String getOperationName() {
		return operationName;
	}

	/**
	 * Set the operation name.
	 * 
	 * @param operationName
	 *            The operation name.
	 */
	public void setOperationName(String operationName) {
		this.operationName = operationName;
	}

	/**
	 * Get the affected entity.
	 * 
	 * @return The affected entity.
	 */
	public EntityDefinition getAffectedEntity() {
		return affectedEntity;
	}

	/**
	 * Set the affected entity.
	 * 
	 * @param affectedEntity
	 *            The affected entity.
	 */
	public void setAffectedEntity(EntityDefinition affectedEntity) {
		this.affectedEntity = affectedEntity;
	}

	/**
	 * Get the id of the node that performed the operation.
	 * 
	 * @return The id of the node that performed this operation.
	 */
	public long getApplicationComponentNodeId() {
		return applicationComponentNodeId;
	}

	/**
	 * Set the id of the node that performed the operation.
	 * 
	 * @param applicationComponentNodeId
	 *            The id of the node that performed this operation.
	 */
	public void setApplicationComponentNodeId(long applicationComponentNodeId) {
		this.applicationComponentNodeId = applicationComponentNodeId;
	}

	/**
	 * Get the optional properties of this operation.
	 * 
	 * @return The optional properties of this operation.
	 */
	public NameValuePair[] getProperties() {
		return properties;
	}

	/**
	 * Set the optional properties of this operation.
	 * 
	 * @param properties
	 *            The optional properties of this operation.
	 */
	public void setProperties(NameValuePair properties[]) {
		this.properties = properties;
	}

	/**
	 * Return the status of the operation.
	 * 
	 * @return The status of the operation.
	 */
	public AppAgentOperationStatus getStatus() {
		return status;
	}

	/**
	 * Set the status of the operation.
	 * 
	 * @param status
	 *            The status of the operation.
	 */
	public void setStatus(AppAgentOperationStatus status) {
		this.status = status;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * Get the environment variables and their values at the point in time of
	 * the operation.
	 * 
	 * @return The environment variables and their values at the point in time of
	 * the operation.
	 */
	public NameValuePair[] getEnvironment() {
		return environment;
	}

	/**
	 * Set the environment variables and their values at the point in time of
	 * the operation.
	 * 
	 * @param environment The variables
	 */
	public void setEnvironment(NameValuePair[] environment) {
		this.environment = environment;
	}
	
	/**
	 * Get the system properties and their values at the point in time of
	 * the operation.
	 * 
	 * @return The system properties and their values at the point in time of
	 * the operation.
	 */
	public NameValuePair[] getSystemProperties() {
		return systemProperties;
	}

	/**
	 * Set the system properties and their values at the point in time of
	 * the operation.
	 * 
	 * @param systemProperties The system properties
	 */
	public void setSystemProperties(NameValuePair[] systemProperties) {
		this.systemProperties = systemProperties;
	}
	

	public NameValuePair[] getStartupOptions() {
		return startupOptions;
	}

	public void setStartupOptions(NameValuePair[] startupOptions) {
		this.startupOptions = startupOptions;
	}
	

	public NameValuePair[] getMetaInfo() {
		return metaInfo;
	}

	public void setMetaInfo(NameValuePair[] metaInfo) {
		this.metaInfo = metaInfo;
	}
}
