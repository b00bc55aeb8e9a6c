/*
 * Parser for the WebServiceMatchRule message; parsePartialFrom builds it with the stream-reading
 * constructor, passing null as the ignored marker argument.
 */
package appdynamics.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

class PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule$1 extends AbstractParser<PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule> {
	@Override
	public PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule parsePartialFrom(
			final CodedInputStream codedInputStream,
			final ExtensionRegistryLite extensionRegistryLite)
			throws InvalidProtocolBufferException {
		return new PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule(codedInputStream, extensionRegistryLite, null);
	}
}
