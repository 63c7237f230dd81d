// Stands in for AndEngine GLES1: a node of the scene tree (nothing is drawn).
package org.anddev.andengine.entity;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.modifier.IEntityModifier;

public interface IEntity extends IUpdateHandler {
	boolean hasParent();

	IEntity getParent();

	void setParent(IEntity pEntity);

	void attachChild(IEntity pEntity);

	boolean attachChild(IEntity pEntity, int pIndex);

	boolean detachChild(IEntity pEntity);

	void detachChildren();

	boolean detachSelf();

	IEntity getChild(int pIndex);

	int getChildCount();

	void setChildIndex(IEntity pEntity, int pIndex);

	void onAttached();

	void onDetached();

	float getX();

	float getY();

	float getInitialX();

	float getInitialY();

	void setPosition(float pX, float pY);

	void setPosition(IEntity pOtherEntity);

	float getRotation();

	void setRotation(float pRotation);

	float getRotationCenterX();

	float getRotationCenterY();

	void setRotationCenter(float pRotationCenterX, float pRotationCenterY);

	float getScaleX();

	float getScaleY();

	void setScaleX(float pScaleX);

	void setScaleY(float pScaleY);

	void setScale(float pScale);

	void setScale(float pScaleX, float pScaleY);

	float getScaleCenterX();

	float getScaleCenterY();

	void setScaleCenter(float pScaleCenterX, float pScaleCenterY);

	float getAlpha();

	void setAlpha(float pAlpha);

	void setColor(float pRed, float pGreen, float pBlue);

	void setColor(float pRed, float pGreen, float pBlue, float pAlpha);

	boolean isVisible();

	void setVisible(boolean pVisible);

	void setIgnoreUpdate(boolean pIgnoreUpdate);

	void registerEntityModifier(IEntityModifier pEntityModifier);

	boolean unregisterEntityModifier(IEntityModifier pEntityModifier);

	void clearEntityModifiers();

	void registerUpdateHandler(IUpdateHandler pUpdateHandler);

	boolean unregisterUpdateHandler(IUpdateHandler pUpdateHandler);

	float[] convertSceneToLocalCoordinates(float pX, float pY);
}
