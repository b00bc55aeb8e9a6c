/*
 * Read-only view of a string-match condition: an optional type, a list of match strings readable
 * as text or raw bytes by index, and an optional negation flag.
 */
package appdynamics.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface PHPAgentProtobufs$StringMatchConditionOrBuilder
extends MessageOrBuilder {
    public boolean hasType();

    public PHPAgentProtobufs$StringMatchCondition$Type getType();

    public List<String> getMatchStringsList();

    public int getMatchStringsCount();

    public String getMatchStrings(int index);

    public ByteString getMatchStringsBytes(int index);

    public boolean hasIsNot();

    public boolean getIsNot();
}
