/*
 * Makes Observable's protected setChanged callable, which notifyObservers needs before it informs
 * any observer.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import java.util.Observable;

class ChangeNotifier extends Observable {

	public void markChanged() {
		super.setChanged();

	}
}
