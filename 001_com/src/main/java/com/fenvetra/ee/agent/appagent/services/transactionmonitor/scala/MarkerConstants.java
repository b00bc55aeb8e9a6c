package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

/**
 * The protobuf field number under which the correlation tag is added to a remote message; the reader recognises
 * the field by its tag shifted right by the wire-type bits.
 */
final class MarkerConstants {
	static final Integer MARKER_VALUE = Integer.valueOf(1234);

	private MarkerConstants() {
	}
}
