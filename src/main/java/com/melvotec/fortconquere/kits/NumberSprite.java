package com.melvotec.fortconquere.kits;

import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.melverio.andplugin.PlistTiledTextureRegion;
import com.melvotec.fortconquere.scenes.SmartEntity;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.sprite.AnimatedSprite;

/**
 * A number drawn with the ten tiles of a digit strip, in a field of a fixed number of digits.
 * Left-aligned numbers start at the field's left edge; the others end at its right edge.
 */
public class NumberSprite extends SmartEntity {
	private final AnimatedSprite[] mDigits;
	private final boolean mAlignLeft;
	/** Distance from one digit to the next; the tile width unless setOffsetX changes it. */
	private float mAdvance;
	private int mNumber;

	public NumberSprite(float x, float y, PlistTiledTextureRegion digits, int length, boolean alignLeft) {
		super(x, y);
		mAlignLeft = alignLeft;
		mAdvance = digits.getTileWidth();
		mDigits = new AnimatedSprite[length];
		for (int i = 0; i < length; i++) {
			mDigits[i] = new AnimatedSprite(0, 0, digits.deepCopy());
			attachChild(mDigits[i]);
		}
		setNumberDirect(0);
	}

	public NumberSprite(float x, float y, PlistTexture texture, String frame, int length, boolean alignLeft) {
		this(x, y, PlistTextureRegionFactory.createTiledFromAsset(texture, frame, 10, 1), length, alignLeft);
	}

	public void setOffsetX(int advance) {
		mAdvance = advance;
		setNumberDirect(mNumber);
	}

	/** Shows n at once; negative numbers show 0 and too long ones the largest that fits. */
	public void setNumberDirect(int n) {
		mNumber = n;
		String s = String.valueOf(Math.max(0, Math.min(n, (int) Math.pow(10, mDigits.length) - 1)));
		int shift = mAlignLeft ? 0 : mDigits.length - s.length();
		for (int i = 0; i < mDigits.length; i++) {
			mDigits[i].setVisible(i < s.length());
			if (i < s.length()) {
				mDigits[i].setCurrentTileIndex(s.charAt(i) - '0');
				mDigits[i].setPosition((i + shift) * mAdvance, 0);
			}
		}
	}

	/** Width of the digits shown. */
	public float getWidth() {
		return Math.min(mDigits.length, String.valueOf(Math.max(0, mNumber)).length()) * mAdvance;
	}

	public float getHeight() {
		return mDigits[0].getHeight();
	}

	public void attachToLayer(IEntity layer) {
		layer.attachChild(this);
	}
}
