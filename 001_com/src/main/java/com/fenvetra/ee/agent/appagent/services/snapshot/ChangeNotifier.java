/*
 * Observable whose notifyObservers marks itself changed first, so each call notifies registered
 * observers.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import java.util.Observable;

class ChangeNotifier extends Observable {
    @Override
    public void notifyObservers() {
        setChanged();
        super.notifyObservers();
    }
}
