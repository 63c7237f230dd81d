/*
 * Builds and hands out the textures and texture regions the battle scene draws: backgrounds,
 * forts, HUD pieces, fireball and smog effects, and unit sprites for the player's side and the
 * enemy's side. Callers set mGameActivity first. initTextures and then initTextureRegions prepare
 * the scene art. initUnitTextures and then createUnitTextureRegions load the unit atlases and cut
 * them into [race][part][side] arrays. Atlases are read from asset PNG and plist pairs through
 * PlistTexture, and regions are cut by frame name with PlistTextureRegionFactory. At draw time
 * getUnitTextureRegion maps a unit id and part index to one of these regions, deep-copying tiled
 * unit regions and some effects.
 */
package com.melvotec.fortconquere.scenes;

import android.graphics.Color;

import com.melvotec.fortconquere.AppContext;
import com.melvotec.fortconquere.GameActivity;
import com.melvotec.fortconquere.units.UnitConstants;
import com.melvotec.fortconquere.units.UnitMotion;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegionFactory;

import java.lang.reflect.Array;
import java.util.ArrayList;

import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.BaseTextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class GameSceneTextureMgr {
	// ===========================================================
	// Constants
	// ===========================================================

	protected static final String[] mBgNameStrings = { "gfx/bg/bg1",
			"gfx/bg/bg2", "gfx/bg/bg3", "gfx/bg/bg4", };

	/**
	 * Each base name in mBgNameStrings is paired with both extensions, so the background atlas and
	 * region arrays hold 4 × 2 = 8 entries, indexed as name index × 2 + extension index.
	 */
	protected static final String[] mBgNameExtStrings = { ".jpg", "_r.jpg" };
	// ===========================================================
	// Fields
	// ===========================================================
	public static ArrayList<BitmapTextureAtlas> mTexturesAL;

	/**
	 * Must be assigned before the init and loading methods run, because they read assets and the
	 * engine's managers through it.
	 */
	public static GameActivity mGameActivity;
	protected static Font mFontRsc;

	/** game scene ui start **/
	protected static BitmapTextureAtlas[] mBgTexture;
	/**
	 * Parallel to mBgTexture: createBGTextureRegions cuts region i from atlas i at its origin.
	 */
	protected static TextureRegion[] mBgTextureRegion;

	/**
	 * HUD atlas; createInGameMenuTextureRegions and createBGTextureRegions cut fort health bars,
	 * radar pieces, the pause button, cooldown masks, mine frames and the fireball icon from it.
	 */
	public static PlistTexture mMainUITexture;
	protected static BitmapTextureAtlas mFontRscTexture;
	protected static TextureRegion mFortHealthLeftTextureRegion;
	protected static TextureRegion mFortHealthRightTextureRegion;
	public static TextureRegion mFortSlashTextureRegion;
	protected static TextureRegion mFortIconLeftTextureRegion;
	protected static TextureRegion mFortIconRightTextureRegion;

	protected static TextureRegion mFortHealthBoxLeftTextureRegion;
	protected static TextureRegion mFortHealthBoxRightTextureRegion;

	public static PlistTexture mFortTexture;
	public static PlistTexture mFortTexture2;
	/**
	 * Four three-frame fort animations; entries 0 and 1 come from mFortTexture, entries 2 and 3
	 * from mFortTexture2.
	 */
	protected static PlistComposedTextureRegion[] mFortTextureRegion;

	protected static TextureRegion mStageStartTextureRegion;

	protected static TextureRegion mRadarViewTextureRegion;
	protected static TextureRegion mRadarMapTextureRegion;
	protected static TextureRegion mMainUIBottomTextureRegion;
	/**
	 * Eight regions each, all cut from the same cd.png frame but created as separate objects.
	 */
	protected static TextureRegion[] mCoolDownTextureRegion;
	protected static TextureRegion[] mDeactiveTextureRegion;
	protected static TextureRegion mRadarGreeTextureRegion;
	protected static TextureRegion mRadarRedTextureRegion;
	protected static TextureRegion mFireballIconTextureRegion;
	protected static TextureRegion mFireballCircleTextureRegion;
	public static PlistTexture mFireballTexture;
	protected static PlistComposedTextureRegion mFireballTextureRegion;
	protected static PlistComposedTextureRegion mFireballExplodeTextureRegion;

	/**
	 * Eight separately created 20-frame smog regions built from one frame list in
	 * mFireballTexture.
	 */
	protected static PlistComposedTextureRegion[] mSmogTextureRegion;

	/**
	 * Player-side unit atlases in camp order: 0 biped, 1 quad, 2 dragon.
	 */
	public static PlistTexture mLeftUnitTextures[];

	/**
	 * Enemy-side atlases in the same camp order; createCampTextureRegions indexes this by camp, so
	 * initUnitTextures must fill it before createUnitTextureRegions runs.
	 */
	public static PlistTexture mEnemyTextures[];

	protected static TextureRegion mLanesHLTextureRegion;
	protected static TextureRegion mRadarHLTextureRegion;

	protected static TextureRegion mPauseIconTextureRegion;
	protected static BitmapTextureAtlas mStagePauseTexture;

	protected static PlistComposedTextureRegion mMineRegion;
	/** game scene ui end **/

	/** unit area start **/
	public static PlistTexture mUnitBipedTexture;
	public static PlistTexture mUnitQuadTexture;
	public static PlistTexture mUnitDragonTexture;
	public static PlistTexture mEnemyBipedTexture;
	public static PlistTexture mEnemyQuadTexture;
	public static PlistTexture mEnemyDragonTexture;
	public static PlistTexture mDragonWingTextures;
	public static PlistTexture mEnemyDragonWingTexture;

	public static PlistTexture mBipidAttack22Texture;
	public static PlistTexture mBipidAttack23Texture;
	public static PlistTexture mQuadAttack22Texture;
	public static PlistTexture mQuadAttack23Texture;
	public static PlistTexture mFlyDragonAffectTexture;

	/**
	 * Single-frame unit parts indexed [race within camp][part index][side];
	 * createUnitTextureRegions sizes them per camp.
	 */
	protected static TextureRegion[][][] mBipedUnitTR;
	protected static TextureRegion[][][] mQuadUnitTR;
	protected static TextureRegion[][][] mDragonUnitTR;

	/**
	 * Animated counterparts of the TR arrays with the same indexing; for any race and part,
	 * createCampTextureRegions fills at most one of the two arrays, so getUnitTextureRegion must
	 * pick the array by part index.
	 */
	protected static TiledTextureRegion[][][] mBipedUnitTTR;
	protected static TiledTextureRegion[][][] mQuadUnitTTR;
	protected static TiledTextureRegion[][][] mDragonUnitTTR;

	protected static TextureRegion mUnitHealthTextureRegion;

	protected static TextureRegion mUnitHealthBgTextureRegion;

	protected static PlistComposedTextureRegion mGhostTextureRegion;

	protected static PlistComposedTextureRegion mDieEffectTextureRegion;
	protected static PlistComposedTextureRegion mDieBloodTextureRegion;
	/** unit area end **/
	protected static final StringBuffer mStringBuffer = new StringBuffer();
	/**
	 * Filtering and premultiplied alpha used by every unit atlas loaded in initCommonUnitTexture
	 * and initUnitTextures.
	 */
	private static final TextureOptions sUnitTextureOption = TextureOptions.BILINEAR_PREMULTIPLYALPHA;

	// The last index of each region array is 0 for the player's copy and 1 for the enemy's.
	protected static void createCampTextureRegions(PlistTexture texture,
			TextureRegion[][][] textureRegion,
			TiledTextureRegion[][][] tiledTextureRegion, int camp,
			int raceLength, int partLength) {
		// Walks each race and part of one camp and skips parts UnitMotion reports as absent. For
		// the rest it fills either a single-frame region or a tiled animation for both sides. The
		// part index decides the frame naming scheme and the source atlas. Each animated branch
		// ends in continue, so the single-frame code at the bottom runs only for parts that fall
		// through.
		String[] names;
		// Both name tables are indexed by camp, then by race i or part j; raceLength and
		// partLength must not exceed their lengths.
		String[] unitFileNames = UnitConstants.sCampRaceNames[camp];
		String[] aniNames = UnitConstants.sCampPartNames[camp];

		int i, j, k;
		for (i = 0; i < raceLength; i++) {
			for (j = 0; j < partLength; j++) {

				if (!UnitMotion.unitPartExist(camp, i, j)) {
					continue;
				}

				// mStringBuffer is a shared static scratch buffer reset for each part; it holds
				// the single-frame name <race>_<part>.png used by the fall-through path.
				mStringBuffer.setLength(0);
				mStringBuffer.append(unitFileNames[i]).append('_')
						.append(aniNames[j]).append(".png");
				// Since && binds tighter than ||, part 3 is animated for biped races with tail
				// type 2, for quad races whose global index (CAMP_RACE_START plus i) is not 15,
				// and for every dragon race; all other part 3 cases fall through to the
				// single-frame path.
				if (j == 3) {
					if (camp == 0
							&& UnitConstants.sBipudTailType[i] == 2
							|| (camp == 1 && (UnitConstants.CAMP_RACE_START[camp]
									+ i != 15))
							|| camp == 2) {
						// Six frames named <race>_<part>_1.png to _6.png, looked up in both the
						// player atlas and the enemy atlas.
						names = new String[6];
						for (k = 0; k < 6; k++) {
							names[k] = new StringBuilder()
									.append(unitFileNames[i])
									.append("_")
									.append(aniNames[j])
									.append("_")
									.append((k + 1)).append(".png").toString();
						}
						tiledTextureRegion[i][j][1] = PlistTextureRegionFactory
								.createComposedFromAsset(
										mEnemyTextures[camp], names);
						tiledTextureRegion[i][j][0] = PlistTextureRegionFactory
								.createComposedFromAsset(texture, names);
						continue;
					}
				} else if (j == 24
						|| j == 25
						|| (j == 26 && camp == 1)) {

					// Eight frames are named, and firstSixNames keeps only the first six, which are used
					// for part 26 and for dragon wings. Only quad part 26 takes this branch; in
					// other camps, part 26 takes the single-frame path.
					names = new String[8];
					String[] firstSixNames = new String[6];
					for (k = 0; k < 8; k++) {
						names[k] = new StringBuilder()
								.append(unitFileNames[i]).append("_")
								.append(aniNames[j]).append("_").append((k + 1))
								.append(".png").toString();
						if (k < 6) {
							firstSixNames[k] = names[k];
						}
					}

					// Quad part 26 uses only frames 1 to 6, from both camp atlases.
					if (j == 26) {
						tiledTextureRegion[i][j][0] = PlistTextureRegionFactory
								.createComposedFromAsset(texture, firstSixNames);
						tiledTextureRegion[i][j][1] = PlistTextureRegionFactory
								.createComposedFromAsset(
										mEnemyTextures[camp], firstSixNames);
						continue;
					}

					// The race whose global index is 12 gets all eight frames from its camp
					// atlases. Other dragon races take six frames from the separate wing atlases.
					// Other quad races get no region for parts 24 and 25.
					if (i == (12 - UnitConstants.CAMP_RACE_START[camp])) {
						tiledTextureRegion[i][j][0] = PlistTextureRegionFactory
								.createComposedFromAsset(texture, names);
						tiledTextureRegion[i][j][1] = PlistTextureRegionFactory
								.createComposedFromAsset(
										mEnemyTextures[camp], names);
					} else if (camp == 2) {
						tiledTextureRegion[i][j][0] = PlistTextureRegionFactory
								.createComposedFromAsset(
										mDragonWingTextures, firstSixNames);
						tiledTextureRegion[i][j][1] = PlistTextureRegionFactory
								.createComposedFromAsset(
										mEnemyDragonWingTexture, firstSixNames);
					}

					continue;
				} else if (j == 15) {
					// In the biped camp only race 3 gets a part 15 animation: two fixed frames
					// from the biped attack 2-2 atlas, used for both sides. The quad camp gets
					// nothing, and the dragon camp reads frames from mFlyDragonAffectTexture.
					if (camp == 0) {
						if (i == 3) {
							names = new String[] { "Gorilla_attack_1_1.png",
									"Gorilla_attack_1_2.png", };
							tiledTextureRegion[i][j][0] = PlistTextureRegionFactory
									.createComposedFromAsset(
											mBipidAttack22Texture, names);
							tiledTextureRegion[i][j][1] = PlistTextureRegionFactory
									.createComposedFromAsset(
											mBipidAttack22Texture, names);
						}
					} else if (camp != 1) {
						int frameCount;
						// Global race 17 has four frames, and every other dragon race has six.
						if ((UnitConstants.CAMP_RACE_START[camp] + i) == 17) {
							frameCount = 4;
						} else {
							frameCount = 6;
						}
						names = new String[frameCount];
						for (k = 0; k < frameCount; k++) {

							names[k] = new StringBuilder()
									.append(unitFileNames[i]).append("_")
									.append(aniNames[j]).append("_")
									.append((k + 1)).append(".png").toString();
						}
						tiledTextureRegion[i][j][0] = PlistTextureRegionFactory
								.createComposedFromAsset(
										mFlyDragonAffectTexture, names);
						// The enemy side gets a deep copy of the player's region instead of a
						// lookup in an enemy atlas, since both use the one effect atlas.
						tiledTextureRegion[i][j][1] = tiledTextureRegion[i][j][0]
								.deepCopy();
					}
					continue;
				} else if (j == 14) {
					if (camp == 2) {
						// Dragons take their shadow from the biped atlas and share it between
						// sides through a deep copy; other camps read shadow.png from their own
						// player and enemy atlases.
						tiledTextureRegion[i][j][0] = PlistTextureRegionFactory
								.createComposedFromAsset(
										mUnitBipedTexture,
										"shadow.png");
						tiledTextureRegion[i][j][1] = tiledTextureRegion[i][j][0]
								.deepCopy();
						continue;
					}
					tiledTextureRegion[i][j][0] = PlistTextureRegionFactory
							.createComposedFromAsset(texture,
									"shadow.png");
					tiledTextureRegion[i][j][1] = PlistTextureRegionFactory
							.createComposedFromAsset(
									mEnemyTextures[camp],
									"shadow.png");
					continue;
				} else if (j == 16) {
					if (camp == 0) {
						// Frame count per biped race for part 16; for example, race 1 gets 6
						// names, <race>_attack_2_2_1.png to _6.png. Both sides read
						// mBipidAttack22Texture.
						final int[] raceAttackType = { 2, 6, 3, 5, 2, 4, 4, 6 };
						names = new String[raceAttackType[i]];
						for (k = 0; k < raceAttackType[i]; k++) {
							names[k] = new StringBuilder()
									.append(unitFileNames[i])
									.append("_attack_2_2_").append((k + 1))
									.append(".png").toString();
						}
						tiledTextureRegion[i][j][0] = PlistTextureRegionFactory
								.createComposedFromAsset(
										mBipidAttack22Texture, names);
						tiledTextureRegion[i][j][1] = PlistTextureRegionFactory
								.createComposedFromAsset(
										mBipidAttack22Texture, names);
					} else if (camp == 1) {
						// Same scheme for quad races, read from mQuadAttack22Texture; for example,
						// race 4 gets 6 frames. Dragons get no part 16.
						final int[] raceAttackType = { 4, 2, 2, 2, 6, 4, 2, 2 };
						names = new String[raceAttackType[i]];
						for (k = 0; k < raceAttackType[i]; k++) {
							names[k] = new StringBuilder()
									.append(unitFileNames[i])
									.append("_attack_2_2_").append((k + 1))
									.append(".png").toString();
						}
						tiledTextureRegion[i][j][0] = PlistTextureRegionFactory
								.createComposedFromAsset(mQuadAttack22Texture,
										names);
						tiledTextureRegion[i][j][1] = PlistTextureRegionFactory
								.createComposedFromAsset(mQuadAttack22Texture,
										names);
					}
					continue;
				} else if (j == 17) {
					if (camp == 0) {
						if (i == 0) {
							// Biped race 0 has eight attack 2-3 frames, and the other races have
							// six.
							names = new String[8];
							for (k = 0; k < 8; k++) {
								names[k] = new StringBuilder()
										.append(unitFileNames[i])
										.append("_attack_2_3_")
										.append((k + 1)).append(".png")
										.toString();
							}
						} else {
							names = new String[6];
							for (k = 0; k < 6; k++) {
								// Race 3 repeats its single unnumbered frame in all six slots, so
								// every tile shows the same image.
								if (i == 3) {
									names[k] = new StringBuilder()
											.append(unitFileNames[i])
											.append("_attack_2_3.png")
											.toString();
								} else {
									names[k] = new StringBuilder()
											.append(unitFileNames[i])
											.append("_attack_2_3_")
											.append((k + 1)).append(".png")
											.toString();
								}

							}
						}
						// Race 1 reads these frames from the attack 2-2 atlas, and the other races
						// read them from the attack 2-3 atlas.
						tiledTextureRegion[i][j][0] = PlistTextureRegionFactory
								.createComposedFromAsset(
										i == 1 ? mBipidAttack22Texture
												: mBipidAttack23Texture, names);
						tiledTextureRegion[i][j][1] = PlistTextureRegionFactory
								.createComposedFromAsset(
										i == 1 ? mBipidAttack22Texture
												: mBipidAttack23Texture, names);
					} else if (camp == 1) {
						// Quad races with global index 9 or 11 get nine frames from the attack 2-2
						// atlas.
						if ((UnitConstants.CAMP_RACE_START[camp] + i) == 11
								|| (UnitConstants.CAMP_RACE_START[camp] + i) == 9) {
							names = new String[9];
							for (k = 0; k < 9; k++) {

								// Frame names are built from unitFileNames[1] for either of the
								// two matching races, so both get the same nine frame names.
								names[k] = new StringBuilder()
										.append(unitFileNames[1])
										.append("_attack_2_3_").append((k + 1))
										.append(".png").toString();
							}
							tiledTextureRegion[i][j][0] = PlistTextureRegionFactory
									.createComposedFromAsset(
											mQuadAttack22Texture, names);
							tiledTextureRegion[i][j][1] = PlistTextureRegionFactory
									.createComposedFromAsset(
											mQuadAttack22Texture, names);
							continue;
						}
						// The remaining quad races get six frames from the attack 2-3 atlas.
						names = new String[6];
						for (k = 0; k < 6; k++) {
							names[k] = new StringBuilder()
									.append(unitFileNames[i])
									.append("_attack_2_3_").append((k + 1))
									.append(".png").toString();
						}
						tiledTextureRegion[i][j][0] = PlistTextureRegionFactory
								.createComposedFromAsset(mQuadAttack23Texture,
										names);
						tiledTextureRegion[i][j][1] = PlistTextureRegionFactory
								.createComposedFromAsset(mQuadAttack23Texture,
										names);
					}
					continue;
				} else if (j == 18) {
					// Part 18 is a seven-frame animation, Blood_1.png to Blood_7.png, taken from
					// the biped atlas for every camp and both sides.
					names = new String[7];
					for (k = 0; k < 7; k++) {
						names[k] = "Blood_" + (k + 1) + ".png";
					}
					tiledTextureRegion[i][j][0] = PlistTextureRegionFactory
							.createComposedFromAsset(mUnitBipedTexture, names);
					tiledTextureRegion[i][j][1] = PlistTextureRegionFactory
							.createComposedFromAsset(mUnitBipedTexture, names);
					continue;
				} else if (j == 19
						|| j == 20
						|| j == 21) {
					// Parts 19 to 21 get no per-unit region; getUnitTextureRegion returns shared
					// ghost, death effect and death blood regions for them before it looks at the
					// unit id.
					continue;
				}

				// Fall-through path: one frame named by mStringBuffer, from the camp atlas for
				// side 0 and the enemy atlas for side 1.
				textureRegion[i][j][0] = PlistTextureRegionFactory
						.createFromAsset(texture, mStringBuffer.toString());

				textureRegion[i][j][1] = PlistTextureRegionFactory
						.createFromAsset(mEnemyTextures[camp],
								mStringBuffer.toString());
			}

		}
	}

	/**
	 * Cuts the HUD pieces from mMainUITexture; loadCommonTextures creates that atlas, so this must
	 * run after initTextures.
	 */
	private static void createInGameMenuTextureRegions() {
		mMainUIBottomTextureRegion = PlistTextureRegionFactory
				.createFromAsset(mMainUITexture, "bottom_base.png");
		mStageStartTextureRegion = PlistTextureRegionFactory.createFromAsset(
				mMainUITexture, "z_stage_big.png");
		mRadarMapTextureRegion = PlistTextureRegionFactory.createFromAsset(
				mMainUITexture, "battle_moniter.png");
		mRadarViewTextureRegion = PlistTextureRegionFactory.createFromAsset(
				mMainUITexture, "minitor_screen_box.png");
		mRadarGreeTextureRegion = PlistTextureRegionFactory.createFromAsset(
				mMainUITexture, "monitor_unit_left.png");
		mRadarRedTextureRegion = PlistTextureRegionFactory.createFromAsset(
				mMainUITexture, "monitor_unit_right.png");
		mFortIconLeftTextureRegion = PlistTextureRegionFactory.createFromAsset(
				mMainUITexture, "fort_icon_left.png");
		mFortIconRightTextureRegion = PlistTextureRegionFactory
				.createFromAsset(mMainUITexture, "fort_icon_right.png");
		mFortHealthBoxLeftTextureRegion = PlistTextureRegionFactory
				.createFromAsset(mMainUITexture, "health_box_left.png");
		mFortHealthBoxRightTextureRegion = PlistTextureRegionFactory
				.createFromAsset(mMainUITexture, "health_box_right.png");
		mFortHealthLeftTextureRegion = PlistTextureRegionFactory
				.createFromAsset(mMainUITexture, "health_left.png");
		mFortHealthRightTextureRegion = PlistTextureRegionFactory
				.createFromAsset(mMainUITexture, "health_right.png");
		mFortSlashTextureRegion = PlistTextureRegionFactory.createFromAsset(
				mMainUITexture, "health_slash.png");
		mPauseIconTextureRegion = PlistTextureRegionFactory.createFromAsset(
				mMainUITexture, "btn_pause.png");
		mLanesHLTextureRegion = PlistTextureRegionFactory.createFromAsset(
				mMainUITexture, "lane_hl.png");
		mRadarHLTextureRegion = PlistTextureRegionFactory.createFromAsset(
				mMainUITexture, "monitor_lane_hl.png");

		// One cooldown region and one deactivation region per slot for eight slots; each slot gets
		// its own region objects even though all use cd.png.
		mCoolDownTextureRegion = new TextureRegion[8];
		mDeactiveTextureRegion = new TextureRegion[8];

		for (int i = 0; i < 8; i++) {
			mCoolDownTextureRegion[i] = PlistTextureRegionFactory
					.createFromAsset(mMainUITexture, "cd.png");
			mDeactiveTextureRegion[i] = PlistTextureRegionFactory
					.createFromAsset(mMainUITexture, "cd.png");
		}

		// Five-frame mine animation, mine_01.png to mine_05.png.
		mMineRegion = PlistTextureRegionFactory.createComposedFromAsset(
				mMainUITexture, "mine_01.png", "mine_02.png", "mine_03.png",
				"mine_04.png", "mine_05.png");
	}

	/**
	 * Sizes the per-camp arrays and calls createCampTextureRegions once per camp: biped with 8
	 * races and 23 parts, quad with 8 and 27, dragon with 4 and 32. Then it cuts the shared health
	 * bar and death regions. Every atlas it reads is created by initUnitTextures, which must run
	 * first.
	 */
	public static void createUnitTextureRegions() {
		int camp = 0;
		// Array.newInstance builds rectangular [race][part][2] arrays; any slot
		// createCampTextureRegions does not fill stays null.
		mBipedUnitTR = (TextureRegion[][][]) Array.newInstance(
				TextureRegion.class, 8, 23, 2);
		mBipedUnitTTR = (TiledTextureRegion[][][]) Array.newInstance(
				TiledTextureRegion.class, 8, 23, 2);
		createCampTextureRegions(mUnitBipedTexture, mBipedUnitTR, mBipedUnitTTR, camp,
				8, 23);

		camp++;
		mQuadUnitTR = (TextureRegion[][][]) Array.newInstance(
				TextureRegion.class, 8, 27, 2);
		mQuadUnitTTR = (TiledTextureRegion[][][]) Array.newInstance(
				TiledTextureRegion.class, 8, 27, 2);
		createCampTextureRegions(mUnitQuadTexture, mQuadUnitTR, mQuadUnitTTR, camp,
				8, 27);

		camp++;
		mDragonUnitTR = (TextureRegion[][][]) Array.newInstance(
				TextureRegion.class, 4, 32, 2);
		mDragonUnitTTR = (TiledTextureRegion[][][]) Array.newInstance(
				TiledTextureRegion.class, 4, 32, 2);
		createCampTextureRegions(mUnitDragonTexture, mDragonUnitTR, mDragonUnitTTR,
				camp, 4, 32);

		mUnitHealthTextureRegion = PlistTextureRegionFactory
				.createFromAsset(mUnitBipedTexture, "unit_health.png");

		mUnitHealthBgTextureRegion = PlistTextureRegionFactory
				.createFromAsset(mUnitBipedTexture, "blood_bg.png");

		// Single-frame ghost and death blood regions, returned shared to all units by
		// getUnitTextureRegion for parts 19 and 21.
		mGhostTextureRegion = PlistTextureRegionFactory
				.createComposedFromAsset(mFlyDragonAffectTexture, "ghost.png");
		mDieBloodTextureRegion = PlistTextureRegionFactory
				.createComposedFromAsset(mFlyDragonAffectTexture, "blood.png");
		// Death effect frames are named "death effect_1.png" to "death effect_5.png", with a space
		// in the base name.
		String[] names = new String[5];
		for (int i = 0; i < 5; i++) {
			names[i] = new StringBuilder().append("death effect").append("_")
					.append((i + 1)).append(".png").toString();
		}
		mDieEffectTextureRegion = PlistTextureRegionFactory
				.createComposedFromAsset(mFlyDragonAffectTexture, names);
	}

	/**
	 * Maps a global unit id and part index to a region for the player's side (isPlayer true) or
	 * the enemy's. A fixed set of effect and HUD part indices is served first, whatever the unit
	 * id. Other parts read the camp arrays: ids 0 to 7 are biped, 8 to 15 quad and 16 to 19
	 * dragon.
	 */
	public static BaseTextureRegion getUnitTextureRegion(int unitId,
			int partIndex, boolean isPlayer) {

		// These special parts are checked before the unit id, so they never reach the camp arrays;
		// 34 and 35 are the unit health bar and its background.
		if (partIndex == 34) {
			return mUnitHealthTextureRegion;
		} else if (partIndex == 35) {
			return mUnitHealthBgTextureRegion;
		} else if (partIndex == 100) {
			// Fort health bars, fireball, fireball explosion and death effect come back as deep
			// copies, giving each caller a separate object; the other special parts return one
			// shared instance.
			return isPlayer ? mFortHealthLeftTextureRegion.deepCopy()
					: mFortHealthRightTextureRegion.deepCopy();
		} else if (partIndex == 40) {
			return mFireballTextureRegion.deepCopy();
		} else if (partIndex == 41) {
			return mFireballExplodeTextureRegion.deepCopy();
		} else if (partIndex == 43) {
			return mFireballCircleTextureRegion;
		} else if (partIndex == 36) {
			return isPlayer ? mRadarGreeTextureRegion : mRadarRedTextureRegion;
		} else if (partIndex == 19) {
			return mGhostTextureRegion;
		} else if (partIndex == 20) {
			return mDieEffectTextureRegion.deepCopy();
		} else if (partIndex == 21) {
			return mDieBloodTextureRegion;
		} else if (unitId < 8) {
			// Must match the biped parts createCampTextureRegions builds as tiled; tiled regions
			// are deep-copied so each sprite holds its own copy with its own tile index.
			if ((partIndex == 3 && UnitConstants.sBipudTailType[unitId] == 2)
					|| partIndex == 18
					|| partIndex == 16
					|| partIndex == 17
					|| partIndex == 15
					|| partIndex == 14) {
				return mBipedUnitTTR[unitId][partIndex][isPlayer ? 0
						: 1].deepCopy();
			}
			// Single-frame regions are returned shared, not copied.
			return mBipedUnitTR[unitId][partIndex][isPlayer ? 0
					: 1];
		} else if (unitId >= 8
				&& unitId <= 15) {
			// This list must match the parts createCampTextureRegions builds as tiled for camp 1.
			// Other parts come from the single-frame array, as race 15's tail does.
			if ((partIndex == 3 && unitId != 15)
					|| partIndex == 24
					|| partIndex == 25
					|| partIndex == 26
					|| partIndex == 14
					|| partIndex == 16
					|| partIndex == 17
					|| partIndex == 18) {
				// Quad arrays are indexed from 0, so unit id 8 reads race 0.
				return mQuadUnitTTR[unitId - 8][partIndex][isPlayer ? 0
						: 1].deepCopy();
			}
			
			return mQuadUnitTR[unitId - 8][partIndex][isPlayer ? 0
					: 1];
		} else if (unitId >= 16
				&& unitId <= 19) {
			// Matches the dragon parts createCampTextureRegions builds as tiled: 3, 24, 25, 15, 14
			// and 18; for example, unit 17 with part 15 reads mDragonUnitTTR[1][15].
			if (partIndex == 3
					|| partIndex == 24
					|| partIndex == 25
					|| partIndex == 15
					|| partIndex == 14
					|| partIndex == 18) {
				return mDragonUnitTTR[unitId - 16][partIndex][isPlayer ? 0
						: 1].deepCopy();
			}
			return mDragonUnitTR[unitId - 16][partIndex][isPlayer ? 0
					: 1];
		}
		// Reached only for unit ids above 19 that matched no special part.
		return null;
	}

	/**
	 * Loads four player-side unit atlases (biped, quad, dragon and dragon wing) into the engine at
	 * once and records the first three in mLeftUnitTextures by camp; none of them are added to
	 * mTexturesAL.
	 */
	public static void initCommonUnitTexture() {
		if (mTexturesAL == null) {
			mTexturesAL = new ArrayList<BitmapTextureAtlas>();
		}

		mUnitBipedTexture = PlistTexture.getPlistTexture(
				mGameActivity.getAssets(), "gfx/unit/biped/",
				"biped.png", "biped.plist", sUnitTextureOption);

		mUnitQuadTexture = PlistTexture.getPlistTexture(
				mGameActivity.getAssets(), "gfx/unit/quad/",
				"quad.png", "quad.plist", sUnitTextureOption);

		mUnitDragonTexture = PlistTexture.getPlistTexture(
				mGameActivity.getAssets(), "gfx/unit/dragon/",
				"fly_dragon.png", "fly_dragon.plist", sUnitTextureOption);

		mDragonWingTextures = PlistTexture.getPlistTexture(
				mGameActivity.getAssets(), "gfx/unit/dragon/",
				"dragon_wing.png", "dragon_wing.plist", sUnitTextureOption);

		final TextureManager tm = mGameActivity.getEngine()
				.getTextureManager();

		tm.loadTexture(mUnitBipedTexture);
		tm.loadTexture(mUnitQuadTexture);
		tm.loadTexture(mUnitDragonTexture);
		tm.loadTexture(mDragonWingTextures);

		mLeftUnitTextures = new PlistTexture[] { mUnitBipedTexture,
				mUnitQuadTexture, mUnitDragonTexture };

	}

	/**
	 * Cuts the background, fort, fireball and HUD regions from atlases made by initTextures, which
	 * must run first.
	 */
	public static void initTextureRegions() {

		createBGTextureRegions();
		createInGameMenuTextureRegions();
	}

	/**
	 * Creates the background, fort, HUD, pause and fireball atlases; mTexturesAL is created only
	 * when missing, so each repeated call appends five more entries to the same list.
	 */
	public static void initTextures() {

		if (mTexturesAL == null) {
			mTexturesAL = new ArrayList<BitmapTextureAtlas>();
		}

		loadCommonTextures();
	}

	/**
	 * Creates and loads the HUD font, then the unit atlases: player-side ones through
	 * initCommonUnitTexture, then the attack, effect and enemy atlases, all loaded into the engine
	 * in this call.
	 */
	public static void initUnitTextures() {
		// Glyph atlas for the font; the font draws at size 24, antialiased, in rgb(11, 249, 255),
		// and both atlas and font are registered with the engine's managers below.
		mFontRscTexture = new BitmapTextureAtlas(512, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFontRsc = new Font(mFontRscTexture, AppContext.getTypeFace(
				2, false), 24, true, Color.rgb(
				11, 249, 255));
		mGameActivity.getEngine().getTextureManager()
				.loadTexture(mFontRscTexture);
		mGameActivity.getEngine().getFontManager().loadFont(mFontRsc);

		if (mTexturesAL == null) {
			mTexturesAL = new ArrayList<BitmapTextureAtlas>();
		}
		initCommonUnitTexture();

		mBipidAttack22Texture = PlistTexture.getPlistTexture(
				mGameActivity.getAssets(), "gfx/unit/biped/",
				"biped_attack_2_2.png", "biped_attack_2_2.plist", sUnitTextureOption);

		mBipidAttack23Texture = PlistTexture.getPlistTexture(
				mGameActivity.getAssets(), "gfx/unit/biped/",
				"biped_attack_2_3.png", "biped_attack_2_3.plist", sUnitTextureOption);

		mQuadAttack22Texture = PlistTexture.getPlistTexture(
				mGameActivity.getAssets(), "gfx/unit/quad/",
				"quad_attack_2_2.png", "quad_attack_2_2.plist", sUnitTextureOption);

		mQuadAttack23Texture = PlistTexture.getPlistTexture(
				mGameActivity.getAssets(), "gfx/unit/quad/",
				"quad_attack_2_3.png", "quad_attack_2_3.plist", sUnitTextureOption);

		mFlyDragonAffectTexture = PlistTexture.getPlistTexture(
				mGameActivity.getAssets(), "gfx/unit/dragon/",
				"dragon_attack.png", "dragon_attack.plist", sUnitTextureOption);

		mEnemyBipedTexture = PlistTexture
				.getPlistTexture(mGameActivity.getAssets(), "gfx/unit/biped/",
						"enemy_biped.png", "enemy_biped.plist", sUnitTextureOption);

		mEnemyQuadTexture = PlistTexture
				.getPlistTexture(mGameActivity.getAssets(), "gfx/unit/quad/",
						"enemy_quad.png", "enemy_quad.plist", sUnitTextureOption);

		mEnemyDragonTexture = PlistTexture.getPlistTexture(
				mGameActivity.getAssets(), "gfx/unit/dragon/",
				"enemy_dragon.png", "enemy_dragon.plist", sUnitTextureOption);

		mEnemyDragonWingTexture = PlistTexture.getPlistTexture(
				mGameActivity.getAssets(), "gfx/unit/dragon/",
				"enemy_dragon_wing.png", "enemy_dragon_wing.plist", sUnitTextureOption);

		mEnemyTextures = new PlistTexture[] { mEnemyBipedTexture,
				mEnemyQuadTexture, mEnemyDragonTexture };

		final TextureManager tm = mGameActivity.getEngine()
				.getTextureManager();

		tm.loadTexture(mBipidAttack22Texture);
		tm.loadTexture(mBipidAttack23Texture);

		tm.loadTexture(mQuadAttack22Texture);
		tm.loadTexture(mQuadAttack23Texture);

		tm.loadTexture(mFlyDragonAffectTexture);

		tm.loadTexture(mEnemyBipedTexture);
		tm.loadTexture(mEnemyQuadTexture);
		tm.loadTexture(mEnemyDragonTexture);
		tm.loadTexture(mEnemyDragonWingTexture);
	}

	/** game scene creat area start **/

	protected static void createBGTextureRegions() {

		// Requires mBgTexture from loadCommonTextures, with one atlas per region.
		mBgTextureRegion = new TextureRegion[mBgNameStrings.length
				* mBgNameExtStrings.length];
		for (int i = 0; i < mBgNameStrings.length * mBgNameExtStrings.length; i++) {
			// Index i selects base name i / 2 and extension i % 2; for example, i = 5 gives
			// gfx/bg/bg3 plus _r.jpg, loaded into the 512×512 atlas mBgTexture[5] at its origin.
			mBgTextureRegion[i] = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(mBgTexture[i], mGameActivity,
							mBgNameStrings[i / mBgNameExtStrings.length]
									+ mBgNameExtStrings[i
											% mBgNameExtStrings.length], 0,
							0);
		}

		mFortTextureRegion = new PlistComposedTextureRegion[4];
		for (int f = 0; f < mFortTextureRegion.length; f++) {
			// For example, f = 2 reads castle_3_1.png to castle_3_3.png from mFortTexture2.
			final PlistTexture plistTexture = f <= 1 ? mFortTexture
					: mFortTexture2;
			final String[] names = new String[] {
					"castle_" + (f + 1) + "_1.png",
					"castle_" + (f + 1) + "_2.png",
					"castle_" + (f + 1) + "_3.png", };
			mFortTextureRegion[f] = PlistTextureRegionFactory
					.createComposedFromAsset(plistTexture, names);
		}

		// createInGameMenuTextureRegions, which initTextureRegions runs after this method, assigns
		// both fort health fields again from the same frames, so its regions are the ones kept.
		mFortHealthLeftTextureRegion = PlistTextureRegionFactory
				.createFromAsset(mMainUITexture, "health_left.png");

		mFortHealthRightTextureRegion = PlistTextureRegionFactory
				.createFromAsset(mMainUITexture, "health_right.png");

		mFireballIconTextureRegion = PlistTextureRegionFactory.createFromAsset(
				mMainUITexture, "fireball.png");

		mFireballCircleTextureRegion = PlistTextureRegionFactory
				.createFromAsset(mMainUITexture, "circle.png");

		// The literal "0" prefix holds because frame counts stay below 10: four flight frames
		// fire_01 to fire_04 here, and nine explosion frames fire_lv3_01 to fire_lv3_09 below.
		String[] fireText = new String[4];
		for (int i = 0; i < fireText.length; i++) {
			fireText[i] = "fire_0" + (i + 1) + ".png";
		}
		mFireballTextureRegion = PlistTextureRegionFactory
				.createComposedFromAsset(mFireballTexture, fireText);
		String[] explodeText = new String[9];
		for (int i = 0; i < explodeText.length; i++) {
			explodeText[i] = "fire_lv3_0" + (i + 1) + ".png";
		}
		mFireballExplodeTextureRegion = PlistTextureRegionFactory
				.createComposedFromAsset(mFireballTexture, explodeText);

		// Each of the eight entries is created separately from the same 20 names, y_1.png to
		// y_20.png, rather than sharing one region.
		mSmogTextureRegion = new PlistComposedTextureRegion[8];
		String[] smogText = new String[20];
		for (int i = 0; i < smogText.length; i++) {
			smogText[i] = "y_" + (i + 1) + ".png";
		}
		for (int i = 0; i < mSmogTextureRegion.length; i++) {
			mSmogTextureRegion[i] = PlistTextureRegionFactory
					.createComposedFromAsset(mFireballTexture, smogText);
		}
	}

	/** game scene creat area end **/

	private static void loadCommonTextures() {
		// The eight background atlases start empty; createBGTextureRegions later loads one image
		// into each.
		mBgTexture = new BitmapTextureAtlas[mBgNameStrings.length
				* mBgNameExtStrings.length];
		for (int i = 0; i < mBgNameStrings.length * mBgNameExtStrings.length; i++) {
			// Even indices hold the .jpg images in 1024×512 atlases, and odd indices hold the
			// _r.jpg images in 512×512 atlases.
			if (i % mBgNameExtStrings.length == 0) {

				mBgTexture[i] = new BitmapTextureAtlas(1024, 512,
						TextureOptions.BILINEAR);
			} else {
				mBgTexture[i] = new BitmapTextureAtlas(512, 512,
						TextureOptions.BILINEAR);
			}
		}

		// Fort, HUD and fireball atlases are read from asset PNG and plist pairs; this method
		// collects them in mTexturesAL below instead of passing them to the texture manager.
		mFortTexture = PlistTexture.getPlistTexture(mGameActivity.getAssets(),
				"gfx/bg/",
				"forts.png", "forts.plist", TextureOptions.BILINEAR);

		mFortTexture2 = PlistTexture.getPlistTexture(mGameActivity.getAssets(),
				"gfx/bg/",
				"forts2.png", "forts2.plist", TextureOptions.BILINEAR);

		mMainUITexture = PlistTexture.getPlistTexture(
				mGameActivity.getAssets(), "gfx/game_common/",
				"gamescene_ui.png", "gamescene_ui.plist",
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		mStagePauseTexture = new BitmapTextureAtlas(512, 512,
				TextureOptions.BILINEAR);

		mFireballTexture = PlistTexture.getPlistTexture(
				mGameActivity.getAssets(), "gfx/unit/",
				"holy_fire.png", "holy_fire.plist",
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Only these five atlases are collected; the background atlases and the unit atlases are
		// not added to mTexturesAL.
		mTexturesAL.add(mMainUITexture);
		mTexturesAL.add(mFortTexture);
		mTexturesAL.add(mFortTexture2);
		mTexturesAL.add(mStagePauseTexture);
		mTexturesAL.add(mFireballTexture);

	}

}
