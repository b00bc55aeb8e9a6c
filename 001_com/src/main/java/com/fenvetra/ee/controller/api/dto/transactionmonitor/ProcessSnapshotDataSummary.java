/*
 * Holds the summary of one recorded snapshot as plain data: two timings, a summary text, an
 * archived flag, a set of identifiers and start times, and an array of user comments. The class
 * and every field carry @DtoAnnotation. Each field has its own getter and setter, with no checks,
 * no derived values and no links between fields, so callers may fill it in any order.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.controller.api.dto.UserComment;

@DtoAnnotation
public class ProcessSnapshotDataSummary implements SingularitySerializable {
  @DtoAnnotation
  private static final long serialVersionUID = 1L;
  /**
   * False until set, and read through isHasDeepDiveData rather than a getter named after the
   * field.
   */
  @DtoAnnotation
  private boolean hasDeepDiveData;
  /**
   * Held as an int, unlike the long cpuTimeTakenInMilliSecs below, so the two timings do not share
   * a range; a value above Integer.MAX_VALUE milliseconds cannot be stored here.
   */
  @DtoAnnotation
  private int timeTakenInMilliSecs;
  @DtoAnnotation
  private long cpuTimeTakenInMilliSecs;
  @DtoAnnotation
  private String summary;
  @DtoAnnotation
  private long id;
  @DtoAnnotation
  private boolean archived;
  /**
   * Null until set; this class checks no format.
   */
  @DtoAnnotation
  private String requestGUID;
  @DtoAnnotation
  private long snapshotRequestID;
  @DtoAnnotation
  private long applicationId;
  @DtoAnnotation
  private long applicationComponentId;
  @DtoAnnotation
  private long applicationComponentNodeId;
  /**
   * Local and server start times are kept as two separate longs, and nothing here converts one
   * into the other.
   */
  @DtoAnnotation
  private long localStartTime;
  @DtoAnnotation
  private long serverStartTime;
  /**
   * An int, unlike the long id above; the two identifiers are stored independently.
   */
  @DtoAnnotation
  private int localID;
  /**
   * Null until set; it may be empty or null, and no copy is made on the way in or out.
   */
  @DtoAnnotation
  private UserComment[] userComments;

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public UserComment[] getUserComments() {
    return userComments;
  }

  /**
   * Stores the caller's array reference itself, so later changes to that array show up through
   * getUserComments, and changes through the getter show up for the caller.
   */
  public void setUserComments(UserComment[] userComments) {
    this.userComments = userComments;
  }

  public boolean isArchived() {
    return archived;
  }

  public void setArchived(boolean archived) {
    this.archived = archived;
  }

  public String getRequestGUID() {
    return requestGUID;
  }

  public void setRequestGUID(String requestGUID) {
    this.requestGUID = requestGUID;
  }

  public long getSnapshotRequestID() {
    return snapshotRequestID;
  }

  public void setSnapshotRequestID(long snapshotRequestID) {
    this.snapshotRequestID = snapshotRequestID;
  }

  public long getApplicationId() {
    return applicationId;
  }

  public void setApplicationId(long applicationId) {
    this.applicationId = applicationId;
  }

  public long getApplicationComponentId() {
    return applicationComponentId;
  }

  public void setApplicationComponentId(long applicationComponentId) {
    this.applicationComponentId = applicationComponentId;
  }

  public long getApplicationComponentNodeId() {
    return applicationComponentNodeId;
  }

  public void setApplicationComponentNodeId(long applicationComponentNodeId) {
    this.applicationComponentNodeId = applicationComponentNodeId;
  }

  public long getLocalStartTime() {
    return localStartTime;
  }

  public void setLocalStartTime(long localStartTime) {
    this.localStartTime = localStartTime;
  }

  public long getServerStartTime() {
    return serverStartTime;
  }

  public void setServerStartTime(long serverStartTime) {
    this.serverStartTime = serverStartTime;
  }

  public int getLocalID() {
    return localID;
  }

  public void setLocalID(int localID) {
    this.localID = localID;
  }

  /**
   * @return the hasDeepDiveData
   */
  public boolean isHasDeepDiveData() {
    return hasDeepDiveData;
  }

  /**
   * @param hasDeepDiveData
   *          the hasDeepDiveData to set
   */
  public void setHasDeepDiveData(boolean hasDeepDiveData) {
    this.hasDeepDiveData = hasDeepDiveData;
  }

  /**
   * @return the timeTakenInMilliSecs
   */
  public int getTimeTakenInMilliSecs() {
    return timeTakenInMilliSecs;
  }

  /**
   * @param timeTakenInMilliSecs
   *          the timeTakenInMilliSecs to set
   */
  public void setTimeTakenInMilliSecs(int timeTakenInMilliSecs) {
    this.timeTakenInMilliSecs = timeTakenInMilliSecs;
  }

  /**
   * @return the cpuTimeTakenInMilliSecs
   */
  public long getCpuTimeTakenInMilliSecs() {
    return cpuTimeTakenInMilliSecs;
  }

  /**
   * @param cpuTimeTakenInMilliSecs
   *          the cpuTimeTakenInMilliSecs to set
   */
  public void setCpuTimeTakenInMilliSecs(long cpuTimeTakenInMilliSecs) {
    this.cpuTimeTakenInMilliSecs = cpuTimeTakenInMilliSecs;
  }

  /**
   * @return the summary
   */
  public String getSummary() {
    return summary;
  }

  /**
   * @param summary
   *          the summary to set
   */
  public void setSummary(String summary) {
    this.summary = summary;
  }
}
