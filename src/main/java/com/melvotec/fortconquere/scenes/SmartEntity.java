package com.melvotec.fortconquere.scenes;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * A layer of entities. It can be registered as a touch area; by itself it covers no point.
 */
public class SmartEntity extends Entity implements Scene.ITouchArea {
	public SmartEntity() {
		super();
	}

	public SmartEntity(float x, float y) {
		super(x, y);
	}

	/** An entity already shown elsewhere moves here. */
	@Override
	public void attachChild(IEntity entity) {
		if (entity.hasParent()) {
			entity.detachSelf();
		}
		super.attachChild(entity);
	}

	@Override
	public boolean contains(float x, float y) {
		return false;
	}

	@Override
	public boolean onAreaTouched(TouchEvent event, float localX, float localY) {
		return false;
	}
}
