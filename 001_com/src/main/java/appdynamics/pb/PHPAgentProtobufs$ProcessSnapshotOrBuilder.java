/*
 * Declares the read view of a ProcessSnapshot: snapshot request ID, timestamp, process call graph
 * and process ID, each as a has/get pair, with the call graph also readable through its OrBuilder
 * view.
 */
package appdynamics.pb;

import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by ProcessSnapshot and its builder.
 */
public interface PHPAgentProtobufs$ProcessSnapshotOrBuilder extends MessageOrBuilder {
  boolean hasSnapshotRequestID();
  long getSnapshotRequestID();
  boolean hasTimestamp();
  long getTimestamp();
  boolean hasProcessCallGraph();
  PHPAgentProtobufs$ProcessCallGraph getProcessCallGraph();
  PHPAgentProtobufs$ProcessCallGraphOrBuilder getProcessCallGraphOrBuilder();
  boolean hasProcessID();
  int getProcessID();
}
