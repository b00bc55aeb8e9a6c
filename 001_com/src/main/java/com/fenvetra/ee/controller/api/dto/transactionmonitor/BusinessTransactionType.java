/*
 * Enumerates the kinds of business transaction, from servlet and EJB to PHP and .NET variants; the
 * constants carry no fields or methods.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor;

public enum BusinessTransactionType
{
    PHP_CLI,
    POJO,
    PHP_WORDPRESS,
    BINARY_REMOTING,
    SERVLET,
    HTTP,
    PHP_DRUPAL,
    DOTNET_REMOTING,
    EJB,
    SPRING_BEAN,
    PHP_MVC,
    ASP_DOTNET_WEB_SERVICE,
    STRUTS_ACTION,
    JMS,
    WEB_SERVICE,
    PHP_WEB_SERVICE,
    DOTNET_JMS,
    PHP_WEB;
}
