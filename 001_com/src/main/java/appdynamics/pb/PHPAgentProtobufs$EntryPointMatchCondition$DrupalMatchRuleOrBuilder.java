/*
 * Read-only view of a Drupal match rule, shared by the message and its builder, holding one
 * optional page-callback string condition.
 */
package appdynamics.pb;

import com.google.protobuf.MessageOrBuilder;

public interface PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRuleOrBuilder
        extends MessageOrBuilder {
    boolean hasPageCallbackName();

    PHPAgentProtobufs$StringMatchCondition getPageCallbackName();

    PHPAgentProtobufs$StringMatchConditionOrBuilder getPageCallbackNameOrBuilder();
}
