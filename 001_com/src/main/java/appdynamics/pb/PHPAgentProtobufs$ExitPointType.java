/*
 * Maps the protocol-buffer enum ExitPointType onto Java by pairing each constant's position in the
 * enum descriptor (index) with its wire number (value). Wire numbers go through getNumber and
 * valueOf(int). Descriptor values go through getValueDescriptor and valueOf(EnumValueDescriptor),
 * and both rely on index matching the descriptor's ordering.
 */
package appdynamics.pb;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

/**
 * Enum ExitPointType. Only the constants the code uses are known; their numbers are placeholders.
 */
public enum PHPAgentProtobufs$ExitPointType implements ProtocolMessageEnum {
  EXIT_HTTP(0, 1);

  public static final int EXIT_HTTP_VALUE = 1;

  public final int getNumber() {
    return value;
  }

  public static PHPAgentProtobufs$ExitPointType valueOf(int value) {
    // Any number other than 1 yields null rather than an exception, so callers must check the
    // result.
    switch (value) {
      case 1: return EXIT_HTTP;
      default: return null;
    }
  }

  public static Internal.EnumLiteMap<PHPAgentProtobufs$ExitPointType> internalGetValueMap() {
    return internalValueMap;
  }
  private static Internal.EnumLiteMap<PHPAgentProtobufs$ExitPointType> internalValueMap = new PHPAgentProtobufs$ExitPointType$1();

  public final Descriptors.EnumValueDescriptor getValueDescriptor() {
    return getDescriptor().getValues().get(index);
  }
  public final Descriptors.EnumDescriptor getDescriptorForType() {
    return getDescriptor();
  }
  public static final Descriptors.EnumDescriptor getDescriptor() {
    // Takes the enum at position 1 among the top-level enums of the PHPAgentProtobufs file
    // descriptor, which lists them in declaration order.
    return PHPAgentProtobufs.getDescriptor().getEnumTypes().get(1);
  }

  private static final PHPAgentProtobufs$ExitPointType[] VALUES = values();

  public static PHPAgentProtobufs$ExitPointType valueOf(Descriptors.EnumValueDescriptor desc) {
    // The type is checked first because VALUES is indexed by descriptor position, and a descriptor
    // from another enum would select an unrelated constant or fall outside the array.
    if (desc.getType() != getDescriptor()) {
      throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
    }
    return VALUES[desc.getIndex()];
  }

  private final int index;
  private final int value;

  private PHPAgentProtobufs$ExitPointType(int index, int value) {
    this.index = index;
    this.value = value;
  }
}
