/*
 * Exposes an error's threshold, message, display name and count, each with a presence check; the
 * two strings also come as their encoded bytes.
 */
package appdynamics.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by Error and its builder.
 */
public interface PHPAgentProtobufs$ErrorOrBuilder extends MessageOrBuilder {
  boolean hasErrorThreshold();
  PHPAgentProtobufs$ErrorThreshold getErrorThreshold();
  boolean hasErrorMessage();
  String getErrorMessage();
  ByteString getErrorMessageBytes();
  boolean hasDisplayName();
  String getDisplayName();
  ByteString getDisplayNameBytes();
  boolean hasCount();
  int getCount();
}
