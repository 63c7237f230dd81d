package com.melvotec.fortconquere.units;

import com.melvotec.fortconquere.AppContext;
import com.melvotec.fortconquere.GameActivity;
import com.melvotec.fortconquere.R;
import com.melvotec.fortconquere.scenes.UICommonTextureMgr;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.ScaleAtModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.MathUtils;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * A card showing a unit with its stars and strength. Copies of a card equal it, so lists match
 * the copies scenes show to the player's own cards. A small card, as in the card slots, shows
 * only the unit. Optional extras: a back behind it (the shop's frame), a front over it (the grey
 * cover of a chosen card) and a health bar (the arena).
 */
public class Card extends Rectangle {
	public static final int W = 156;
	public static final int H = 232;
	private static final int SMALL_W = 88;
	private static final int SMALL_H = 98;
	private static int sLastId;

	/** 0 for cards no other card equals. */
	private final int mId;
	protected final Unit mUnit;
	protected Sprite mFrame;
	private ChangeableText mText;
	private boolean mSmall;
	private AnimatedSprite mBack;
	private IShape mFront;
	private Rectangle mHPBg;
	private Rectangle mHPBar;

	public Card(Unit unit) {
		this(unit, ++sLastId);
	}

	protected Card(Unit unit, int id) {
		super(0, 0, W, H);
		mUnit = unit;
		mId = id;
		setAlpha(0);
	}

	/** A two-legged or four-legged card (camp 0 or 1) of a race the current stage unlocks. */
	static Card genCard(int camp) {
		int race = UnitConstants.CAMP_RACE_START[camp] + MathUtils.random(0, Math.min(7, 2 + GameActivity.sCurrentStage / 15));
		return new Card(new Unit(race, race, race, true));
	}

	public static Card genRandomCard() {
		return genCard(MathUtils.random(0, 1));
	}

	/** A dragon card: tier 0, 1 or 2, the last one of the two strongest dragons. */
	public static Card genDragonCard(int tier) {
		int race = 16 + tier + (tier == 2 ? MathUtils.random(0, 1) : 0);
		return new Card(new Unit(race, race, race, true));
	}

	/** Crystals a plain dragon costs now, growing with the stage. */
	public static int calcDragonBaseValue() {
		return 20 + GameActivity.sCurrentStage / 2;
	}

	/** "head,chest,limbs,stage,quality" back into a card of the player's side or the other. */
	public static Card fromRecord(String record, boolean isPlayer) {
		String[] f = record.split(",");
		Unit u = new Unit(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]), isPlayer);
		u.setStageMatched(Integer.parseInt(f[3]));
		u.setQuality(Integer.parseInt(f[4]));
		u.updateProps();
		return new Card(u);
	}

	String toRecord() {
		return mUnit.mUnitPartHead.mRace + "," + mUnit.mRace + "," + mUnit.mUnitPartLimbs.mRace + "," + mUnit.getStage() + "," + mUnit.getQuality();
	}

	public Unit getUnit() {
		return mUnit;
	}

	/** Dragons are bought with crystals. */
	public boolean useCrystalToBuy() {
		return mUnit.getCamp() == 2;
	}

	/** Price in coins, or in crystals for dragons, from the unit's strength. */
	public int getValue() {
		int coins = Math.round(mUnit.getInitHealth() / 5 + mUnit.getAttack() * 4);
		return useCrystalToBuy() ? coins / 10 : coins;
	}

	/** Coins the card sells for. */
	public int getRecycleValue() {
		return useCrystalToBuy() ? getValue() * 5 : getValue() / 3;
	}

	public Card deepCopy() {
		Card c = deepCopyWithoutScale();
		c.setScale(getScaleX(), getScaleY());
		return c;
	}

	public Card deepCopyWithoutScale() {
		Card c = copy();
		c.mSmall = mSmall;
		return c;
	}

	protected Card copy() {
		return new Card(mUnit.copy(), mId);
	}

	protected TextureRegion frameRegion() {
		return UICommonTextureMgr.rCard[mUnit.getCamp()];
	}

	public void setIsSmall(boolean small) {
		mSmall = small;
		updateView();
	}

	/** Puts the card together again: back, frame, unit, text, health bar, front. */
	public void updateView() {
		if (mFrame == null) {
			mFrame = new Sprite(0, 0, W, H, frameRegion());
			if (mUnit != null) {
				mText = new ChangeableText(10, H - 66, UICommonTextureMgr.fCard, "", 60);
			}
		}
		detachChildren();
		float w = mSmall ? SMALL_W : W;
		float h = mSmall ? SMALL_H : H;
		setSize(w, h);
		mFrame.setWidth(w);
		mFrame.setHeight(h);
		if (mBack != null) {
			attachChild(mBack);
		}
		attachChild(mFrame);
		if (mUnit != null) {
			mUnit.attachToScene(this);
			mUnit.setSpritePos(w / 2, mSmall ? h - 12 : h - 80);
			if (!mSmall) {
				mText.setText(AppContext.getActivity().getString(R.string.gzcb_card_text, stars(), Math.round(mUnit.getInitHealth()),
						Math.round(mUnit.getAttack()), Math.round(mUnit.getSpeed()), mUnit.getStoneCost()));
				attachChild(mText);
			}
		}
		if (mHPBar != null) {
			attachChild(mHPBg);
			attachChild(mHPBar);
		}
		if (mFront != null) {
			attachChild(mFront);
		}
	}

	private String stars() {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < mUnit.getQuality(); i++) {
			s.append('\u2605');
		}
		return s.toString();
	}

	@Override
	public void onAttached() {
		super.onAttached();
		if (mFrame == null) {
			updateView();
		}
	}

	/** Leaves place and size alone: only the motion stops. */
	@Override
	public void reset() {
		clearEntityModifiers();
		setRotation(0);
		setVisible(true);
	}

	/** 1 writes larger. */
	public void setTextSize(byte size) {
		if (mText != null) {
			mText.setScale(size == 1 ? 1.3f : 1);
		}
	}

	public IShape getCardFront() {
		return mFront;
	}

	public void setCardFront(IShape front) {
		mFront = front;
	}

	public AnimatedSprite getCardBack() {
		return mBack;
	}

	public void setCardBack(AnimatedSprite back) {
		if (mBack != null) {
			mBack.detachSelf();
		}
		mBack = back;
		if (back != null) {
			attachChild(back, 0);
		}
	}

	public IEntity getCardFrame() {
		if (mFrame == null) {
			updateView();
		}
		return mFrame;
	}

	public void showHPBar() {
		if (mHPBar == null) {
			mHPBg = new Rectangle(10, 10, W - 20, 10);
			mHPBg.setColor(0.2f, 0, 0);
			mHPBar = new Rectangle(10, 10, W - 20, 10);
			mHPBar.setColor(0.1f, 0.9f, 0.1f);
			mHPBar.setScaleCenter(0, 0);
		}
		attachChild(mHPBg);
		attachChild(mHPBar);
	}

	public void setHPercentDirect(float percent) {
		mHPBar.clearEntityModifiers();
		mHPBar.setScaleX(Math.max(0, percent) / 100);
	}

	/** Runs the bar to percent in ms, then runs done. */
	public void setHPercent(float percent, final Runnable done, int ms) {
		mHPBar.clearEntityModifiers();
		mHPBar.registerEntityModifier(new ScaleAtModifier(ms / 1000f, mHPBar.getScaleX(), Math.max(0, percent) / 100, 1, 1, 0, 0,
				new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
						done.run();
					}
				}));
	}

	@Override
	public boolean equals(Object o) {
		return o == this || mId != 0 && o instanceof Card && ((Card) o).mId == mId;
	}

	@Override
	public int hashCode() {
		return mId;
	}
}
