/*
 * Declares the read view of StackTrace's single repeated elements field: the whole list, one
 * element by index, the count, and the same reads as OrBuilder views.
 */
package appdynamics.pb;

import com.google.protobuf.MessageOrBuilder;
import java.util.List;

/**
 * Read access shared by StackTrace and its builder.
 */
public interface PHPAgentProtobufs$StackTraceOrBuilder extends MessageOrBuilder {
  List<PHPAgentProtobufs$StackTraceElement> getElementsList();
  PHPAgentProtobufs$StackTraceElement getElements(int index);
  int getElementsCount();
  List<? extends PHPAgentProtobufs$StackTraceElementOrBuilder> getElementsOrBuilderList();
  PHPAgentProtobufs$StackTraceElementOrBuilder getElementsOrBuilder(int index);
}
