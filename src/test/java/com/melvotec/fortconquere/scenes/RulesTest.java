/*
 * Drives the lane battler through the FortRun harness and checks its rules against scene and
 * player state: unit cost growth, a lane fight, the stage reward, shop and upgrade caps, stamina
 * refill and arena blows. Each test calls veteran (some also prefs) before start, reaches a scene
 * with battle, taps or drags, lets frames pass with step, then reads fields of the scene, the
 * player or Player's statics. Some tests write fields such as mUnitAliveNum or fort health
 * directly, to reach a case without playing up to it.
 */
package com.melvotec.fortconquere.scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.melvotec.fortconquere.CCPrefs;
import com.melvotec.fortconquere.FortRun;
import com.melvotec.fortconquere.GameActivity;
import com.melvotec.fortconquere.units.Card;
import com.melvotec.fortconquere.units.Player;
import com.melvotec.fortconquere.units.Unit;

import java.util.ArrayList;

import org.junit.Test;

/** The rules the lane battler's jobs rest on. */
public class RulesTest extends FortRun {

	@Test
	public void aCardCostsAnEighthMoreForEachOfItsUnitsAliveUpTo999() throws Exception {
		veteran(0);
		start();
		GameScene scene = battle();
		int base = game.mPlayer.getChosenCards().get(0).getUnit().getStoneCost();
		assertEquals(base, scene.getUnitStoneCost(0));
		// With four alive the cost is expected to be base × 1.5, rounded, which fits an eighth per
		// unit: 4 × 1/8 = 0.5.
		scene.mUnitAliveNum[0] = 4;
		assertEquals(Math.round(base * 1.5f), scene.getUnitStoneCost(0));
		// A count of 1000 would push the cost far up, and the result is expected to be held at
		// 999.
		scene.mUnitAliveNum[0] = 1000;
		assertEquals(999, scene.getUnitStoneCost(0));
	}

	@Test
	public void onALaneTheStrongerUnitKillsTheOtherThenBattersTheFort() throws Exception {
		veteran(0);
		start();
		GameScene scene = battle();
		// The drag is expected to put one of the player's units on lane 0, as the next assertion
		// checks.
		drag(260, 430, 400, 129);
		assertEquals(1, scene.mUnitAliveNum[0]);
		// A much stronger enemy unit is built by hand, added to lane 0 at column 99 and attached
		// to the lane's right-hand layer.
		Unit foe = new Unit(15, 15, 15, false);
		foe.setKeyValues(5000, 100, 30);
		foe.createModifiers();
		scene.mLanes[0].addUnit(foe, 99);
		foe.attachToScene(scene.mLanes[0].mQuadLayerRight);
		// After 45000 ms of frames the lane's getFortEnemy is expected to be null, the player's
		// unit gone and the player's fort below its starting health.
		step(45000);
		assertNull(scene.mLanes[0].getFortEnemy());
		assertEquals(0, scene.mUnitAliveNum[0]);
		assertTrue(game.mPlayer.getFort().getHealth() < game.mPlayer.getFort().getInitHealth());
	}

	@Test
	public void aWinPaysForTheStageTheKillsAndTheFortLeftAndCrystalsOnlyFromHalfAFort() throws Exception {
		veteran(0);
		start();
		GameScene scene = battle();
		step(11000);
		// The player's fort is left at 0.4 of its start and the enemy fort is emptied, so the next
		// frames end the stage as a win.
		game.mPlayer.getFort().setHealth(game.mPlayer.getFort().getInitHealth() * 0.4f);
		scene.mEnemy.getFort().setHealth(0);
		step(100);
		// Indices 2 and 1 are expected at 80 and 32, and index 3 at index 0 plus their sum, 112;
		// at 0.4 of a fort, under half, index 4 is expected to be 0.
		assertEquals(80, Player.sLastStageReward[2]);
		assertEquals(32, Player.sLastStageReward[1]);
		assertEquals(Player.sLastStageReward[0] + 112, Player.sLastStageReward[3]);
		assertEquals(0, Player.sLastStageReward[4]);
		assertEquals(1, Player.sLastStageReward[6]);
	}

	@Test
	public void theShopSellsNoPackPast32CardsAndNoCardPast40() throws Exception {
		// Builds 39 equal card entries joined by ';', one here plus 38 from the loop.
		StringBuilder cards = new StringBuilder("0,0,0,1,0");
		for (int i = 1; i < 39; i++) {
			cards.append(";0,0,0,1,0");
		}
		veteran(10);
		prefs("coins", 50000, "crystals", 500, "cards", cards.toString());
		start();
		// These taps are expected to leave the 39 cards and the 500 crystals unchanged, so no pack
		// is sold past 32 cards.
		tap(400, 339);
		tap(228, 388);
		tap(645, 180);
		tap(184, 222);
		tap(435, 330);
		assertEquals(39, game.mPlayer.getAllCards().size());
		assertEquals(500, Player.getCrystals());
		// The next buy takes the count to 40, the most allowed.
		tap(353, 222);
		tap(435, 330);
		assertEquals(40, game.mPlayer.getAllCards().size());
		// One more buy must leave 40 cards and charge neither coins nor crystals, so both are read
		// here for comparison.
		int coins = Player.getCoins(), crystals = Player.getCrystals();
		tap(353, 222);
		tap(435, 330);
		assertEquals(40, game.mPlayer.getAllCards().size());
		assertEquals(coins, Player.getCoins());
		assertEquals(crystals, Player.getCrystals());
	}

	@Test
	public void theWallStopsAt999AndTheStopeWaitsForItsStage() throws Exception {
		veteran(8);
		// With the fort level at 999 and stope_lv at 5, both upgrade tries are expected to change
		// neither level and leave 1000 coins and 20 crystals.
		prefs("fort_lv", 999, "stope_lv", 5);
		start();
		tap(400, 339);
		tap(228, 388);
		tap(731, 300);
		tap(220, 362);
		tap(435, 330);
		tap(580, 362);
		tap(435, 330);
		assertEquals(999, game.mPlayer.getFortLevel());
		assertEquals(5, game.mPlayer.getMineralsLevel());
		assertEquals(1000, Player.getCoins());
		assertEquals(20, Player.getCrystals());
	}

	@Test
	public void staminaComesBackOneIn20SecondsUpToFullAndIsCountedOnce() throws Exception {
		veteran(0);
		prefs("stamina", 10);
		start();
		// The stamp is set 65 s back: 65 / 20 gives 3 whole steps, so 10 becomes 13, and a second
		// handleEnergyRestore right after adds nothing.
		CCPrefs.saveLong(game, "time_stamp", System.currentTimeMillis() - 65000);
		tap(400, 339);
		assertEquals(13, Player.getPlayerStamina());
		GameActivity.mStatusScene.handleEnergyRestore();
		assertEquals(13, Player.getPlayerStamina());
		// 600 s back gives 30 steps: 13 + 30 = 43, held at the full 30.
		CCPrefs.saveLong(game, "time_stamp", System.currentTimeMillis() - 600000);
		GameActivity.mStatusScene.handleEnergyRestore();
		assertEquals(30, Player.getPlayerStamina());
	}

	@Test
	public void inTheArenaTheSideThatLastsFewerBlowsFallsAndALateAnswerIsDropped() throws Exception {
		veteran(10);
		start();
		tap(400, 339);
		tap(571, 388);
		tap(136, 201);
		tap(716, 421);
		Thread.sleep(300);
		step(100);
		ArenaScene arena = GameActivity.mArenaScene;
		ArrayList<Card> foes = arena.mEnemyCards;
		// An answer that arrives after the enemy cards are set must leave the very same list in
		// place.
		arena.receiveNetworkData(1, "late", new ArrayList<Card>());
		step(100);
		assertSame(foes, arena.mEnemyCards);
		Unit left = arena.mPlayerCards.get(0).getUnit(), right = arena.mEnemyCards.get(0).getUnit();
		// With (100,20,30) against (60,30,30), read as health and blow, the right falls after 60 /
		// 20 = 3 blows while the left would need 4 of 30, so the left keeps 100 − 3 × 30 = 10.
		arena.startNextBattleStep();
		left.setKeyValues(100, 20, 30);
		right.setKeyValues(60, 30, 30);
		arena.bothSideBeAttacked();
		assertEquals(0, right.getHealth(), 0.01f);
		assertEquals(10, left.getHealth(), 0.01f);
		// Equal sides need 60 / 30 = 2 blows each, so both are expected to fall together.
		left.setKeyValues(60, 30, 30);
		right.setKeyValues(60, 30, 30);
		arena.bothSideBeAttacked();
		assertEquals(0, right.getHealth(), 0.01f);
		assertEquals(0, left.getHealth(), 0.01f);
	}
}
