/*
 * Callback pair that receives a status provider when an operation starts and stops.
 */
package com.fenvetra.ee;

public interface OperationListener {
	public void start(OperationStatusProvider statusProvider);
	public void stop(OperationStatusProvider statusProvider);
}
