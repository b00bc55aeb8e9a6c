package com.fenvetra.ee.agent.appagent.services.bciengine;

public  interface ClassLoadListener{

	/**
	 * Receives the fingerprint of a class.
	 */
	void onClassLoaded(MethodFingerprint fingerprint);
	
}
