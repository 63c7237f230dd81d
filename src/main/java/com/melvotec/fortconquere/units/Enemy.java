/*
 * Builds and queues the opposing side's units for one stage. The constructor sets the shared fort
 * and fills a pool of template units and dragons, all scaled by the stage number. createAWave
 * decides how many units to make and hands that count to createATeam. createATeam deep-copies
 * random templates into five per-lane queues, and sendUnits moves at most one queued unit per lane
 * into the scene on each call. mDiffer carries over between waves and teams to keep the random
 * counts close to their average.
 */
package com.melvotec.fortconquere.units;

import com.melvotec.fortconquere.GameActivity;
import com.melvotec.fortconquere.scenes.GameScene;
import com.melvotec.fortconquere.stages.StageData;

import java.util.ArrayList;

import org.anddev.andengine.util.MathUtils;

public class Enemy {
	/**
	 * Static, so every instance shares it; each constructor replaces it with a new fort.
	 */
	protected static Fort sFort;
	protected static int[] sRaceLevels;
	//-------------------------
	protected GameScene mGameScene;
	protected StageData mStageData;
	protected int mWaveSent;
	protected int mTeamSent;
	protected int mUnitSent;
	/**
	 * Running sum of how far random counts strayed from their range midpoint; createATeam corrects
	 * by one unit and resets it once it reaches plus or minus 2.
	 */
	protected float mDiffer;
	protected int mDragonChoNum;
	protected int mUnitChoNum;
	protected ArrayList<Unit> mUnitChosen;
	protected ArrayList<Unit> mDragonChosen;
	protected int mLastLaneIndex;
	protected int mTowerNum;
	protected int mLastTeamNum;
	//创建好了，准备发出--------------
	protected ArrayList<ArrayList<Unit>> mUnitCreated;

	// ===========================================================
	// Constructor
	// ===========================================================
	public Enemy(GameScene aScene, StageData aStageData) {
		mStageData = aStageData;
		mGameScene = aScene;
		mWaveSent = 0;
		mTeamSent = 0;
		mUnitSent = 0;
		mDiffer = 0;
		// Fort level rises by one every five stages: stages 1 to 5 give 1, stage 12 gives 3.
		sFort = new Fort(aScene, (aStageData.mStage - 1) / 5 + 1, false);
		mUnitCreated = new ArrayList<ArrayList<Unit>>();
		// One queue per lane, indexed 0 to 4 to match mGameScene.mLanes.
		for (int i = 0; i < 5; ++i) {
			mUnitCreated.add(new ArrayList<Unit>());
		}
		initUnitChosen(aStageData);
	}
	protected void initUnitChosen(StageData aStageData) {
		// The pool grows by one template every 15 stages, capped at 10: stage 1 gives 4, stage 31
		// gives 6, stage 91 onward gives 10.
		mUnitChoNum = 4 + (aStageData.mStage - 1) / 15;
		if (mUnitChoNum > 10) mUnitChoNum = 10;
		mUnitChosen = new ArrayList<Unit>();
		mDragonChosen = new ArrayList<Unit>();
		int eliteNum = 1;
		if (aStageData.mStage > 15) eliteNum = mUnitChoNum - 3;
		// Elites are capped at half the pool: stage 31 gives 6 - 3 = 3 (cap 3), stage 91 gives 7,
		// cut to 5.
		if (eliteNum > mUnitChoNum / 2) eliteNum = mUnitChoNum / 2;
		//--------------------------------
		for (int i = 0; i < (mUnitChoNum + 1) / 2; ++i) {//50% Biped
			// Bipeds take the rounded-up half of the pool and quadrupeds the rounded-down half, so
			// an odd pool gets one extra biped. Up to stage 100 the top level grows slowly: stage
			// 1 adds 2, stage 100 adds (9 + 5) / 2 = 7.
			int bipedRandomLevel = UnitConstants.CAMP_RACE_START[0] - 1 + 8;
			if (GameActivity.sCurrentStage <= 100) {
				bipedRandomLevel = UnitConstants.CAMP_RACE_START[0] + ((GameActivity.sCurrentStage - 1) / 10 + 5) / 2;
			}
			int levelForUnit = MathUtils.random(0, bipedRandomLevel);
			Unit aUnit = new Unit(levelForUnit, levelForUnit, levelForUnit, false);
			reduceNewbieDifficulty(aUnit);
			aUnit.createModifiers();
			mUnitChosen.add(aUnit);
		}
		for (int i = 0; i < mUnitChoNum / 2; ++i) {
			int quadRandomLevel = UnitConstants.CAMP_RACE_START[1] - 1 + 8;
			if (GameActivity.sCurrentStage <= 100) {
				quadRandomLevel = UnitConstants.CAMP_RACE_START[1] - 1 + ((GameActivity.sCurrentStage - 1) / 10 + 6) / 2;
			}
			int levelForUnit = MathUtils.random(8, quadRandomLevel);
			Unit aUnit = new Unit(levelForUnit, levelForUnit, levelForUnit, false);
			reduceNewbieDifficulty(aUnit);
			aUnit.createModifiers();
			mUnitChosen.add(aUnit);
		}
		for (int i = 0; i < eliteNum; ++i) {
			// One formula row per ten stages, clamped to the last row; each elite draws any row
			// from 0 up to it.
			int formulaIdx = (aStageData.mStage - 1) / 10 + 1;
			if (formulaIdx >= UnitConstants.ENEMY_FORMULA.length) formulaIdx = UnitConstants.ENEMY_FORMULA.length - 1;
			int idxChest = MathUtils.random(0, formulaIdx);
			int aHealth = UnitConstants.ENEMY_FORMULA[idxChest][0];
			int anAtack = UnitConstants.ENEMY_FORMULA[idxChest][1];
			int aSpeed = UnitConstants.ENEMY_FORMULA[idxChest][2];
			Unit aUnit = new Unit(aHealth, anAtack, aSpeed, false);
			aUnit.setNewUnitProps(aUnit, aUnit, aUnit, true, true);
			aUnit.bElite = true;
			reduceNewbieDifficulty(aUnit);
			aUnit.createModifiers();

			mUnitChosen.add(aUnit);
		}
		initialDragonNum(aStageData);
		for (int i = 0; i < mDragonChoNum; ++i) {
			int lvlHealth = MathUtils.random(16, 19);
			int lvlAttack = MathUtils.random(16, 19);
			int lvlSpeed = MathUtils.random(16, 19);
			Unit aDragon;
			// The first dragon always uses its health level for all three stats. Later ones keep
			// mixed levels unless the three levels sum to a multiple of 3.
			if (i != 0) {
				if ((lvlHealth + lvlAttack + lvlSpeed) % 3 != 0) {
					aDragon = new Unit(lvlHealth, lvlAttack, lvlSpeed, false);
				} else aDragon = new Unit(lvlHealth, lvlHealth, lvlHealth, false);
			} else aDragon = new Unit(lvlHealth, lvlHealth, lvlHealth, false);
			aDragon.setNewUnitProps(aDragon, aDragon, aDragon, true, false);
			aDragon.bElite = true;
			reduceNewbieDifficulty(aDragon);
			aDragon.createModifiers();
			mDragonChosen.add(aDragon);
		}
		//===============================
	}
	protected void initialDragonNum(StageData aStageData) {
		// No dragons before stage 10. Below 300, every fifth stage gets one; higher tiers add
		// more, so stage 320 gets 2 and stage 601 gets 1.
		if (aStageData.mStage < 10) mDragonChoNum = 0;
		else if (aStageData.mStage < 300) {
			if (aStageData.mStage % 5 == 0) mDragonChoNum = 1;
			else mDragonChoNum = 0;
		} else if (aStageData.mStage < 600) {
			if (aStageData.mStage % 10 == 0) mDragonChoNum = 2;
			else if (aStageData.mStage % 5 == 0) mDragonChoNum = 1;
			else mDragonChoNum = 0;
		} else {
			if (aStageData.mStage % 10 == 0) mDragonChoNum = 3;
			else if (aStageData.mStage % 5 == 0) mDragonChoNum = 2;
			else mDragonChoNum = 1;
		}
	}
	public void attachUnits() {
    }
	public void onUpdate() {
	}
	public void sendUnits() {
		// Takes the oldest queued unit in each lane, so a lane with several units releases them
		// one call at a time.
		for (int i = 0; i < 5; ++i) {
			if(mUnitCreated.get(i).size() > 0){
				Unit aUnit = mUnitCreated.get(i).remove(0);
				mGameScene.mLanes[i].addUnit(aUnit, aUnit.mPosCol);
				// Races up to 7 draw on the biped layer and the rest on the quadruped layer.
				aUnit.attachToScene(aUnit.mUnitPartChest.mRace <= 7
						? mGameScene.mLanes[i].mBipedLayerRight
						: mGameScene.mLanes[i].mQuadLayerRight);
				aUnit.updateRadarPosition();
				aUnit.flashRadarPoint();
				mGameScene.playDragGuide(i);
			}
		}
	}
	public void createAWave() {
		// Stage 25 gives 2. Past 60 the growth slows, so stage 150 gives 4.3. Stages 161 to 200
		// are pinned at 4.4, and the cap of 8 is reached near stage 483.
		float waveAvr = 1 + (float) mStageData.mStage / 25;
		if (mStageData.mStage > 60) {
			waveAvr = 3.3f + (float)(mStageData.mStage - 60) / 90;
		}
		if (mStageData.mStage > 160 && mStageData.mStage <= 200) {
			waveAvr = 4.4f;
		}
		if (waveAvr > 8.0f) waveAvr = 8.0f;
		//==================================================
		//----------------DRAGON------------
		if ((mWaveSent % 3 == 1) && (mDragonChosen != null) && (mDragonChosen.size() > 0)) {
			GameActivity.sSoundPlayer.playSound(19, 1);
			createATeam(mDragonChoNum, mDragonChosen);
			//-------------- For Summon ---------------
			int waveNum = MathUtils.random(Math.round(waveAvr), Math.round(waveAvr * 1.25f));
			// Each dragon removes 2.5 from the escort count, truncated. With waveAvr 2 and one
			// dragon, a draw of 2 or 3 leaves 0 or 1, and 0 makes createATeam pick a small random
			// team.
			waveNum -= (int) (2.5 * mDragonChoNum);
			if (waveNum >= 0) {
				if (GameActivity.sCurrentStage % 10 == 0) { //第10、20、30关，召唤小怪抵挡
					createATeam(waveNum, mUnitChosen);
				}
			}
			// Dropping the list at stage 10 limits that stage to a single dragon wave.
			if (GameActivity.sCurrentStage == 10) mDragonChosen = null;
		} else { //---------Others--------
			int waveNum = MathUtils.random(Math.round(waveAvr), Math.round(waveAvr * 1.25f));
			createATeam(waveNum, mUnitChosen); 
			if (waveNum >= 2) {
				GameActivity.sSoundPlayer.playSound(19, 1);
			}
			// With a range of 2 to 3 the midpoint is 2.5, so a draw of 3 adds 0.5.
			mDiffer += waveNum - (Math.round(waveAvr) + Math.round(waveAvr * 1.25f)) / 2.0f;
		}
		++mWaveSent;
	}
	//-------------------------------
	public void createATeam(int aTeamNum, ArrayList<Unit> aUnitList) {
		int unitNum = 0;
		ArrayList<Unit> aProduceList = aUnitList;
		// A zero count means a small random team of 1 to maxNumber taken from mUnitChosen,
		// whatever list was passed.
		if (aTeamNum == 0) {
			int maxNumber = 2;
			if (mStageData.mStage <= 35) {
				if ((mTeamSent == 0) && (mStageData.mStage <= 10)) {
					maxNumber = 1;
				} else maxNumber = 2;
			} else if (mStageData.mStage <= 100) {
				if (mTeamSent == 0) maxNumber = 2;
				else maxNumber = 3;
			} else {
				maxNumber = 3;
			}
			// After a team of 3 or more, the next small team is held to at most 2.
			if (mLastTeamNum >= 3) maxNumber = 2;
			unitNum = MathUtils.random(1, maxNumber);
			//-----------------------------------
			mDiffer += unitNum - (float)(maxNumber + 1) / 2;
			// This correction can drop unitNum to 0, in which case no unit is made.
			if (mDiffer >= 2) {
				unitNum -= 1;				
				mDiffer = 0;
			} else if (mDiffer <= -2) {
				unitNum += 1;		
				mDiffer = 0;
			}	
			aProduceList = mUnitChosen;
		} else {
			unitNum = aTeamNum;
		}

		for (int i = 0; i < unitNum; ++i) {
			int pickID = MathUtils.random(0, aProduceList.size() - 1);
			Unit aUnit = aProduceList.get(pickID).deepCopy();
			++mUnitSent;
			// avoid picking the same lane as the previous unit
			int laneOccupied = MathUtils.random(0, 4);
			if (laneOccupied == mLastLaneIndex) {
				laneOccupied = (mLastLaneIndex + 1) % 5;
			}
			Fort aFort = getFort();
			UnitPart aTarget = aFort.mAttackTarget;
			if (aTarget != null) {
				// While the fort's target is alive and this unit's camp isn't 2, the unit is aimed
				// at the target's lane.
				if ((aTarget.mState != UnitPart.UnitState.UNIT_DEAD) && (aUnit.getCamp() != 2)) {
					laneOccupied = aTarget.mPosLane;
					//--------------- disorder the lanes----------
					if ((laneOccupied == mLastLaneIndex) && (mUnitCreated.get(laneOccupied).size() > 0) && (aTarget.getCamp() != 2)) {
						int pickLane = mGameScene.findNextFortEnemy(mLastLaneIndex);
						if ((pickLane >= 0) && (pickLane < 5)) {
							laneOccupied = pickLane;
						} else {
							laneOccupied = (laneOccupied + MathUtils.random(1, 4)) % 5;
						}
					}
				}
			}
			//==============================
			aUnit.setPos(99 , laneOccupied, mGameScene.mLanes[laneOccupied]);
			mLastLaneIndex = laneOccupied;
			mUnitCreated.get(laneOccupied).add(aUnit);
		}
		// Read by the next call when it caps maxNumber.
		mLastTeamNum = unitNum;
		++mTeamSent;
	}	
	public Fort getFort() {
		return sFort;		
	}
	public boolean lost() {
		if (sFort.mHealth <= 0) return true;
		return false;
	}
	protected void reduceNewbieDifficulty(Unit aUnit) {
		// Health is scaled by 0.8 up to stage 5, 0.9 for stages 6 to 10 and 0.95 for stages 11 to
		// 15, and left as is after that. Every caller runs this before createModifiers.
		if (mStageData.mStage > 5) {
			if (mStageData.mStage <= 10) {
				aUnit.setKeyValues(aUnit.getHealth() * 0.9f, aUnit.getAttack(), aUnit.getSpeed());
			} else if (mStageData.mStage <= 15) {
				aUnit.setKeyValues(aUnit.getHealth() * 0.95f, aUnit.getAttack(), aUnit.getSpeed());
			}
		} else {
			aUnit.setKeyValues(aUnit.getHealth() * 0.8f, aUnit.getAttack(), aUnit.getSpeed());
		}
	}
}
