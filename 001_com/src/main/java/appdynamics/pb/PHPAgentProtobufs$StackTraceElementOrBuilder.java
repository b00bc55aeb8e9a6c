/*
 * Declares the read view of a StackTraceElement: for klass, method and fileName a presence test, a
 * String getter and a ByteString getter, and for lineNumber a presence test and an int getter.
 */
package appdynamics.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by StackTraceElement and its builder.
 */
public interface PHPAgentProtobufs$StackTraceElementOrBuilder extends MessageOrBuilder {
  boolean hasKlass();
  String getKlass();
  ByteString getKlassBytes();
  boolean hasMethod();
  String getMethod();
  ByteString getMethodBytes();
  boolean hasFileName();
  String getFileName();
  ByteString getFileNameBytes();
  boolean hasLineNumber();
  int getLineNumber();
}
