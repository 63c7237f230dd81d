package com.melvotec.fortconquere.units;

import com.melvotec.fortconquere.kits.GreedPool;
import com.melvotec.fortconquere.kits.ObjectGenerator;
import com.melvotec.fortconquere.scenes.UICommonTextureMgr;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * An empty place in a row of cards; it cannot be tapped.
 */
public class BlankCard extends Card {
	public static final GreedPool<BlankCard> POOL = new GreedPool<BlankCard>(new ObjectGenerator<BlankCard>() {
		@Override
		public BlankCard newObject() {
			return new BlankCard();
		}
	}, 0);

	private int mType;

	private BlankCard() {
		super(null, 0);
	}

	public static BlankCard get() {
		return POOL.get();
	}

	/** With unscale, a card that was shrunk before gets its full size back. */
	public static BlankCard get(boolean unscale) {
		BlankCard card = POOL.get();
		if (unscale) {
			card.setScale(1);
		}
		return card;
	}

	/** 0 a place for a card to come, 1 a place whose goods are sold: drawn dim. */
	public void setType(int type) {
		mType = type;
		updateView();
	}

	@Override
	public void updateView() {
		super.updateView();
		mFrame.setAlpha(mType == 1 ? 0.5f : 1);
	}

	@Override
	protected TextureRegion frameRegion() {
		return UICommonTextureMgr.rCardBlank;
	}

	@Override
	public boolean contains(float x, float y) {
		return false;
	}
}
