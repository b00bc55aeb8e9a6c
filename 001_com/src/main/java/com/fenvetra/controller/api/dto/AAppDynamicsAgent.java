package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.constants.AgentType;

import java.util.Date;

@DtoAnnotation
public class AAppDynamicsAgent extends APersistentObject {

  private static final long serialVersionUID = 1L;

  private AgentType type;

  private String agentVersion;

  private int majorRelease;

  private int minorRelease;

  private int pointRelease;

  private int agentPointRelease;

  private String installDir;

  private Date installTime;

  private Date lastStartTime;

  private String latestAgentRuntime;

  private String[] latestVmStartupOptions;

  private NameValuePair[] latestVmSystemProperties;

  private NameValuePair[] latestEnvironmentVariables;

  private RuntimeEnvironmentProperty[] agentVersionsHistory;

  private RuntimeEnvironmentProperty[] agentRuntimeHistory;

  private RuntimeEnvironmentProperty[] vmStartupOptionsHistory;

  private RuntimeEnvironmentProperty[] vmSystemPropertiesHistory;

  private RuntimeEnvironmentProperty[] environmentVariablesHistory;

  /**
   * @return type of this agent, one of {@link AgentType}
   */
  public AgentType getType() {
    return type;
  }

  /**
   * Sets agent type.
   */
  public void setType(AgentType type) {
    this.type = type;
  }

  /**
   * Returns agent version.
   */
  public String getAgentVersion() {
    return agentVersion;
  }

  /**
   * Sets agent version
   */
  public void setAgentVersion(String agentVersion) {
    this.agentVersion = agentVersion;
  }

  /**
   * Major release of the agent.
   */
  public int getMajorRelease() {
    return majorRelease;
  }

  /**
   * Sets {@link #getMajorRelease()}
   */
  public void setMajorRelease(int majorRelease) {
    this.majorRelease = majorRelease;
  }

  /**
   * Minor release of the agent.
   */
  public int getMinorRelease() {
    return minorRelease;
  }

  /**
   * Set {@link #getMinorRelease()}
   */
  public void setMinorRelease(int minorRelease) {
    this.minorRelease = minorRelease;
  }

  /**
   * Point release of the agent.
   */
  public int getPointRelease() {
    return pointRelease;
  }

  /**
   * Sets {@link #getPointRelease()}
   */
  public void setPointRelease(int pointRelease) {
    this.pointRelease = pointRelease;
  }

  /**
   * Agent point release.
   */
  public int getAgentPointRelease() {
    return agentPointRelease;
  }

  /**
   * Sets {@link #getAgentPointRelease()}
   */
  public void setAgentPointRelease(int agentPointRelease) {
    this.agentPointRelease = agentPointRelease;
  }

  /**
   * Installation (base) directory of this agent.
   */
  public String getInstallDir() {
    return installDir;
  }

  /**
   * Sets {@link #getInstallDir()}
   */
  public void setInstallDir(String installDir) {
    this.installDir = installDir;
  }

  /**
   * Installation time of this agent
   */
  public Date getInstallTime() {
    return installTime;
  }

  /**
   * Sets  {@link #getInstallTime()}
   */
  public void setInstallTime(Date installTime) {
    this.installTime = installTime;
  }

  /**
   * Time of the last start of this agent;
   */
  public Date getLastStartTime() {
    return lastStartTime;
  }

  /**
   * Sets {@link #getLastStartTime()}
   */
  public void setLastStartTime(Date lastStartTime) {
    this.lastStartTime = lastStartTime;
  }

  /**
   * @return runtime of this agent
   */
  public String getLatestAgentRuntime() {
    return latestAgentRuntime;
  }

  /**
   * Sets {@link #getLatestAgentRuntime()}
   */
  public void setLatestAgentRuntime(String latestAgentRuntime) {
    this.latestAgentRuntime = latestAgentRuntime;
  }

  /**
   * Startup options of an agent JVM
   */
  public String[] getLatestVmStartupOptions() {
    return latestVmStartupOptions;
  }

  /**
   * Sets {@link #getLatestVmStartupOptions()}
   */
  public void setLatestVmStartupOptions(String[] latestVmStartupOptions) {
    this.latestVmStartupOptions = latestVmStartupOptions;
  }

  /**
   * System properties of an agent JVM
   */
  public NameValuePair[] getLatestVmSystemProperties() {
    return latestVmSystemProperties;
  }

  /**
   * Sets {@link #getLatestVmSystemProperties()}
   */
  public void setLatestVmSystemProperties(NameValuePair[] latestVmSystemProperties) {
    this.latestVmSystemProperties = latestVmSystemProperties;
  }

  /**
   * Environment variables of an agent JVM
   */
  public NameValuePair[] getLatestEnvironmentVariables() {
    return latestEnvironmentVariables;
  }

  /**
   * Sets {@link #getLatestEnvironmentVariables()}
   */
  public void setLatestEnvironmentVariables(
    NameValuePair[] latestEnvironmentVariables) {
    this.latestEnvironmentVariables = latestEnvironmentVariables;
  }

  /**
   * @return change history of agent versions
   */
  public RuntimeEnvironmentProperty[] getAgentVersionsHistory() {
    return agentVersionsHistory;
  }

  /**
   * Sets {@link #getAgentVersionsHistory()}
   */
  public void setAgentVersionsHistory(
    RuntimeEnvironmentProperty[] agentVersionsHistory) {
    this.agentVersionsHistory = agentVersionsHistory;
  }

  /**
   * Get change history of agent runtime
   */
  public RuntimeEnvironmentProperty[] getAgentRuntimeHistory() {
    return agentRuntimeHistory;
  }

  /**
   * Set change history of agent runtime
   */
  public void setAgentRuntimeHistory(
    RuntimeEnvironmentProperty[] agentRuntimeHistory) {
    this.agentRuntimeHistory = agentRuntimeHistory;
  }

  /**
   * Get change history of agent JVM startup options
   */
  public RuntimeEnvironmentProperty[] getVmStartupOptionsHistory() {
    return vmStartupOptionsHistory;
  }

  /**
   * Set change history of agent JVM startup options
   */
  public void setVmStartupOptionsHistory(
    RuntimeEnvironmentProperty[] vmStartupOptionsHistory) {
    this.vmStartupOptionsHistory = vmStartupOptionsHistory;
  }

  /**
   * Get change history of agent JVM system properties
   */
  public RuntimeEnvironmentProperty[] getVmSystemPropertiesHistory() {
    return vmSystemPropertiesHistory;
  }

  /**
   * Set change history of agent JVM system properties
   */
  public void setVmSystemPropertiesHistory(
    RuntimeEnvironmentProperty[] vmSystemPropertiesHistory) {
    this.vmSystemPropertiesHistory = vmSystemPropertiesHistory;
  }

  /**
   * Get change history of agent JVM environment variables
   */
  public RuntimeEnvironmentProperty[] getEnvironmentVariablesHistory() {
    return environmentVariablesHistory;
  }

  /**
   * Set change history of agent JVM environment variables
   */
  public void setEnvironmentVariablesHistory(
    RuntimeEnvironmentProperty[] environmentVariablesHistory) {
    this.environmentVariablesHistory = environmentVariablesHistory;
  }

}
