/*
 * Declares the read-only view of a snapshot exit call, which SnapshotExitCall implements. It
 * provides presence checks for the six singular fields, typed getters, String and ByteString forms
 * of the three text fields, and list, count, indexed and OrBuilder access to the repeated
 * properties.
 */
package appdynamics.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface PHPAgentProtobufs$SnapshotExitCallOrBuilder extends MessageOrBuilder {
    boolean hasBackendIdentifier();

    PHPAgentProtobufs$BackendIdentifier getBackendIdentifier();

    PHPAgentProtobufs$BackendIdentifierOrBuilder getBackendIdentifierOrBuilder();

    boolean hasTimeTaken();

    int getTimeTaken();

    boolean hasSequenceInfo();

    String getSequenceInfo();

    ByteString getSequenceInfoBytes();

    boolean hasDetailString();

    String getDetailString();

    ByteString getDetailStringBytes();

    /**
     * In SnapshotExitCall, getProperties(index) reads the same sequence this list returns, and
     * getPropertiesCount is that list's size.
     */
    List<PHPAgentProtobufs$NameValuePair> getPropertiesList();

    PHPAgentProtobufs$NameValuePair getProperties(int index);

    int getPropertiesCount();

    List<? extends PHPAgentProtobufs$NameValuePairOrBuilder> getPropertiesOrBuilderList();

    PHPAgentProtobufs$NameValuePairOrBuilder getPropertiesOrBuilder(int index);

    boolean hasErrorDetails();

    String getErrorDetails();

    ByteString getErrorDetailsBytes();

    boolean hasBoundParameters();

    PHPAgentProtobufs$BoundParameters getBoundParameters();

    PHPAgentProtobufs$BoundParametersOrBuilder getBoundParametersOrBuilder();
}
