/*
 * Declares the read view of a Snapshot. Each optional scalar or string field has a has/get pair,
 * and strings can also be read as a raw UTF-8 ByteString. Nested callGraph, errorInfo and
 * exceptionInfo can also be read through OrBuilder views. dbCalls is a repeated field read by
 * list, by index, by count, or through OrBuilder views, and it has no presence test.
 */
package appdynamics.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;
import java.util.List;

/**
 * Read access shared by Snapshot and its builder.
 */
public interface PHPAgentProtobufs$SnapshotOrBuilder extends MessageOrBuilder {
  boolean hasSnapshotGUID();
  String getSnapshotGUID();
  ByteString getSnapshotGUIDBytes();
  boolean hasTimestamp();
  long getTimestamp();
  boolean hasCallGraph();
  PHPAgentProtobufs$CallGraph getCallGraph();
  PHPAgentProtobufs$CallGraphOrBuilder getCallGraphOrBuilder();
  boolean hasErrorInfo();
  PHPAgentProtobufs$ErrorInfo getErrorInfo();
  PHPAgentProtobufs$ErrorInfoOrBuilder getErrorInfoOrBuilder();
  boolean hasExceptionInfo();
  PHPAgentProtobufs$ExceptionInfo getExceptionInfo();
  PHPAgentProtobufs$ExceptionInfoOrBuilder getExceptionInfoOrBuilder();
  boolean hasProcessID();
  int getProcessID();
  boolean hasUrl();
  String getUrl();
  ByteString getUrlBytes();
  List<PHPAgentProtobufs$SnapshotDBCall> getDbCallsList();
  PHPAgentProtobufs$SnapshotDBCall getDbCalls(int index);
  int getDbCallsCount();
  List<? extends PHPAgentProtobufs$SnapshotDBCallOrBuilder> getDbCallsOrBuilderList();
  PHPAgentProtobufs$SnapshotDBCallOrBuilder getDbCallsOrBuilder(int index);
  boolean hasEumGUID();
  String getEumGUID();
  ByteString getEumGUIDBytes();
}
