/*
 * Maps the StringMatchCondition Type enum between Java constants, wire numbers and descriptor
 * values. Each constant carries two numbers: a position in the descriptor's value list and a wire
 * number. getNumber and valueOf(int) work with the wire number, while getValueDescriptor and
 * valueOf(EnumValueDescriptor) work with the position. The enum descriptor is fetched through
 * StringMatchCondition on every call rather than cached.
 */
package appdynamics.pb;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

/**
 * Enum StringMatchCondition.Type. Only the constants the code uses are known; their numbers are placeholders.
 */
public enum PHPAgentProtobufs$StringMatchCondition$Type implements ProtocolMessageEnum {
  /**
   * Index 0 is the constant's place in the descriptor's value list. The wire number 1 equals the
   * number that enumType in PHPAgentProtobufs gives to the first value of an enum.
   */
  EQUALS(0, 1);

  public static final int EQUALS_VALUE = 1;

  public final int getNumber() {
    return value;
  }

  /**
   * An unknown number gives null rather than an exception, so callers must check the result; for
   * example, valueOf(2) returns null.
   */
  public static PHPAgentProtobufs$StringMatchCondition$Type valueOf(int value) {
    switch (value) {
      case 1: return EQUALS;
      default: return null;
    }
  }

  public static Internal.EnumLiteMap<PHPAgentProtobufs$StringMatchCondition$Type> internalGetValueMap() {
    return internalValueMap;
  }
  private static Internal.EnumLiteMap<PHPAgentProtobufs$StringMatchCondition$Type> internalValueMap = new PHPAgentProtobufs$StringMatchCondition$Type$1();

  public final Descriptors.EnumValueDescriptor getValueDescriptor() {
    return getDescriptor().getValues().get(index);
  }
  public final Descriptors.EnumDescriptor getDescriptorForType() {
    return getDescriptor();
  }
  /**
   * In the file descriptor, StringMatchCondition declares one enum, Type, so enum index 0 of that
   * message is Type.
   */
  public static final Descriptors.EnumDescriptor getDescriptor() {
    return PHPAgentProtobufs$StringMatchCondition.getDescriptor().getEnumTypes().get(0);
  }

  private static final PHPAgentProtobufs$StringMatchCondition$Type[] VALUES = values();

  /**
   * A descriptor from another enum type is rejected. Otherwise the descriptor's index selects the
   * constant, so index 0 gives VALUES[0], which is EQUALS.
   */
  public static PHPAgentProtobufs$StringMatchCondition$Type valueOf(Descriptors.EnumValueDescriptor desc) {
    if (desc.getType() != getDescriptor()) {
      throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
    }
    return VALUES[desc.getIndex()];
  }

  private final int index;
  private final int value;

  private PHPAgentProtobufs$StringMatchCondition$Type(int index, int value) {
    this.index = index;
    this.value = value;
  }
}
