/*
 * Read-only view shared by MatchPointConfig and its builder: has* methods report whether a
 * singular field is present, get* methods return its value, and the custom-definition methods
 * expose the repeated list as a whole, by count or by index.
 */
package appdynamics.pb;

import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public  interface PHPAgentProtobufs$MatchPointConfigOrBuilder extends
    MessageOrBuilder {

  boolean hasEntryPointType();
  PHPAgentProtobufs$EntryPointType getEntryPointType();

  boolean hasEnabled();
  boolean getEnabled();

  boolean hasDiscoveryConfig();
  PHPAgentProtobufs$MatchPointConfig$Discovery getDiscoveryConfig();
  PHPAgentProtobufs$MatchPointConfig$DiscoveryOrBuilder getDiscoveryConfigOrBuilder();

  /**
   * The OrBuilder forms let an implementer return element builders as well as built messages, so a
   * builder can answer without building.
   */
  List<PHPAgentProtobufs$MatchPointConfig$CustomMatch>
      getCustomDefinitionsList();
  PHPAgentProtobufs$MatchPointConfig$CustomMatch getCustomDefinitions(int index);
  int getCustomDefinitionsCount();
  List<? extends PHPAgentProtobufs$MatchPointConfig$CustomMatchOrBuilder>
      getCustomDefinitionsOrBuilderList();
  PHPAgentProtobufs$MatchPointConfig$CustomMatchOrBuilder getCustomDefinitionsOrBuilder(
      int index);
}
