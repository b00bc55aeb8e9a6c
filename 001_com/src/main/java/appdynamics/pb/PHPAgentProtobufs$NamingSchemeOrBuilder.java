/*
 * Read-only view implemented by the NamingScheme message: the presence and value of the type
 * string, in String or UTF-8 ByteString form, plus indexed or whole-list access to its
 * NameValuePair properties.
 */
package appdynamics.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public abstract interface PHPAgentProtobufs$NamingSchemeOrBuilder
  extends MessageOrBuilder
{
  public abstract boolean hasType();
  public abstract String getType();
  public abstract ByteString getTypeBytes();
  
  public abstract List<PHPAgentProtobufs$NameValuePair> getPropertiesList();
  public abstract PHPAgentProtobufs$NameValuePair getProperties(int paramInt);
  public abstract int getPropertiesCount();
  /**
   * The OrBuilder forms let callers read entries whether they are held as messages or builders.
   */
  public abstract List<? extends PHPAgentProtobufs$NameValuePairOrBuilder> getPropertiesOrBuilderList();
  public abstract PHPAgentProtobufs$NameValuePairOrBuilder getPropertiesOrBuilder(int paramInt);
}
