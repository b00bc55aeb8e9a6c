/*
 * Groups the parts of a process snapshot: BT call statistics, the call graph data, transaction
 * properties and a summary of timings. The summary is created with each instance and the
 * properties start as RequestSegmentData.EMPTY_NVPS, so validate and countProps can run on a new
 * object before any setter. validate checks the summary's time values and throws
 * IllegalArgumentException with a message from validationMessages.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.controller.api.dto.SingularitySerializable;

@DtoAnnotation
public class ProcessSnapshotData implements SingularitySerializable
{
   @DtoAnnotation
   private static final long serialVersionUID = 1L;
   @DtoAnnotation
   private ProcessSnapshotBTCalls[] btCalls;
   @DtoAnnotation
   private ProcessCallGraphData snapshotData;
   @DtoAnnotation
   private NameValuePair[] transactionProperties;
   @DtoAnnotation
   ProcessSnapshotDataSummary processSnapshotDataSummary = new ProcessSnapshotDataSummary();
   
   private static final String validationMessages[] = {
       "".intern(),
       "".intern(),
       "".intern() };
   
   public ProcessSnapshotData() {
      super();
      this.transactionProperties = RequestSegmentData.EMPTY_NVPS;
   }

   public ProcessCallGraphData getSnapshotData() {
      return this.snapshotData;
   }

   public void setSnapshotData(final ProcessCallGraphData callGraph) {
      this.snapshotData = callGraph;
   }

   public NameValuePair[] getTransactionProperties() {
      return this.transactionProperties;
   }

   public void setTransactionProperties(final NameValuePair[] transactionProperties) {
      this.transactionProperties = transactionProperties;
   }
   
   public ProcessSnapshotBTCalls[] getBtCalls() {
	   return btCalls;
   }

   public void setBtCalls(ProcessSnapshotBTCalls[] btCalls) {
	   this.btCalls = btCalls;
   }
   
   public ProcessSnapshotDataSummary getProcessSnapshotDataSummary() {
	   return processSnapshotDataSummary;
   }

   public void setProcessSnapshotDataSummary(
		   ProcessSnapshotDataSummary processSnapshotDataSummary) {
	   this.processSnapshotDataSummary = processSnapshotDataSummary;
   }
   
   /**
    * Time taken may be -1 but no other negative value, so -1 passes and -2 throws; local start
    * time and CPU time must be zero or more. The checks run in this order, and the first one that
    * fails picks the message.
    */
   public void validate() {
	      if (this.processSnapshotDataSummary.getTimeTakenInMilliSecs() < 0L && this.processSnapshotDataSummary.getTimeTakenInMilliSecs() != -1L) {
	    	  throw new IllegalArgumentException(ProcessSnapshotData.validationMessages[2]);
	      }
	      if (this.processSnapshotDataSummary.getLocalStartTime() < 0L) {
	    	  throw new IllegalArgumentException(ProcessSnapshotData.validationMessages[0]);
	      }
	      if (this.processSnapshotDataSummary.getCpuTimeTakenInMilliSecs()< 0L) {
	    	  throw new IllegalArgumentException(ProcessSnapshotData.validationMessages[1]);
	      }
	   }
   
   /**
    * Reads the array length directly, so transactionProperties must not have been set to null.
    */
   public int countProps() {
      return this.transactionProperties.length;
   }
}
