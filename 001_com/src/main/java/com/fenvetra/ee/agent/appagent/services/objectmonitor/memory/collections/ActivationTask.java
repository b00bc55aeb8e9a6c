package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import com.fenvetra.ee.util.javaspecific.RunnableTask;

/**
 * ActivationTask disables collection instrumentation, stops capture, marks the
 * capture state as flushed, and publishes a notification about the configured
 * sampling interval.
 */
class ActivationTask implements RunnableTask {
	/**
	 * Executes the sequence: disables instrumentation, stops capture, marks the
	 * state as flushed, and logs/notifies about the sampling interval.
	 */
	public void run() {
		CollectionCaptureManager.setInstrumentationDisabled(true);
		CollectionCaptureManager.stop();
		MemoryMonitorController.setRunning(true);
		String statusMessage = ActivationTask.messages[1] + MemoryMonitorController.sampleSeconds
				+ ActivationTask.messages[0];
		MemoryMonitorController.getLogger().info(statusMessage);
		MemoryMonitorController.notifyEvent(statusMessage);
	}

	private static final String[] messages = { decodeText("".toCharArray()), decodeText("".toCharArray()) };

	/**
	 * XOR-decode a character array and return as a string.
	 */
	private static String decodeText(char[] data) {
		int len = data.length;
		for (int i = 0; len > i; i++) {
			char ch = data[i];
			int key;
			switch (i % 5) {
			case 0:
				key = 4;
				break;
			case 1:
				key = 98;
				break;
			case 2:
				key = 33;
				break;
			case 3:
				key = 80;
				break;
			case 4:
			default:
				key = 82;
				break;
			}
			data[i] = ((char) (ch ^ key));
		}
		return new String(data).intern();
	}
}
