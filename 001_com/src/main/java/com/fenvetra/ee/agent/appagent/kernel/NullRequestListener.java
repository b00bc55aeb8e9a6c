package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.ProcessSnapshotData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestSegmentData;
import com.fenvetra.ee.events.ResponsePiggyBackObject;
import com.fenvetra.ee.rest.controller.request.ControllerRequest;
import com.fenvetra.ee.util.spi.ResultInfo;

import java.util.Collection;

public class NullRequestListener implements ControllerRequest {
	public String getErrorMessage() {
		return null;
	}

	public boolean isSuccess() {
		return false;
	}

	public String getMessage() {
		return null;
	}

	public StringBuilder describeError(Throwable e) {
		return null;
	}

	public ResponsePiggyBackObject getResponseData() {
		return null;
	}

	public ResultInfo createSettings() {
		return null;
	}

	public String getRequestId() {
		return null;
	}

	public boolean isAvailable() {
		return false;
	}

	public long getTimeout() {
		return 0;
	}

	public void setNodeId(String id) {
	}

	public void onProcessSnapshots(Collection<ProcessSnapshotData> snapshotList) {
	}

	public void onRequestSegments(Collection<RequestSegmentData> segmentList) {
	}
}
