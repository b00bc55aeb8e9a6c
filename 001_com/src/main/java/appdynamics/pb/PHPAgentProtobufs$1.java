package appdynamics.pb;

/**
 * Marker type of the package-private bridge constructors of the messages and builders; never instantiated.
 */
final class PHPAgentProtobufs$1 {
  private PHPAgentProtobufs$1() {
  }
}
