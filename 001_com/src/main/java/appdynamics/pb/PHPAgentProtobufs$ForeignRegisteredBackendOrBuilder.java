package appdynamics.pb;

/**
 * Read view shared by the message and its builder. has* reports presence, and get* returns 0 when
 * the field is unset.
 */
public interface PHPAgentProtobufs$ForeignRegisteredBackendOrBuilder
    extends com.google.protobuf.MessageOrBuilder {

  // required int64 backendID = 1;
  /**
   * <code>required int64 backendID = 1;</code>
   */
  boolean hasBackendID();
  /**
   * <code>required int64 backendID = 1;</code>
   */
  long getBackendID();

  // required int64 componentID = 2;
  /**
   * <code>required int64 componentID = 2;</code>
   */
  boolean hasComponentID();
  /**
   * <code>required int64 componentID = 2;</code>
   */
  long getComponentID();
}
