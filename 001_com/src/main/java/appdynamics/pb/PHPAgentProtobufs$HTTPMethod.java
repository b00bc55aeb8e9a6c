/*
 * Maps the protocol-buffer enum HTTPMethod onto Java, with each constant holding its descriptor
 * position (index) and its wire number (value). Wire numbers resolve through valueOf(int).
 * Descriptor values resolve through VALUES[desc.getIndex()], which assumes the declaration order
 * matches the descriptor.
 */
package appdynamics.pb;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

/**
 * Enum HTTPMethod. Only the constants the code uses are known; their numbers are placeholders.
 */
public enum PHPAgentProtobufs$HTTPMethod implements ProtocolMessageEnum {
  GET(0, 1);

  public static final int GET_VALUE = 1;

  public final int getNumber() {
    return value;
  }

  public static PHPAgentProtobufs$HTTPMethod valueOf(int value) {
    // Unrecognised wire numbers map to null, so a caller reading an unexpected method number gets
    // no constant and no exception.
    switch (value) {
      case 1: return GET;
      default: return null;
    }
  }

  public static Internal.EnumLiteMap<PHPAgentProtobufs$HTTPMethod> internalGetValueMap() {
    return internalValueMap;
  }
  private static Internal.EnumLiteMap<PHPAgentProtobufs$HTTPMethod> internalValueMap = new PHPAgentProtobufs$HTTPMethod$1();

  public final Descriptors.EnumValueDescriptor getValueDescriptor() {
    return getDescriptor().getValues().get(index);
  }
  public final Descriptors.EnumDescriptor getDescriptorForType() {
    return getDescriptor();
  }
  public static final Descriptors.EnumDescriptor getDescriptor() {
    // Uses position 2 in the file descriptor's list of top-level enums, which follows declaration
    // order.
    return PHPAgentProtobufs.getDescriptor().getEnumTypes().get(2);
  }

  private static final PHPAgentProtobufs$HTTPMethod[] VALUES = values();

  public static PHPAgentProtobufs$HTTPMethod valueOf(Descriptors.EnumValueDescriptor desc) {
    // Rejects a descriptor of a different enum type before it can be used as an index into VALUES.
    if (desc.getType() != getDescriptor()) {
      throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
    }
    return VALUES[desc.getIndex()];
  }

  private final int index;
  private final int value;

  private PHPAgentProtobufs$HTTPMethod(int index, int value) {
    this.index = index;
    this.value = value;
  }
}
