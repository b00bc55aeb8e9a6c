/*
 * Read-only view of an exit-call message shared by the message and its builder: presence checks
 * and getters for the exit type and display name, plus list, count, index and OrBuilder access for
 * both repeated pair lists.
 */
package appdynamics.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface PHPAgentProtobufs$ExitCallInfoOrBuilder extends MessageOrBuilder {
    /**
     * True only when the required exit type has actually been set.
     */
    boolean hasExitPointType();
    PHPAgentProtobufs$ExitPointType getExitPointType();

    boolean hasDisplayName();
    /**
     * getDisplayName returns the text, getDisplayNameBytes the UTF-8 bytes of the same field.
     */
    String getDisplayName();
    ByteString
    getDisplayNameBytes();

    List<PHPAgentProtobufs$NameValuePair>
    getIdentifyingPropertiesList();
    PHPAgentProtobufs$NameValuePair getIdentifyingProperties(int index);
    int getIdentifyingPropertiesCount();
    /**
     * Elements may be built messages or live builders, typed as the shared OrBuilder view.
     */
    List<? extends PHPAgentProtobufs$NameValuePairOrBuilder>
    getIdentifyingPropertiesOrBuilderList();
    PHPAgentProtobufs$NameValuePairOrBuilder getIdentifyingPropertiesOrBuilder(
            int index);

    List<PHPAgentProtobufs$NameValuePair>
    getOptionalPropertiesList();
    PHPAgentProtobufs$NameValuePair getOptionalProperties(int index);
    int getOptionalPropertiesCount();
    List<? extends PHPAgentProtobufs$NameValuePairOrBuilder>
    getOptionalPropertiesOrBuilderList();
    PHPAgentProtobufs$NameValuePairOrBuilder getOptionalPropertiesOrBuilder(
            int index);
}
