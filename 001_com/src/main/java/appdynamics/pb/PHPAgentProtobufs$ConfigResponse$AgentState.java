/*
 * Protocol enum ConfigResponse.AgentState, which maps wire numbers to constants and back. Each
 * constant stores its declaration index and its wire number. getNumber returns the number, while
 * the descriptor lookups use the index into the first enum type of ConfigResponse's descriptor.
 */
package appdynamics.pb;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

/**
 * Enum ConfigResponse.AgentState. Only the constants the code uses are known; their numbers are placeholders.
 */
public enum PHPAgentProtobufs$ConfigResponse$AgentState implements ProtocolMessageEnum {
  AGENT_STATE_1(0, 1);

  public static final int AGENT_STATE_1_VALUE = 1;

  public final int getNumber() {
    return value;
  }

  /**
   * Maps a wire number to its constant. An unmatched number such as 2 returns null instead of
   * throwing, so callers must handle null.
   */
  public static PHPAgentProtobufs$ConfigResponse$AgentState valueOf(int value) {
    switch (value) {
      case 1: return AGENT_STATE_1;
      default: return null;
    }
  }

  public static Internal.EnumLiteMap<PHPAgentProtobufs$ConfigResponse$AgentState> internalGetValueMap() {
    return internalValueMap;
  }
  private static Internal.EnumLiteMap<PHPAgentProtobufs$ConfigResponse$AgentState> internalValueMap = new PHPAgentProtobufs$ConfigResponse$AgentState$1();

  public final Descriptors.EnumValueDescriptor getValueDescriptor() {
    return getDescriptor().getValues().get(index);
  }
  public final Descriptors.EnumDescriptor getDescriptorForType() {
    return getDescriptor();
  }
  public static final Descriptors.EnumDescriptor getDescriptor() {
    return PHPAgentProtobufs$ConfigResponse.getDescriptor().getEnumTypes().get(0);
  }

  /**
   * values() returns a new array on every call, so the array is taken once here and reused for
   * descriptor lookups.
   */
  private static final PHPAgentProtobufs$ConfigResponse$AgentState[] VALUES = values();

  public static PHPAgentProtobufs$ConfigResponse$AgentState valueOf(Descriptors.EnumValueDescriptor desc) {
    // Rejects descriptors of other enum types before their index is used. An index from another
    // enum could fall outside VALUES or pick the wrong constant.
    if (desc.getType() != getDescriptor()) {
      throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
    }
    return VALUES[desc.getIndex()];
  }

  private final int index;
  private final int value;

  private PHPAgentProtobufs$ConfigResponse$AgentState(int index, int value) {
    this.index = index;
    this.value = value;
  }
}
