// Stands in for AndEngine GLES1: changes an entity's scale about a given centre.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class ScaleAtModifier extends ScaleModifier {
	private final float mCenterX;
	private final float mCenterY;

	public ScaleAtModifier(final float pDuration, final float pFromScale, final float pToScale, final float pCenterX, final float pCenterY) {
		this(pDuration, pFromScale, pToScale, pCenterX, pCenterY, null);
	}

	public ScaleAtModifier(final float pDuration, final float pFromScale, final float pToScale, final float pCenterX, final float pCenterY,
			final IEntityModifierListener pListener) {
		this(pDuration, pFromScale, pToScale, pFromScale, pToScale, pCenterX, pCenterY, pListener);
	}

	public ScaleAtModifier(final float pDuration, final float pFromScaleX, final float pToScaleX, final float pFromScaleY, final float pToScaleY,
			final float pCenterX, final float pCenterY, final IEntityModifierListener pListener) {
		super(pDuration, pFromScaleX, pToScaleX, pFromScaleY, pToScaleY, pListener);
		this.mCenterX = pCenterX;
		this.mCenterY = pCenterY;
	}

	@Override
	protected void onStarted(final IEntity pEntity) {
		pEntity.setScaleCenter(this.mCenterX, this.mCenterY);
		super.onStarted(pEntity);
	}
}
