/*
 * Declares the read access shared by an entry-point match condition message and its builder. It
 * covers seven optional rule kinds: HTTP, MVC, Drupal, WordPress, CLI, Node.js web and web
 * service. Each kind has a presence test, a getter for the built rule and a getter for the
 * rule-or-builder view. Only the has-method shows whether a rule was set, because a protobuf
 * getter on an unset field returns the default instance.
 */
package appdynamics.pb;

import com.google.protobuf.MessageOrBuilder;

public interface PHPAgentProtobufs$EntryPointMatchConditionOrBuilder
  extends MessageOrBuilder
{
  boolean hasHttp();
  
  PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule getHttp();
  
  /**
   * The OrBuilder getters let callers read nested rule fields without forcing a nested builder to
   * build.
   */
  PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRuleOrBuilder getHttpOrBuilder();
  
  boolean hasMvc();
  
  PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule getMvc();
  
  PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRuleOrBuilder getMvcOrBuilder();
  
  boolean hasDrupal();
  
  PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule getDrupal();
  
  PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRuleOrBuilder getDrupalOrBuilder();
  
  boolean hasWordpress();
  
  PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule getWordpress();
  
  PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRuleOrBuilder getWordpressOrBuilder();
  
  boolean hasCli();
  
  PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule getCli();
  
  PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRuleOrBuilder getCliOrBuilder();
  
  boolean hasNodeJSWeb();
  
  PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule getNodeJSWeb();
  
  PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRuleOrBuilder getNodeJSWebOrBuilder();
  
  boolean hasWebservice();
  
  PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule getWebservice();
  
  PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRuleOrBuilder getWebserviceOrBuilder();
}
