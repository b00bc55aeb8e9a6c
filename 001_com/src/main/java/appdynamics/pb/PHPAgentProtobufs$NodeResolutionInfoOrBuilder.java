/*
 * Read-only accessors implemented by NodeResolutionInfo: a presence check and value for the exit
 * point type, and indexed or whole-list access to the name-value properties.
 */
package appdynamics.pb;

import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface PHPAgentProtobufs$NodeResolutionInfoOrBuilder extends MessageOrBuilder {
    boolean hasExitPointType();

    PHPAgentProtobufs$ExitPointType getExitPointType();

    List<PHPAgentProtobufs$NameValuePair> getPropertiesList();

    PHPAgentProtobufs$NameValuePair getProperties(int index);

    int getPropertiesCount();

    List<? extends PHPAgentProtobufs$NameValuePairOrBuilder> getPropertiesOrBuilderList();

    PHPAgentProtobufs$NameValuePairOrBuilder getPropertiesOrBuilder(int index);
}
