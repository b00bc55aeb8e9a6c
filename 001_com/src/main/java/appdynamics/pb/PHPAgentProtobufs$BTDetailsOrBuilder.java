/*
 * Declares the read-only view shared by the message and its builder. For each of the five fields
 * it gives a has method reporting presence and a getter for the value. The four submessage fields
 * also get an OrBuilder getter, which may return either a built message or a live builder.
 */
package appdynamics.pb;

import com.google.protobuf.MessageOrBuilder;

public abstract interface PHPAgentProtobufs$BTDetailsOrBuilder
  extends MessageOrBuilder
{
  public abstract boolean hasBtInfoRequest();
  
  public abstract PHPAgentProtobufs$BTInfoRequest getBtInfoRequest();
  
  public abstract PHPAgentProtobufs$BTInfoRequestOrBuilder getBtInfoRequestOrBuilder();
  
  public abstract boolean hasBtMetrics();
  
  public abstract PHPAgentProtobufs$BTMetrics getBtMetrics();
  
  public abstract PHPAgentProtobufs$BTMetricsOrBuilder getBtMetricsOrBuilder();
  
  public abstract boolean hasBtInfoResponseReceived();
  
  public abstract boolean getBtInfoResponseReceived();
  
  public abstract boolean hasSnapshotInfo();
  
  public abstract PHPAgentProtobufs$SnapshotInfo getSnapshotInfo();
  
  public abstract PHPAgentProtobufs$SnapshotInfoOrBuilder getSnapshotInfoOrBuilder();
  
  public abstract boolean hasErrors();
  
  public abstract PHPAgentProtobufs$BTErrors getErrors();
  
  public abstract PHPAgentProtobufs$BTErrorsOrBuilder getErrorsOrBuilder();
}
