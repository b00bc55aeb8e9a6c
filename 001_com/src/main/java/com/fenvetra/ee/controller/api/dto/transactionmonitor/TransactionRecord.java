/*
 * Empty class with no fields or methods; instances carry no state.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor;

public class TransactionRecord
{
}
