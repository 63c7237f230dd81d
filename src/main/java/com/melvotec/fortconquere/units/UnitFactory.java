package com.melvotec.fortconquere.units;

/**
 * Makes new units out of old ones.
 */
public class UnitFactory {
	/**
	 * The head of one card, the chest of the second and the limbs of the third make the new card;
	 * paying crystals makes it one quality better, paying coins perhaps.
	 */
	public static Card evolveCards(Card head, Card chest, Card limbs, boolean useCrystal) {
		Unit unit = new Unit(head.getUnit().mUnitPartHead.mRace, chest.getUnit().mRace, limbs.getUnit().mUnitPartLimbs.mRace, true);
		unit.setNewUnitProps(head.getUnit(), chest.getUnit(), limbs.getUnit(), useCrystal, !useCrystal);
		return new Card(unit);
	}
}
