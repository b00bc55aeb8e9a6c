/*
 * Read-only view of the MVC rule's three optional StringMatchCondition fields, implemented by the
 * MVCMatchRule message above; each has method reports presence, and each OrBuilder getter returns
 * the same object as the plain getter there.
 */
package appdynamics.pb;

import com.google.protobuf.MessageOrBuilder;

public interface PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRuleOrBuilder extends MessageOrBuilder {
	boolean hasController();

	PHPAgentProtobufs$StringMatchCondition getController();

	PHPAgentProtobufs$StringMatchConditionOrBuilder getControllerOrBuilder();

	boolean hasAction();

	PHPAgentProtobufs$StringMatchCondition getAction();

	PHPAgentProtobufs$StringMatchConditionOrBuilder getActionOrBuilder();

	boolean hasModule();

	PHPAgentProtobufs$StringMatchCondition getModule();

	PHPAgentProtobufs$StringMatchConditionOrBuilder getModuleOrBuilder();
}
