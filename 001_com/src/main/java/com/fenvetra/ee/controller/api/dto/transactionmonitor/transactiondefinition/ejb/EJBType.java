package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ejb;

/** The kind of enterprise bean an EJB match rule is limited to. */
public enum EJBType
{
    MESSAGE_DRIVEN,
    SESSION,
    ENTITY
}
