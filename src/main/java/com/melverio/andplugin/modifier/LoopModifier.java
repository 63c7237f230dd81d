package com.melverio.andplugin.modifier;

import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;

/** Runs a modifier pCount times, or for ever when pCount is -1. */
public class LoopModifier extends LoopEntityModifier {
	public LoopModifier(final IEntityModifier pModifier, final int pCount) {
		super(pModifier, pCount);
	}
}
