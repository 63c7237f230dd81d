/*
 * Passes its modifiers straight to the sequence modifier, which runs them in the order given.
 */
package com.melverio.andplugin.modifier;

import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;

/** Runs modifiers one after another. */
public class SeqModifier extends SequenceEntityModifier {
	public SeqModifier(final IEntityModifier... pModifiers) {
		super(pModifiers);
	}
}
