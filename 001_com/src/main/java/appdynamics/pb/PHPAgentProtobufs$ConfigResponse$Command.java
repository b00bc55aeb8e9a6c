/*
 * Defines the protobuf enum for the ConfigResponse command field, with one constant that carries
 * its descriptor position and its wire number. The ConfigResponse parser turns a decoded number
 * into a constant through valueOf(int), while reflection-based code goes through the descriptor
 * methods.
 */
package appdynamics.pb;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

/**
 * Enum ConfigResponse.Command. Only the constants the code uses are known; their numbers are placeholders.
 */
public enum PHPAgentProtobufs$ConfigResponse$Command implements ProtocolMessageEnum {
  COMMAND_1(0, 1);

  public static final int COMMAND_1_VALUE = 1;

  public final int getNumber() {
    return value;
  }

  /**
   * Maps a wire number to a constant and returns null for any number it does not know; the
   * ConfigResponse parser then keeps that raw number as an unknown varint field rather than
   * dropping it.
   */
  public static PHPAgentProtobufs$ConfigResponse$Command valueOf(int value) {
    switch (value) {
      case 1: return COMMAND_1;
      default: return null;
    }
  }

  public static Internal.EnumLiteMap<PHPAgentProtobufs$ConfigResponse$Command> internalGetValueMap() {
    return internalValueMap;
  }
  private static Internal.EnumLiteMap<PHPAgentProtobufs$ConfigResponse$Command> internalValueMap = new PHPAgentProtobufs$ConfigResponse$Command$1();

  public final Descriptors.EnumValueDescriptor getValueDescriptor() {
    // Uses the declaration-order index, not the wire number, because the descriptor lists values
    // in declaration order.
    return getDescriptor().getValues().get(index);
  }
  public final Descriptors.EnumDescriptor getDescriptorForType() {
    return getDescriptor();
  }
  public static final Descriptors.EnumDescriptor getDescriptor() {
    // Reads the second enum type declared inside the ConfigResponse message descriptor.
    return PHPAgentProtobufs$ConfigResponse.getDescriptor().getEnumTypes().get(1);
  }

  private static final PHPAgentProtobufs$ConfigResponse$Command[] VALUES = values();

  /**
   * Rejects descriptors from another enum, then uses the descriptor index to pick from VALUES.
   */
  public static PHPAgentProtobufs$ConfigResponse$Command valueOf(Descriptors.EnumValueDescriptor desc) {
    if (desc.getType() != getDescriptor()) {
      throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
    }
    return VALUES[desc.getIndex()];
  }

  private final int index;
  private final int value;

  private PHPAgentProtobufs$ConfigResponse$Command(int index, int value) {
    this.index = index;
    this.value = value;
  }
}
