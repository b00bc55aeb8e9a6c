package com.fenvetra.ee.agent.appagent.boot.intf;

/**
 * Added to a Thrift field class so that interceptors read the field id without reflection.
 */
public interface IThriftProtocolTField {
    short getId();
}
