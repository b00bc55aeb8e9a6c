/*
 * Protobuf enum with one constant, HTTP, which pairs its descriptor position (index 0) with its
 * wire number (1). valueOf(int) maps a wire number to a constant and returns null for every other
 * number, and valueOf(descriptor) indexes VALUES by the descriptor's position after checking that
 * the descriptor belongs to this enum. The descriptor is the first enum type declared in
 * CallElement's message descriptor. internalGetValueMap exposes a shared Internal.EnumLiteMap for
 * callers that convert numbers through that library interface.
 */
package appdynamics.pb;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

/**
 * Enum CallElement.Type. Only the constants the code uses are known; their numbers are placeholders.
 */
public enum PHPAgentProtobufs$CallElement$Type implements ProtocolMessageEnum {
  HTTP(0, 1);

  public static final int HTTP_VALUE = 1;

  public final int getNumber() {
    return value;
  }

  public static PHPAgentProtobufs$CallElement$Type valueOf(int value) {
    switch (value) {
      case 1: return HTTP;
      default: return null;
    }
  }

  public static Internal.EnumLiteMap<PHPAgentProtobufs$CallElement$Type> internalGetValueMap() {
    return internalValueMap;
  }
  private static Internal.EnumLiteMap<PHPAgentProtobufs$CallElement$Type> internalValueMap = new PHPAgentProtobufs$CallElement$Type$1();

  public final Descriptors.EnumValueDescriptor getValueDescriptor() {
    // index is the position in the descriptor's value list, not the wire number, so HTTP reads
    // entry 0 even though its number is 1.
    return getDescriptor().getValues().get(index);
  }
  public final Descriptors.EnumDescriptor getDescriptorForType() {
    return getDescriptor();
  }
  public static final Descriptors.EnumDescriptor getDescriptor() {
    return PHPAgentProtobufs$CallElement.getDescriptor().getEnumTypes().get(0);
  }

  private static final PHPAgentProtobufs$CallElement$Type[] VALUES = values();

  public static PHPAgentProtobufs$CallElement$Type valueOf(Descriptors.EnumValueDescriptor desc) {
    // Guards the array lookup below: a descriptor from another enum could have an index that is
    // out of range or that names the wrong constant.
    if (desc.getType() != getDescriptor()) {
      throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
    }
    return VALUES[desc.getIndex()];
  }

  private final int index;
  private final int value;

  private PHPAgentProtobufs$CallElement$Type(int index, int value) {
    this.index = index;
    this.value = value;
  }
}
