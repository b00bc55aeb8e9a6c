/*
 * Plain holder for a node id and a map of NodeResolutionInfo keyed by Long; the setter stores the
 * given map itself, and nodeId stays 0 until it is set.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.controller.api.dto.NodeResolutionInfo;

import java.util.Map;

public class NodeResolutionResponse {
	
	private long nodeId;
	private Map<Long,NodeResolutionInfo> nodeResolutions;
	
	public long getNodeId() {
		return nodeId;
	}
	
	public void setNodeId(long nodeId) {
		this.nodeId = nodeId;
	}
	
	public Map<Long,NodeResolutionInfo> getNodeResolutions() {
		return nodeResolutions;
	}
	
	public void setNodeResolutions( Map<Long,NodeResolutionInfo> nodeResolutions ) {
		this.nodeResolutions = nodeResolutions;
	}

}
