/*
 * Maps the enum nested inside KeyValueMatch onto Java, storing for each constant its descriptor
 * position and its wire number. Number lookups use the switch in valueOf(int). Descriptor lookups
 * index VALUES by position after confirming that the descriptor belongs to this enum.
 */
package appdynamics.pb;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

/**
 * Enum KeyValueMatch.Type. Only the constants the code uses are known; their numbers are placeholders.
 */
public enum PHPAgentProtobufs$KeyValueMatch$Type implements ProtocolMessageEnum {
  CHECK_FOR_EXISTENCE(0, 1);

  public static final int CHECK_FOR_EXISTENCE_VALUE = 1;

  public final int getNumber() {
    return value;
  }

  public static PHPAgentProtobufs$KeyValueMatch$Type valueOf(int value) {
    // Only 1 is recognised; every other number returns null, so callers must handle a missing
    // constant.
    switch (value) {
      case 1: return CHECK_FOR_EXISTENCE;
      default: return null;
    }
  }

  public static Internal.EnumLiteMap<PHPAgentProtobufs$KeyValueMatch$Type> internalGetValueMap() {
    return internalValueMap;
  }
  private static Internal.EnumLiteMap<PHPAgentProtobufs$KeyValueMatch$Type> internalValueMap = new PHPAgentProtobufs$KeyValueMatch$Type$1();

  public final Descriptors.EnumValueDescriptor getValueDescriptor() {
    return getDescriptor().getValues().get(index);
  }
  public final Descriptors.EnumDescriptor getDescriptorForType() {
    return getDescriptor();
  }
  public static final Descriptors.EnumDescriptor getDescriptor() {
    // Resolves through KeyValueMatch's own descriptor rather than the file descriptor, because
    // this enum is nested in that message; it is the first enum declared there.
    return PHPAgentProtobufs$KeyValueMatch.getDescriptor().getEnumTypes().get(0);
  }

  private static final PHPAgentProtobufs$KeyValueMatch$Type[] VALUES = values();

  public static PHPAgentProtobufs$KeyValueMatch$Type valueOf(Descriptors.EnumValueDescriptor desc) {
    // Guards the VALUES lookup below, since an index taken from another enum's descriptor carries
    // no meaning here.
    if (desc.getType() != getDescriptor()) {
      throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
    }
    return VALUES[desc.getIndex()];
  }

  private final int index;
  private final int value;

  private PHPAgentProtobufs$KeyValueMatch$Type(int index, int value) {
    this.index = index;
    this.value = value;
  }
}
