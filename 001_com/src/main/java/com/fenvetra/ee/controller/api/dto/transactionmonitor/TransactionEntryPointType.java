/*
 * Enumerates the entry point kinds a business transaction starts from; BusinessTransaction
 * compares one of these in equals.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor;

public enum TransactionEntryPointType
{
    EJB,
    JMS,
    POJO,
    SERVLET,
    STRUTS_ACTION,
    WEB_SERVICE,
    SPRING_BEAN,
    PHP_CLI,
    PHP_WORDPRESS,
    ASP_DOTNET,
    BINARY_REMOTING,
    POCO,
    PHP_DRUPAL,
    DOTNET_REMOTING,
    DOTNET_JMS,
    PHP_MVC,
    ASP_DOTNET_WEB_SERVICE,
    PHP_WEB_SERVICE,
    PHP_WEB;
}
