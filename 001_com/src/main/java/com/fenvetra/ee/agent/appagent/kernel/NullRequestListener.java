/*
 * Implements SnapshotUploadRequest with no behaviour. Every setter ignores its argument, isSuccess
 * and hasConfigChanges answer false, and getDuration answers 0. Every other method, execute
 * included, returns null, so callers must null-check those results.
 */
package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.ProcessSnapshotData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestSegmentData;
import com.fenvetra.ee.events.ResponsePiggyBackObject;
import com.fenvetra.ee.rest.controller.request.SnapshotUploadRequest;
import com.fenvetra.ee.util.spi.ResultInfo;

import java.util.Collection;

public class NullRequestListener implements SnapshotUploadRequest {
	public String getErrorMessage() {
		return null;
	}

	public boolean isSuccess() {
		return false;
	}

	public String getRequestName() {
		return null;
	}

	public String describe() {
		return null;
	}

	public StringBuilder buildErrorTrace(Throwable e) {
		return null;
	}

	public ResponsePiggyBackObject getResponsePiggyBack() {
		return null;
	}

	/**
	 * Sends nothing and returns null rather than a ResultInfo, so a caller that calls isFailed()
	 * on the result gets a NullPointerException.
	 */
	public ResultInfo execute() {
		return null;
	}

	public String getRequestId() {
		return null;
	}

	public boolean hasConfigChanges() {
		return false;
	}

	public long getDuration() {
		return 0;
	}

	public void setNodeId(String id) {
	}

	public void setProcessSnapshots(Collection<ProcessSnapshotData> snapshotList) {
	}

	public void setRequestSegments(Collection<RequestSegmentData> segmentList) {
	}
}
