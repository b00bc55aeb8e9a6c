package com.fenvetra.ee.controller.api.dto.transactionmonitor;

/**
 * A TransactionRecord used by the internal infrastructure.
 *
 */
public class ExtendedTransactionRecord extends TransactionRecord {
    
}//end of ExtendedTransactionRecord class
