/*
 * Read accessors that WebServiceMatchRule implements: a presence check, a value getter and an
 * OrBuilder getter for each of its two StringMatchCondition fields.
 */
package appdynamics.pb;

import com.google.protobuf.MessageOrBuilder;

public interface PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRuleOrBuilder extends
        MessageOrBuilder {

    boolean hasServiceName();

    PHPAgentProtobufs$StringMatchCondition getServiceName();

    PHPAgentProtobufs$StringMatchConditionOrBuilder getServiceNameOrBuilder();

    boolean hasOperationName();

    PHPAgentProtobufs$StringMatchCondition getOperationName();

    PHPAgentProtobufs$StringMatchConditionOrBuilder getOperationNameOrBuilder();
}
