package com.melverio.andplugin.modifier;

/** A condition that an effect waits for. */
public interface TriggerCondition {
	boolean satisfied();
}
