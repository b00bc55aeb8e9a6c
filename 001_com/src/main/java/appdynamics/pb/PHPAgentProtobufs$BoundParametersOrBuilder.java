/*
 * Read-only view of the BoundParameters fields, shared by the message and its builder: the type
 * enum with its presence check, the repeated strings as decoded text or raw bytes, and the nested
 * OCINamedParameter entries as messages or as their OrBuilder views.
 */
package appdynamics.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface PHPAgentProtobufs$BoundParametersOrBuilder extends
        MessageOrBuilder {

    // required BoundParameters.Type type = 1;
    boolean hasType();

    PHPAgentProtobufs$BoundParameters$Type getType();

    // repeated string posParameters = 3;
    List<String> getPosParametersList();

    int getPosParametersCount();

    String getPosParameters(int index);

    /**
     * Returns the undecoded bytes of one element, as they are carried on the wire.
     */
    ByteString getPosParametersBytes(int index);

    // repeated BoundParameters.OCINamedParameter ociNamedParameters = 4;
    List<PHPAgentProtobufs$BoundParameters$OCINamedParameter>
    getOciNamedParametersList();

    PHPAgentProtobufs$BoundParameters$OCINamedParameter getOciNamedParameters(int index);

    int getOciNamedParametersCount();

    List<? extends PHPAgentProtobufs$BoundParameters$OCINamedParameterOrBuilder>
    getOciNamedParametersOrBuilderList();

    PHPAgentProtobufs$BoundParameters$OCINamedParameterOrBuilder getOciNamedParametersOrBuilder(int index);
}
