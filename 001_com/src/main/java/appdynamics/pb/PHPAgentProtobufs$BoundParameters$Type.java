/*
 * Protobuf enum with one constant, SUBSTITUTED, which pairs its position in the enum descriptor
 * (index 0) with its wire number (1). valueOf(int) turns wire numbers into constants and returns
 * null for any number other than 1, so callers must handle null for unrecognized values.
 * valueOf(descriptor) checks the descriptor's type and then indexes VALUES by the descriptor's
 * position. The descriptor is the first enum type declared in BoundParameters' message descriptor.
 */
package appdynamics.pb;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ProtocolMessageEnum;

/**
 * Enum BoundParameters.Type. Only the constants the code uses are known; their numbers are placeholders.
 */
public enum PHPAgentProtobufs$BoundParameters$Type implements ProtocolMessageEnum {
  SUBSTITUTED(0, 1);

  public static final int SUBSTITUTED_VALUE = 1;

  public final int getNumber() {
    return value;
  }

  public static PHPAgentProtobufs$BoundParameters$Type valueOf(int value) {
    switch (value) {
      case 1: return SUBSTITUTED;
      default: return null;
    }
  }

  public final Descriptors.EnumValueDescriptor getValueDescriptor() {
    return getDescriptor().getValues().get(index);
  }
  public final Descriptors.EnumDescriptor getDescriptorForType() {
    return getDescriptor();
  }
  public static final Descriptors.EnumDescriptor getDescriptor() {
    return PHPAgentProtobufs$BoundParameters.getDescriptor().getEnumTypes().get(0);
  }

  private static final PHPAgentProtobufs$BoundParameters$Type[] VALUES = values();

  public static PHPAgentProtobufs$BoundParameters$Type valueOf(Descriptors.EnumValueDescriptor desc) {
    // Rejects a value descriptor from another enum type, so the VALUES lookup below only sees
    // indexes from this enum.
    if (desc.getType() != getDescriptor()) {
      throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
    }
    return VALUES[desc.getIndex()];
  }

  private final int index;
  private final int value;

  private PHPAgentProtobufs$BoundParameters$Type(int index, int value) {
    this.index = index;
    this.value = value;
  }
}
