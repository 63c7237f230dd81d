package com.melvotec.fortconquere.units;

import com.melverio.andplugin.ComposedAnimatedSprite;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melvotec.fortconquere.AppContext;
import com.melvotec.fortconquere.GameActivity;
import com.melvotec.fortconquere.scenes.GameScene;
import com.melvotec.fortconquere.scenes.GameSceneTextureMgr;
import com.melvotec.fortconquere.scenes.SmartEntity;
import com.melvotec.fortconquere.stages.StageDataConstants;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.MathUtils;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * A fighter built of three races: its head gives its health, its chest its attack and reach, its
 * limbs its speed. All three grow with the stage the unit was made for and with its quality. On a
 * lane it walks from its side toward the other, fights the nearest foe within reach, else the
 * fort at the lane's end, and dies when its health is gone.
 */
public class Unit extends UnitPart {
	public static final int MAX_QUALITY = 5;
	/** Frames, at 24 a second, of an attack before the blow. */
	private static final float ATTACK_FRAMES = 6;
	/** Height of the health bar over the feet, per camp. */
	private static final int[] HEALTH_Y = { -70, -50, -85 };

	public UnitPart mUnitPartHead;
	public UnitPart mUnitPartChest;
	public UnitPart mUnitPartLimbs;
	public boolean bElite;

	/** Column on the lane, with its fraction; mPosCol is its whole part. */
	float mPos;
	private int mStage;
	private int mStoneCost;
	private int mSelectedLink = -1;
	private float mAttackTimer;
	private int mAttackCount;
	private boolean mHasModifiers;

	private final BaseSprite mShadow;
	private final Sprite mHealthBg;
	private final Sprite mHealthBar;
	private final Sprite mRadarDot;
	private BaseSprite mAttackSprite;
	private BaseSprite mExplodeSprite;
	/** Every sprite of the unit, back to front. */
	private final ArrayList<BaseSprite> mSprites = new ArrayList<BaseSprite>();

	public Unit(int headRace, int chestRace, int limbsRace, boolean isPlayer) {
		mRace = chestRace;
		mbLeftSide = isPlayer;
		mScale = 1;
		mState = UnitState.UNIT_STAND_WALKING;
		mChildParts = new ArrayList<UnitPart>();
		mShadow = new ComposedAnimatedSprite(0, 0, (PlistComposedTextureRegion) GameSceneTextureMgr.getUnitTextureRegion(chestRace, 14, isPlayer));
		mSprites.add(mShadow);
		mUnitPartLimbs = group(limbsRace, 2);
		mUnitPartChest = group(chestRace, 1);
		mUnitPartHead = group(headRace, 0);
		mChildNum = mChildParts.size();
		mHealthBg = new Sprite(0, 0, (TextureRegion) GameSceneTextureMgr.getUnitTextureRegion(chestRace, 35, isPlayer));
		mHealthBar = new Sprite(0, 0, (TextureRegion) GameSceneTextureMgr.getUnitTextureRegion(chestRace, 34, isPlayer));
		mHealthBar.setScaleCenter(0, 0);
		mHealthBg.setVisible(false);
		mHealthBar.setVisible(false);
		mSprites.add(mHealthBg);
		mSprites.add(mHealthBar);
		mRadarDot = new Sprite(0, 0, (TextureRegion) GameSceneTextureMgr.getUnitTextureRegion(chestRace, 36, isPlayer));
		setStageMatched(GameActivity.sCurrentStage);
		updateProps();
	}

	/** A group of the parts one race gives, built in PARTS order so that each finds the parts it leans on. */
	private UnitPart group(int race, int group) {
		UnitPart g = new UnitPart();
		g.mRace = race;
		g.mbLeftSide = mbLeftSide;
		g.mParent = this;
		g.mScale = 1;
		g.mState = UnitState.UNIT_STAND_WALKING;
		g.mChildParts = new ArrayList<UnitPart>();
		int camp = g.getCamp();
		for (int part : UnitMotion.PARTS[camp][group]) {
			if (UnitMotion.unitPartExist(camp, race - UnitConstants.CAMP_RACE_START[camp], part)) {
				UnitPart p = new UnitPart(race, part, mbLeftSide, g);
				g.mChildParts.add(p);
				mSprites.add(p.getSprite());
			}
		}
		g.mChildNum = g.mChildParts.size();
		mChildParts.add(g);
		return g;
	}

	@Override
	public void setStageMatched(int stage) {
		super.setStageMatched(stage);
		mStage = stage;
	}

	/** Health, attack, speed, reach and price from the races, the stage and the quality. */
	void updateProps() {
		for (UnitPart g : mChildParts) {
			g.setStageMatched(mStage);
			g.initDefaultValues();
		}
		float quality = 1 + 0.2f * getQuality();
		setKeyValues(mUnitPartHead.getInitHealth() * quality, mUnitPartChest.mDps * quality, mUnitPartLimbs.mSpeed);
		mAttackDistance = mUnitPartChest.mAttackDistance;
		mCoolDown = mUnitPartChest.mCoolDown;
		mStoneCost = Math.round(StageDataConstants.UNIT_BASE_PROPS[mRace][2] * (1 + 0.15f * getQuality()));
	}

	/**
	 * Makes this unit the evolution of three: the stage of the newest, and one quality above the
	 * best, one more when boosted and perhaps one more when lucky.
	 */
	public void setNewUnitProps(Unit head, Unit chest, Unit limbs, boolean boost, boolean lucky) {
		setStageMatched(Math.max(head.mStage, Math.max(chest.mStage, limbs.mStage)));
		int quality = Math.max(head.getQuality(), Math.max(chest.getQuality(), limbs.getQuality())) + 1;
		quality += (boost ? 1 : 0) + (lucky ? MathUtils.random(0, 1) : 0);
		setQuality(Math.min(quality, MAX_QUALITY));
		updateProps();
	}

	public void setKeyValues(float health, float attack, float speed) {
		mInitHealth = health;
		mHealth = health;
		mDps = attack;
		setSpeed(speed);
	}

	/** A unit like this one, for display. */
	Unit copy() {
		Unit u = new Unit(mUnitPartHead.mRace, mRace, mUnitPartLimbs.mRace, mbLeftSide);
		u.setStageMatched(mStage);
		u.setQuality(getQuality());
		u.bElite = bElite;
		u.mStoneCost = mStoneCost;
		u.mAttackDistance = mAttackDistance;
		u.mCoolDown = mCoolDown;
		u.setKeyValues(mInitHealth, mDps, mSpeed);
		return u;
	}

	/** A unit like this one, ready to fight. */
	public Unit deepCopy() {
		Unit u = copy();
		if (mHasModifiers) {
			u.deepCopy(this);
			u.mHasModifiers = true;
		} else {
			u.createModifiers();
		}
		return u;
	}

	/** Builds the motions, which reach a part's listeners when they end. */
	public void createModifiers() {
		createModifiers(mSpeed, false, ATTACK_FRAMES);
		addModifierListeners();
		mHasModifiers = true;
	}

	public int getStage() {
		return mStage;
	}

	public float getAttack() {
		return mDps;
	}

	public float getSpeed() {
		return mSpeed;
	}

	/** Seconds before its card can send another. */
	public float getCD() {
		return mCoolDown;
	}

	public int getStoneCost() {
		return mStoneCost;
	}

	/** Coins its death pays: more for elites and dragons. */
	int getKillCoin() {
		float coins = StageDataConstants.UNIT_BASE_PROPS[mRace][6] * StageDataConstants.getCoinIncrSpeed(mStage);
		return Math.round(bElite ? coins * 3 : coins);
	}

	public void setSelectedLink(int slot) {
		mSelectedLink = slot;
	}

	public int getSelectedLink() {
		return mSelectedLink;
	}

	boolean isAlive() {
		return mState != UnitState.UNIT_DEAD && getHealth() > 0;
	}

	/** Back to full health and standing, or dead. */
	public void setAlive(boolean alive) {
		if (alive) {
			setHealth(getInitHealth());
			reset();
			for (BaseSprite s : mSprites) {
				s.setAlpha(1);
			}
			mHealthBg.setVisible(false);
			mHealthBar.setVisible(false);
		} else {
			dead();
		}
	}

	@Override
	public void setSpritePos(float x, float y) {
		super.setSpritePos(x, y);
		mShadow.setPosition(x - mShadow.getWidth() / 2, y - mShadow.getHeight() / 2);
		mHealthBg.setPosition(x - mHealthBg.getWidth() / 2, y + HEALTH_Y[getCamp()]);
		mHealthBar.setPosition(mHealthBg);
	}

	/** Puts the unit on a lane at a column. */
	public void setPos(int col, int lane, Lane onLane) {
		mPos = col;
		mPosCol = col;
		mPosLane = lane;
		setSpritePos(Lane.colX(mPos), Lane.laneY(lane));
	}

	public void attachToScene(IEntity layer) {
		for (BaseSprite s : mSprites) {
			layer.attachChild(s);
		}
	}

	public void detachFromScene(IEntity layer) {
		for (BaseSprite s : mSprites) {
			layer.detachChild(s);
		}
	}

	/** Takes every sprite of the unit off the screen. */
	public void detachUnit() {
		for (BaseSprite s : mSprites) {
			s.detachSelf();
		}
		mRadarDot.detachSelf();
	}

	/** The unit's dot on the battle monitor, which shows the field at a fifth of its size. */
	public void updateRadarPosition() {
		if (!mRadarDot.hasParent() && GameScene.mTopUILayer != null) {
			GameScene.mTopUILayer.attachChild(mRadarDot);
		}
		mRadarDot.setPosition(276 + Lane.colX(mPos) / 5 - mRadarDot.getWidth() / 2, GameScene.RADAR_LANE_START_Y + mPosLane * 10);
	}

	public void flashRadarPoint() {
		mRadarDot.clearEntityModifiers();
		mRadarDot.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(0.15f, 1, 0),
				new AlphaModifier(0.15f, 0, 1)), 3));
	}

	/** Walks on for dt seconds. */
	void walk(float dt) {
		if (mState == UnitState.UNIT_STAND_WALKING || mState == UnitState.UNIT_STAND_ATTACKING) {
			move();
		}
		mPos = Math.max(0, Math.min(99, mPos + (mbLeftSide ? dt : -dt) * mSpeed / Lane.COL_W));
		mPosCol = (int) mPos;
		setSpritePos(Lane.colX(mPos), Lane.laneY(mPosLane));
		updateRadarPosition();
	}

	/** Fights target for dt seconds: a blow of its attack times its attack interval, once per interval. */
	void fight(UnitPart target, float dt) {
		mAttackTarget = target;
		target.mAttackHost = this;
		mAttackTimer -= dt;
		if (mAttackTimer > 0) {
			return;
		}
		float interval = StageDataConstants.UNIT_BASE_PROPS[mRace][5];
		mAttackTimer += interval;
		if (mState != UnitState.UNIT_ATTACK) {
			stand();
			attack(getCamp() == 2 ? 0 : mAttackCount++ % 2);
		}
		target.beAttacked(mDps * interval);
		if (GameScene.sAttackSoundCount < 3) {
			GameScene.sAttackSoundCount++;
			GameActivity.sSoundPlayer.playSound((int) StageDataConstants.UNIT_BASE_PROPS[mUnitPartHead.mRace][7]);
		}
	}

	@Override
	protected float beAttacked(float damage) {
		float taken = super.beAttacked(damage);
		mHealthBg.setVisible(true);
		mHealthBar.setVisible(true);
		mHealthBar.setScaleX(getInitHealth() > 0 ? getHealth() / getInitHealth() : 0);
		return taken;
	}

	/** Falls in a puff of smoke, fades and leaves the field. */
	void die() {
		dead();
		mRadarDot.detachSelf();
		// At most two deaths of a camp are heard a second.
		if (GameScene.sDieSoundCount[getCamp()]++ < 2) {
			GameActivity.sSoundPlayer.playSound(8);
		}
		IEntity layer = mShadow.getParent();
		if (layer != null) {
			AnimatedSprite smoke = new ComposedAnimatedSprite(mShadow.getX(), mShadow.getY() - 40,
					(PlistComposedTextureRegion) GameSceneTextureMgr.getUnitTextureRegion(mRace, 20, mbLeftSide));
			layer.attachChild(smoke);
			smoke.animate(80, false, new AnimatedSprite.IAnimationListener() {
				@Override
				public void onAnimationEnd(final AnimatedSprite sprite) {
					sprite.setVisible(false);
				}
			});
			mSprites.add(smoke);
		}
		for (BaseSprite s : mSprites) {
			s.registerEntityModifier(new AlphaModifier(0.8f, 1, 0));
		}
		mShadow.registerEntityModifier(new DelayModifier(0.8f, new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
				AppContext.getActivity().runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						detachUnit();
					}
				});
			}
		}));
	}

	/** The blow that flies at the foe in the arena; dragons breathe fire. */
	public BaseSprite getAttackSprite() {
		if (mAttackSprite == null) {
			mAttackSprite = effect(getCamp() == 2 ? 15 : 16);
		}
		return mAttackSprite;
	}

	/** The burst on the foe in the arena. */
	public BaseSprite getExplodeSprite() {
		if (mExplodeSprite == null) {
			mExplodeSprite = effect(getCamp() == 2 ? 41 : 17);
		}
		return mExplodeSprite;
	}

	public void attachAttackEffects(SmartEntity layer) {
		layer.attachChild(getAttackSprite());
		layer.attachChild(getExplodeSprite());
	}

	private BaseSprite effect(int part) {
		AnimatedSprite s = new ComposedAnimatedSprite(900, 500, (PlistComposedTextureRegion) GameSceneTextureMgr.getUnitTextureRegion(
				mUnitPartHead.mRace, part, true));
		s.setVisible(false);
		return s;
	}
}
