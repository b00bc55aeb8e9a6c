/*
 * Read-only accessors for the BackendIdentityOption fields, implemented by the message class.
 * Callers can read the name, both NameValuePair lists and the enabled flag without the concrete
 * type.
 */
package appdynamics.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public abstract interface PHPAgentProtobufs$BackendIdentityOptionOrBuilder extends MessageOrBuilder
{
  /**
   * True only if a name was set, which getName alone cannot show because an unset name reads as
   * empty.
   */
  public abstract boolean hasName();

  public abstract String getName();

  public abstract ByteString getNameBytes();

  public abstract List<PHPAgentProtobufs$NameValuePair> getNamingOptionsList();

  public abstract PHPAgentProtobufs$NameValuePair getNamingOptions(int index);

  public abstract int getNamingOptionsCount();

  public abstract List<? extends PHPAgentProtobufs$NameValuePairOrBuilder> getNamingOptionsOrBuilderList();

  public abstract PHPAgentProtobufs$NameValuePairOrBuilder getNamingOptionsOrBuilder(int index);

  public abstract List<PHPAgentProtobufs$NameValuePair> getNamingActionsList();

  public abstract PHPAgentProtobufs$NameValuePair getNamingActions(int index);

  public abstract int getNamingActionsCount();

  public abstract List<? extends PHPAgentProtobufs$NameValuePairOrBuilder> getNamingActionsOrBuilderList();

  public abstract PHPAgentProtobufs$NameValuePairOrBuilder getNamingActionsOrBuilder(int index);

  /**
   * Separates an explicit false from an absent flag, since getEnabled reports false for both.
   */
  public abstract boolean hasEnabled();

  public abstract boolean getEnabled();
}
