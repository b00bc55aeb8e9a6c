/*
 * Enumerates the kinds of outgoing call a transaction can make, such as JDBC, HTTP, JMS or cache;
 * ExitPointTypes reports how many there are.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor;

public enum TransactionExitPointType
{
    JDBC,
    ADODOTNET,
    WEB_SERVICE,
    JMS,
    DOTNETMessaging,
    MQ,
    MSMQ,
    HTTP,
    RMI,
    DOTNETRemoting,
    THRIFT,
    WCF,
    CUSTOM,
    DB,
    CUSTOM_ASYNC,
    CASSANDRA,
    CACHE,
    SOCKET,
    ESB,
    RABBITMQ,
    SERVLET,
    REMOTE_SOCKET,
    HTTP_URL_CALL,
    EXTERNAL_DB,
    INTERNAL_DB,
    IIOP_CORBA,
    IIOP_EJB,
    NODE,
    JAVAX_EJB;

    /**
     * Static, so one mutable value is shared by the whole enum rather than held per constant.
     */
    public static boolean shortCircuit;
    public static boolean controlFlag;
}
