/*
 * Declares the read side shared by the TransactionConfig message and its builder. For each of
 * seven optional MatchPointConfig fields it offers a presence check, the value, and an OrBuilder
 * view. The file descriptor declares these fields with numbers 1 to 7, in this order.
 */
package appdynamics.pb;

import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by TransactionConfig and its builder.
 */
public interface PHPAgentProtobufs$TransactionConfigOrBuilder extends MessageOrBuilder {
  /**
   * The accessor-table name Http resolves reflectively to this hasHttp/getHttp group.
   */
  boolean hasHttp();
  PHPAgentProtobufs$MatchPointConfig getHttp();
  PHPAgentProtobufs$MatchPointConfigOrBuilder getHttpOrBuilder();
  boolean hasMvc();
  PHPAgentProtobufs$MatchPointConfig getMvc();
  PHPAgentProtobufs$MatchPointConfigOrBuilder getMvcOrBuilder();
  boolean hasDrupal();
  PHPAgentProtobufs$MatchPointConfig getDrupal();
  PHPAgentProtobufs$MatchPointConfigOrBuilder getDrupalOrBuilder();
  boolean hasWordpress();
  PHPAgentProtobufs$MatchPointConfig getWordpress();
  PHPAgentProtobufs$MatchPointConfigOrBuilder getWordpressOrBuilder();
  boolean hasCli();
  PHPAgentProtobufs$MatchPointConfig getCli();
  PHPAgentProtobufs$MatchPointConfigOrBuilder getCliOrBuilder();
  boolean hasWebservice();
  PHPAgentProtobufs$MatchPointConfig getWebservice();
  PHPAgentProtobufs$MatchPointConfigOrBuilder getWebserviceOrBuilder();
  boolean hasNodejsWeb();
  PHPAgentProtobufs$MatchPointConfig getNodejsWeb();
  PHPAgentProtobufs$MatchPointConfigOrBuilder getNodejsWebOrBuilder();
}
