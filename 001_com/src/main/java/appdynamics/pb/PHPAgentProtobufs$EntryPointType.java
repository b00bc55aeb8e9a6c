/*
 * Converts between the wire number of an entry point type, its enum constant and its value
 * descriptor in the first enum type of the file descriptor. Lookup by number goes through a
 * switch; lookup by descriptor indexes the cached VALUES array by the descriptor's position, so
 * index and number are kept separately in each constant.
 */
package appdynamics.pb;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

/**
 * Enum EntryPointType. Only the constants the code uses are known; their numbers are placeholders.
 */
public enum PHPAgentProtobufs$EntryPointType implements ProtocolMessageEnum {
  PHP_WEB(0, 1);

  public static final int PHP_WEB_VALUE = 1;

  public final int getNumber() {
    return value;
  }

  /**
   * Unknown numbers yield null rather than an exception: valueOf(1) gives PHP_WEB and valueOf(2)
   * gives null, so callers must check the result.
   */
  public static PHPAgentProtobufs$EntryPointType valueOf(int value) {
    switch (value) {
      case 1: return PHP_WEB;
      default: return null;
    }
  }

  public static Internal.EnumLiteMap<PHPAgentProtobufs$EntryPointType> internalGetValueMap() {
    return internalValueMap;
  }
  private static Internal.EnumLiteMap<PHPAgentProtobufs$EntryPointType> internalValueMap = new PHPAgentProtobufs$EntryPointType$1();

  public final Descriptors.EnumValueDescriptor getValueDescriptor() {
    return getDescriptor().getValues().get(index);
  }
  public final Descriptors.EnumDescriptor getDescriptorForType() {
    return getDescriptor();
  }
  public static final Descriptors.EnumDescriptor getDescriptor() {
    return PHPAgentProtobufs.getDescriptor().getEnumTypes().get(0);
  }

  private static final PHPAgentProtobufs$EntryPointType[] VALUES = values();

  /**
   * Rejects descriptors of any other enum type, compared by identity, then picks from VALUES by
   * the descriptor's index, not its number; VALUES holds one result of values(), so a lookup
   * creates no new array.
   */
  public static PHPAgentProtobufs$EntryPointType valueOf(Descriptors.EnumValueDescriptor desc) {
    if (desc.getType() != getDescriptor()) {
      throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
    }
    return VALUES[desc.getIndex()];
  }

  private final int index;
  private final int value;

  private PHPAgentProtobufs$EntryPointType(int index, int value) {
    this.index = index;
    this.value = value;
  }
}
