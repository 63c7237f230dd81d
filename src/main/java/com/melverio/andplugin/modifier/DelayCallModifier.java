/*
 * Reuses the delay modifier's finish callback to run a task when the delay ends, while the start
 * callback does nothing.
 */
package com.melverio.andplugin.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.util.modifier.IModifier;

/** Runs a task once its delay has passed. */
public class DelayCallModifier extends DelayModifier {
	public DelayCallModifier(final float pDelay, final Runnable pTask) {
		super(pDelay, new IEntityModifierListener() {
			@Override
			public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pEntity) {
			}

			@Override
			public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pEntity) {
				// pTask is captured by the listener, so a null task fails only here, when the
				// delay finishes, and not when the modifier is built.
				pTask.run();
			}
		});
	}
}
