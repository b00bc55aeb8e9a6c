/*
 * Read-only view of the SnapshotDBCall fields. Each field pairs a has-method for presence with a
 * getter for its value. The two text fields can also be read as ByteString, and the two nested
 * messages in their OrBuilder form.
 */
package appdynamics.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public abstract interface PHPAgentProtobufs$SnapshotDBCallOrBuilder extends MessageOrBuilder
{
  public abstract boolean hasBackendIdentifier();

  public abstract PHPAgentProtobufs$BackendIdentifier getBackendIdentifier();

  public abstract PHPAgentProtobufs$BackendIdentifierOrBuilder getBackendIdentifierOrBuilder();

  public abstract boolean hasSqlString();

  /**
   * The String and ByteString getters expose the same field, so a caller can avoid decoding when
   * only the raw bytes are needed.
   */
  public abstract String getSqlString();

  public abstract ByteString getSqlStringBytes();

  public abstract boolean hasCount();

  public abstract int getCount();

  public abstract boolean hasTotalTimeTakenMS();

  public abstract int getTotalTimeTakenMS();

  public abstract boolean hasMinTimeMS();

  public abstract int getMinTimeMS();

  public abstract boolean hasMaxTimeMS();

  public abstract int getMaxTimeMS();

  public abstract boolean hasSequenceInfo();

  public abstract String getSequenceInfo();

  public abstract ByteString getSequenceInfoBytes();

  public abstract boolean hasBoundParameters();

  public abstract PHPAgentProtobufs$BoundParameters getBoundParameters();

  public abstract PHPAgentProtobufs$BoundParametersOrBuilder getBoundParametersOrBuilder();
}
