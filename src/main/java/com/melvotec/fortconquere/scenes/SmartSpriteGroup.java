package com.melvotec.fortconquere.scenes;

import com.melverio.andplugin.PlistTexture;

import org.anddev.andengine.entity.IEntity;

/**
 * A layer of many small sprites of one sheet, such as the dots of the battle monitor; it takes
 * at most capacity of them.
 */
public class SmartSpriteGroup extends SmartEntity {
	private final int mCapacity;

	public SmartSpriteGroup(PlistTexture texture, int capacity) {
		super(0, 0);
		mCapacity = capacity;
	}

	@Override
	public void attachChild(IEntity entity) {
		if (getChildCount() < mCapacity || entity.getParent() == this) {
			super.attachChild(entity);
		}
	}
}
