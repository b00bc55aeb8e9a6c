/*
 * Maps an error threshold between its wire number, its position in the protobuf descriptor and the
 * Java constant; getNumber and valueOf(int) use the number, the descriptor methods use index.
 */
package appdynamics.pb;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ProtocolMessageEnum;

/**
 * Enum ErrorThreshold. Only the constants the code uses are known; their numbers are placeholders.
 */
public enum PHPAgentProtobufs$ErrorThreshold implements ProtocolMessageEnum {
  NOTICE(0, 1);

  public static final int NOTICE_VALUE = 1;

  public final int getNumber() {
    return value;
  }

  public static PHPAgentProtobufs$ErrorThreshold valueOf(int value) {
    // A number with no constant returns null rather than throwing, so 0 gives null.
    switch (value) {
      case 1: return NOTICE;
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
    // This enum is the fourth enum type, index 3, of the file descriptor.
    return PHPAgentProtobufs.getDescriptor().getEnumTypes().get(3);
  }

  private static final PHPAgentProtobufs$ErrorThreshold[] VALUES = values();

  public static PHPAgentProtobufs$ErrorThreshold valueOf(Descriptors.EnumValueDescriptor desc) {
    if (desc.getType() != getDescriptor()) {
      throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
    }
    // The descriptor index selects from values() in declaration order, so each constant's index
    // must equal its descriptor position.
    return VALUES[desc.getIndex()];
  }

  private final int index;
  private final int value;

  private PHPAgentProtobufs$ErrorThreshold(int index, int value) {
    this.index = index;
    this.value = value;
  }
}
