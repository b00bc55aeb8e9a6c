/*
 * A typed slot that also holds a fixed local-variable index. Clone builds a new slot with the same
 * index and type.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.inline.template;

import org.objectweb.asm.Type;

public class SlotTemplate extends TypedSlot {

	
	private final int slot;
	
	SlotTemplate(int slot, Type type) {
		super(type);
		this.slot = slot;
	}

	

	public int getIndex2() {
		return slot;
	}



	@Override
	public SlotTemplate clone() {
		return new SlotTemplate(this.slot, getType());
	}
}
