/*
 * Read-only view shared by the KeyValueMatch message and its builder, exposing presence checks and
 * getters for the type, key and value fields.
 */
package appdynamics.pb;

import com.google.protobuf.MessageOrBuilder;

public interface PHPAgentProtobufs$KeyValueMatchOrBuilder extends MessageOrBuilder
{
    boolean hasType();
    
    PHPAgentProtobufs$KeyValueMatch$Type getType();
    
    boolean hasKey();
    
    PHPAgentProtobufs$StringMatchCondition getKey();
    
    PHPAgentProtobufs$StringMatchConditionOrBuilder getKeyOrBuilder();
    
    boolean hasValue();
    
    PHPAgentProtobufs$StringMatchCondition getValue();
    
    PHPAgentProtobufs$StringMatchConditionOrBuilder getValueOrBuilder();
}
