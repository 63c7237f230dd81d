package com.melvotec.fortconquere;

import com.melverio.andplugin.modifier.TriggerCondition;

import java.util.ArrayList;
import java.util.Timer;

import org.anddev.andengine.engine.camera.SmoothCamera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Effects played one after another: startQueue begins a queue, each call adds a step run on the
 * entity it names, and executeQueue starts the first step. Each step starts when the one before
 * ends.
 */
public class EffectUtil {
	/** For effects that run on their own clock. */
	public static final Timer timer = new Timer(true);

	private static ArrayList<IEntity> sEntities = new ArrayList<IEntity>();
	private static ArrayList<IEntityModifier> sSteps = new ArrayList<IEntityModifier>();

	public static void startQueue(IEntity entity) {
		sEntities = new ArrayList<IEntity>();
		sSteps = new ArrayList<IEntityModifier>();
	}

	/** Waits until the condition holds, at most ms. */
	public static void blockUntil(IEntity entity, int ms, final TriggerCondition condition) {
		add(entity, new DelayModifier(ms / 1000f) {
			@Override
			protected boolean isDone() {
				return super.isDone() || condition.satisfied();
			}
		});
	}

	/** Waits ms, then runs the task. */
	public static void delayCall(IEntity entity, final Runnable task, int ms) {
		add(entity, new DelayModifier(ms / 1000f, new Listener() {
			@Override
			public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
				task.run();
			}
		}));
	}

	public static void blank(IEntity entity, int ms) {
		add(entity, new DelayModifier(ms / 1000f));
	}

	/** Pans the camera centre from where it is to x, y in ms. */
	public static void moveCamera(IEntity entity, float x, float y, int ms) {
		add(entity, cameraMove(false, 0, 0, x, y, ms));
	}

	/** Puts the camera centre on x1, y1, then pans it to x2, y2 in ms. */
	public static void moveCamera(IEntity entity, float x1, float y1, float x2, float y2, int ms) {
		add(entity, cameraMove(true, x1, y1, x2, y2, ms));
	}

	public static void executeQueue() {
		run(sEntities, sSteps, 0);
	}

	private static void add(IEntity entity, IEntityModifier step) {
		sEntities.add(entity);
		sSteps.add(step);
	}

	private static void run(final ArrayList<IEntity> entities, final ArrayList<IEntityModifier> steps, final int i) {
		if (i < steps.size()) {
			steps.get(i).addModifierListener(new Listener() {
				@Override
				public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
					run(entities, steps, i + 1);
				}
			});
			entities.get(i).registerEntityModifier(steps.get(i));
		}
	}

	/** The camera moves at the speed that takes it there in ms, then gets its usual top speed back. */
	private static IEntityModifier cameraMove(final boolean jump, final float x1, final float y1, final float x2, final float y2, int ms) {
		final float seconds = Math.max(ms, 1) / 1000f;
		return new DelayModifier(seconds, new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
				SmoothCamera camera = (SmoothCamera) AppContext.getActivity().getCamera();
				if (jump) {
					camera.setCenterDirect(x1, y1);
				}
				camera.setMaxVelocity(Math.max(1, Math.abs(x2 - camera.getCenterX())) / seconds,
						Math.max(1, Math.abs(y2 - camera.getCenterY())) / seconds);
				camera.setCenter(x2, y2);
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
				((SmoothCamera) AppContext.getActivity().getCamera()).setMaxVelocity(GameActivity.CAMERA_VELOCITY,
						GameActivity.CAMERA_VELOCITY);
			}
		});
	}

	/** A listener that only waits for the end. */
	private abstract static class Listener implements IEntityModifier.IEntityModifierListener {
		@Override
		public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
		}
	}
}
