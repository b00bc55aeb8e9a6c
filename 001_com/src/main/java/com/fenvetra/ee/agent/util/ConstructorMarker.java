package com.fenvetra.ee.agent.util;

class ConstructorMarker {
	// intentionally empty
}
