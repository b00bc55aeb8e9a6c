/*
 * Read access shared by the discovery message and its builder: presence checks for the flag and
 * the naming scheme, their values, and indexed or whole-list access to the exclude conditions.
 */
package appdynamics.pb;

import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface PHPAgentProtobufs$MatchPointConfig$DiscoveryOrBuilder extends MessageOrBuilder {
    boolean getEnabled();

    PHPAgentProtobufs$EntryPointMatchCondition getExcludes(int i);

    int getExcludesCount();

    List<PHPAgentProtobufs$EntryPointMatchCondition> getExcludesList();

    PHPAgentProtobufs$EntryPointMatchConditionOrBuilder getExcludesOrBuilder(int i);

    List<? extends PHPAgentProtobufs$EntryPointMatchConditionOrBuilder> getExcludesOrBuilderList();

    PHPAgentProtobufs$NamingScheme getNamingScheme();

    PHPAgentProtobufs$NamingSchemeOrBuilder getNamingSchemeOrBuilder();

    boolean hasEnabled();

    boolean hasNamingScheme();
}
