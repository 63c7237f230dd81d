/*
 * Gives the troops pack the card interface with no unit behind it: useCrystalToBuy marks it as
 * bought with crystals, and its price and recycle value both follow calcDragonBaseValue.
 */
package com.melvotec.fortconquere.units;

import com.melvotec.fortconquere.AppContext;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * The shop's troops pack: eight cards, one of them a dragon, for crystals.
 */
public class TroopsCard extends Card {
	public TroopsCard() {
		super(null);
	}

	private TroopsCard(int id) {
		super(null, id);
	}

	@Override
	public boolean useCrystalToBuy() {
		return true;
	}

	@Override
	public int getValue() {
		return calcDragonBaseValue() + 20;
	}

	@Override
	public int getRecycleValue() {
		return getValue() * 5;
	}

	@Override
	protected Card copy() {
		// The copy is built through the private constructor, which hands this pack's hashCode to
		// Card as its id.
		return new TroopsCard(hashCode());
	}

	@Override
	protected TextureRegion frameRegion() {
		return AppContext.getActivity().mShopScene.mrTroopPack;
	}
}
