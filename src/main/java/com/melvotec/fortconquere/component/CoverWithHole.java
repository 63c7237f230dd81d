package com.melvotec.fortconquere.component;

import com.melvotec.fortconquere.scenes.SmartEntity;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * A dark cover with a hole: touches on the cover stop there, touches in the hole go through. A
 * bright frame rings the hole. When the cover is not to be seen, it stays but is clear and its
 * frame hidden.
 */
public class CoverWithHole extends SmartEntity {
	/** The frame round the hole. */
	public final SmartEntity frame = new SmartEntity();

	/** Above, below, left of and right of the hole. */
	private final Rectangle[] mParts = new Rectangle[4];
	private final Rectangle[] mFrameParts = new Rectangle[4];
	private final float mFrameWidth;
	private final float mDarkness;
	private float mWidth;
	private float mHeight;
	private float mHoleX;
	private float mHoleY;
	private float mHoleWidth;
	private float mHoleHeight;

	/** frameWidth: the frame's thickness; darkness: how dark the cover is, in percent. */
	public CoverWithHole(float x, float y, float width, float height, float holeX, float holeY, float frameWidth, float darkness) {
		super(x, y);
		mFrameWidth = frameWidth;
		mDarkness = darkness / 100;
		for (int i = 0; i < 4; i++) {
			mParts[i] = new Rectangle(0, 0, 1, 1);
			attachChild(mParts[i]);
			mFrameParts[i] = new Rectangle(0, 0, 1, 1);
			mFrameParts[i].setColor(0.04f, 0.92f, 0.95f);
			frame.attachChild(mFrameParts[i]);
		}
		attachChild(frame);
		mWidth = width;
		mHeight = height;
		mHoleX = holeX;
		mHoleY = holeY;
		setSeen(true);
	}

	public void setSize(float width, float height) {
		mWidth = width;
		mHeight = height;
		layout();
	}

	public void setHolePosition(float x, float y) {
		mHoleX = x;
		mHoleY = y;
		layout();
	}

	public void setHoleSize(float width, float height) {
		mHoleWidth = width;
		mHoleHeight = height;
		layout();
	}

	public float getHoleX() {
		return mHoleX;
	}

	public float getHoleY() {
		return mHoleY;
	}

	public float getHoleWidth() {
		return mHoleWidth;
	}

	public float getHoleHeight() {
		return mHoleHeight;
	}

	public void setSeen(boolean seen) {
		for (Rectangle part : mParts) {
			part.setColor(0, 0, 0, seen ? mDarkness : 0);
		}
		frame.setVisible(seen);
	}

	/** On the cover and outside the hole. */
	@Override
	public boolean contains(float x, float y) {
		float lx = x - getX();
		float ly = y - getY();
		boolean inCover = lx >= 0 && ly >= 0 && lx < mWidth && ly < mHeight;
		boolean inHole = lx >= mHoleX && ly >= mHoleY && lx < mHoleX + mHoleWidth && ly < mHoleY + mHoleHeight;
		return isVisible() && inCover && !inHole;
	}

	@Override
	public boolean onAreaTouched(TouchEvent event, float localX, float localY) {
		return true;
	}

	private void layout() {
		float right = mHoleX + mHoleWidth;
		float bottom = mHoleY + mHoleHeight;
		place(mParts[0], 0, 0, mWidth, mHoleY);
		place(mParts[1], 0, bottom, mWidth, mHeight - bottom);
		place(mParts[2], 0, mHoleY, mHoleX, mHoleHeight);
		place(mParts[3], right, mHoleY, mWidth - right, mHoleHeight);
		float f = mFrameWidth;
		place(mFrameParts[0], mHoleX - f, mHoleY - f, mHoleWidth + 2 * f, f);
		place(mFrameParts[1], mHoleX - f, bottom, mHoleWidth + 2 * f, f);
		place(mFrameParts[2], mHoleX - f, mHoleY, f, mHoleHeight);
		place(mFrameParts[3], right, mHoleY, f, mHoleHeight);
	}

	private static void place(Rectangle r, float x, float y, float width, float height) {
		r.setPosition(x, y);
		r.setSize(Math.max(0, width), Math.max(0, height));
	}
}
