/*
 * Plays the lane battler through FortRun's helpers: saved preferences, taps and drags on the
 * camera, back presses and looper steps. It covers the tutorial, battles, rewards, the shop, slot
 * and building upgrades, evolving, the arena, a restart and the pay dialogs. Player, GameActivity,
 * GameScene, StageData and Guide hold static state that the tests read after each action. Each
 * battle start repeats battle()'s waits, because the HUD needs real time as well as looper time.
 */
package com.melvotec.fortconquere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.melvotec.fortconquere.component.Guide;
import com.melvotec.fortconquere.kits.ArenaServer;
import com.melvotec.fortconquere.scenes.GameScene;
import com.melvotec.fortconquere.stages.StageData;
import com.melvotec.fortconquere.units.Card;
import com.melvotec.fortconquere.units.Player;
import com.valvara.comm.api.GzcbApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Each job of the lane battler, from its start menu, as a player does it. */
public class GameActivityTest extends FortRun {

	@Test
	public void newPlayerNamesHimselfChoosesCardsAndSendsTheFirstUnitAsTheGuideShows() throws Exception {
		start();
		// The tap at the top right turns music off, as CCPrefs then reports.
		tap(700, 36);
		assertFalse(CCPrefs.isMusicEnabled(game));
		tap(400, 339);
		tap(571, 388);
		// With no saved guide progress, this tap reaches the status scene, where the tap at 88,126
		// opens the name dialog.
		assertSame(GameActivity.mStatusScene, GameActivity.sCurrentScene);
		tap(88, 126);
		AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
		((TextView) name.getCurrentFocus()).setText("小明");
		name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		step(40);
		assertEquals("小明", Player.getPlayerName());
		// Each tap moves the guide one step: to local, to selecting, and after three cards to
		// start.
		assertEquals(Guide.STEP.TO_LOCAL, Guide.getCurrentStep());
		tap(228, 388);
		assertEquals(Guide.STEP.SELECT, Guide.getCurrentStep());
		tap(136, 201);
		tap(236, 201);
		tap(336, 201);
		assertEquals(3, game.mPlayer.getChosenCards().size());
		assertEquals(Guide.STEP.START, Guide.getCurrentStep());
		tap(716, 421);
		step(3600);
		Thread.sleep(500);
		step(100);
		assertEquals(Guide.STEP.GAME_STOPE, Guide.getCurrentStep());
		// The tap clears the stop step. Enemy units then arrive on their own.
		tap(400, 200);
		GameScene scene = GameActivity.mGameScene;
		int lane = -1;
		// Polls for up to 100 steps of 200 ms. lane keeps the last lane found with a unit, or -1.
		for (int t = 0; t < 100 && lane < 0; t++) {
			step(200);
			for (int i = 0; i < 5; i++) {
				lane = scene.mLanes[i].hasUnit() ? i : lane;
			}
		}
		assertEquals(Guide.STEP.GAME_DRAG, Guide.getCurrentStep());
		float stones = game.mPlayer.getResource();
		// Lane rows start at y = 129 and are 58 apart. For example, lane 2 is dropped at 129 + 116
		// = 245.
		drag(260, 430, 290, 129 + 58 * lane);
		assertEquals(stones - game.mPlayer.getChosenCards().get(0).getUnit().getStoneCost(), game.mPlayer.getResource(), 0.01f);
		assertNotNull(scene.mLanes[lane].getFortEnemy());
		assertTrue(Guide.isHide());
	}

	@Test
	public void inBattleCardsCoolDownTheFireballBurnsCrystalsTheCameraPansBackOrLeavingPausesAndATapResumes() throws Exception {
		veteran(0);
		start();
		GameScene scene = battle();
		Player player = game.mPlayer;
		float stones = player.getResource();
		drag(260, 430, 400, 129);
		stones -= player.getChosenCards().get(0).getUnit().getStoneCost();
		assertEquals(stones, player.getResource(), 0.5f);
		// A second drag of the same card right away costs nothing, because it is still cooling
		// down.
		drag(260, 430, 400, 129);
		assertEquals(stones, player.getResource(), 0.5f);
		// A drag from the right-hand card to the middle lane casts the fireball, leaving 16
		// crystals.
		drag(740, 430, 400, 245);
		assertEquals(16, Player.getCrystals());
		// The bursts play once, then hide.
		step(1000);
		for (int i = 0; i < GameScene.mEffectLayer.getChildCount(); i++) {
			assertFalse(GameScene.mEffectLayer.getChild(i).isVisible());
		}
		// The camera is dragged left. After 500 ms its centre is back past 600.
		drag(400, 200, 100, 200);
		step(500);
		assertTrue(game.getCamera().getCenterX() > 600);
		back();
		assertEquals(GameScene.GameSceneState.GAME_PAUSE, GameScene.mState);
		// While paused, the stage's time slot stays the same over 2 s. A tap resumes the battle.
		int time = StageData.mTotalTimeSlot;
		step(2000);
		assertEquals(time, StageData.mTotalTimeSlot);
		tap(400, 240);
		assertEquals(GameScene.GameSceneState.GAME_RUNNING, GameScene.mState);
		// Pausing the activity also pauses the battle. After resume, a tap is still needed to run
		// it again.
		controller.pause();
		step(100);
		assertEquals(GameScene.GameSceneState.GAME_PAUSE, GameScene.mState);
		controller.resume();
		step(100);
		tap(400, 240);
		assertEquals(GameScene.GameSceneState.GAME_RUNNING, GameScene.mState);
		int foes = 0;
		step(20000);
		for (int i = 0; i < 5; i++) {
			foes += scene.mLanes[i].hasUnit() ? 1 : 0;
		}
		assertTrue(foes > 0);
	}

	@Test
	public void stageTenWonGivesRewardsAndTheFreeDragonThenStageElevenIsLost() throws Exception {
		// With 9 stages passed, battle() starts stage 10.
		veteran(9);
		start();
		GameScene scene = battle();
		int coins = Player.getCoins(), crystals = Player.getCrystals(), cards = game.mPlayer.getAllCards().size();
		step(11000);
		scene.mEnemy.getFort().setHealth(0);
		step(100);
		assertEquals(GameScene.GameSceneState.GAME_PASS, GameScene.mState);
		// Coins and crystals rise by slots 3 and 6 of sLastStageReward.
		assertEquals(coins + Player.sLastStageReward[3], Player.getCoins());
		assertEquals(crystals + Player.sLastStageReward[6], Player.getCrystals());
		assertEquals(10, CCPrefs.getLevelPassed(game, 0));
		assertEquals(11, GameActivity.sCurrentStage);
		assertEquals(5, Player.getPlayerExp());
		step(4000);
		// After 4 s the result screen takes the tap at 564,343, which adds one card of camp 2 at
		// the end of the list.
		tap(564, 343);
		assertEquals(cards + 1, game.mPlayer.getAllCards().size());
		assertEquals(2, game.mPlayer.getAllCards().get(cards).getUnit().getCamp());
		tap(635, 378);
		assertSame(game.mUnitSelectScene, GameActivity.sCurrentScene);
		coins = Player.getCoins();
		tap(716, 421);
		step(3600);
		Thread.sleep(500);
		step(11000);
		// The enemy fort is left at half health when the player's fort falls, which the reward
		// formula below uses.
		scene.mEnemy.getFort().setHealth(scene.mEnemy.getFort().getInitHealth() / 2);
		game.mPlayer.getFort().setHealth(0);
		step(100);
		assertEquals(GameScene.GameSceneState.GAME_FAIL, GameScene.mState);
		// A loss keeps the stages passed at 10.
		assertEquals(10, CCPrefs.getLevelPassed(game, 0));
		// Half the rate of a win for half the enemy fort: (1 + 10 / 20) * 80 / 2 / 2.
		assertEquals(coins + 30, Player.getCoins());
		step(4000);
		// After a loss, the same tap returns to unit selection.
		tap(564, 343);
		assertSame(game.mUnitSelectScene, GameActivity.sCurrentScene);
	}

	@Test
	public void shopSellsTwoCardsAndATroopsPackBuysBackACardAndRefreshesAndTheCardsFillTwoPages() throws Exception {
		// The saved coins and crystals are set so that the shop's purchases can be afforded.
		veteran(10);
		prefs("coins", 5000, "crystals", 100);
		start();
		tap(400, 339);
		tap(228, 388);
		tap(645, 180);
		Card good = Player.sAllGoods[1];
		tap(353, 222);
		tap(435, 330);
		assertEquals(5, game.mPlayer.getAllCards().size());
		// The price comes out of crystals or coins, depending on the good.
		assertEquals(good.useCrystalToBuy() ? 100 - good.getValue() : 5000 - good.getValue(),
				good.useCrystalToBuy() ? Player.getCrystals() : Player.getCoins());
		int crystals = Player.getCrystals();
		tap(184, 222);
		tap(435, 330);
		// The troops pack adds 8 cards, taking 5 to 13, and costs a TroopsCard's value in
		// crystals.
		assertEquals(13, game.mPlayer.getAllCards().size());
		assertEquals(crystals - new com.melvotec.fortconquere.units.TroopsCard().getValue(), Player.getCrystals());
		// The camp 1 card now shown first, pressed where the bought goods' backs lay.
		tap(130, 222);
		tap(435, 330);
		assertEquals(14, game.mPlayer.getAllCards().size());
		// The refresh costs 4 crystals more.
		tap(640, 434);
		assertEquals(crystals - new com.melvotec.fortconquere.units.TroopsCard().getValue() - 4, Player.getCrystals());
		int coins = Player.getCoins();
		// This route removes a card, taking 14 to 13, and pays coins for it.
		tap(42, 203);
		tap(184, 222);
		tap(435, 330);
		assertEquals(13, game.mPlayer.getAllCards().size());
		assertTrue(Player.getCoins() > coins);
		back();
		tap(495, 225);
		// _page is private, so it is read through reflection. Page 1 is shown first, and a drag to
		// the right returns to page 0.
		java.lang.reflect.Field page = game.mUnitSelectScene.getClass().getDeclaredField("_page");
		page.setAccessible(true);
		assertEquals(1, page.getInt(game.mUnitSelectScene));
		drag(300, 200, 450, 200);
		assertEquals(0, page.getInt(game.mUnitSelectScene));
	}

	@Test
	public void unlocksASlotForCoinsAndShortOfCoinsOpensTheStoreThenBackLeaves() throws Exception {
		veteran(0);
		start();
		tap(400, 339);
		tap(228, 388);
		// The first slot unlock takes the bag to 4 and spends every coin.
		tap(499, 439);
		tap(435, 330);
		assertEquals(4, game.mPlayer.getBagNumber());
		assertEquals(0, Player.getCoins());
		// The second unlock fails with no coins left. Instead it opens the store dialog, which
		// must be closed before back can leave for the status scene.
		tap(574, 439);
		tap(435, 330);
		assertEquals(4, game.mPlayer.getBagNumber());
		Dialog store = ShadowDialog.getLatestDialog();
		assertNotNull(store.findViewById(com.welmerel.logicbox.R.id.stone_1));
		store.findViewById(com.welmerel.logicbox.R.id.iv_close).performClick();
		back();
		assertSame(GameActivity.mStatusScene, GameActivity.sCurrentScene);
	}

	@Test
	public void upgradesTheWallForCoinsAndTheStopeForCrystals() throws Exception {
		veteran(10);
		start();
		tap(400, 339);
		tap(228, 388);
		// The wall upgrade leaves 700 coins, and the stope upgrade leaves 15 crystals.
		tap(731, 300);
		tap(220, 362);
		tap(435, 330);
		assertEquals(2, game.mPlayer.getFortLevel());
		assertEquals(700, Player.getCoins());
		tap(580, 362);
		tap(435, 330);
		assertEquals(2, game.mPlayer.getMineralsLevel());
		assertEquals(15, Player.getCrystals());
	}

	@Test
	public void evolvesThreeCardsOfACampForCoinsAndForCrystals() throws Exception {
		veteran(10);
		// The saved card list has six entries separated by ";", each holding five comma-separated
		// numbers.
		prefs("coins", 5000, "crystals", 100, "cards", "0,0,0,1,0;1,1,1,1,0;2,2,2,1,0;0,0,0,1,1;1,1,1,1,1;2,2,2,1,1");
		start();
		tap(400, 339);
		tap(228, 388);
		tap(558, 300);
		java.util.List<Card> before = new java.util.ArrayList<Card>(game.mPlayer.getAllCards());
		// Each round selects three cards and evolves them. The first round uses coins at 643,424
		// and the second uses crystals at 437,424. Each round turns 3 cards into 1, so 6 becomes 4
		// and then 2.
		for (int i = 0; i < 2; i++) {
			tap(181, 213);
			tap(346, 213);
			tap(511, 213);
			step(1200);
			tap(i == 0 ? 643 : 437, 424);
			step(3000);
			tap(400, 240);
			if (i == 0) {
				// Removing the remaining cards from the copy leaves the three consumed ones, which
				// evolveCoin prices.
				before.removeAll(game.mPlayer.getAllCards());
				assertEquals(5000 - Calculator.evolveCoin(before.get(0), before.get(1), before.get(2)), Player.getCoins());
			}
		}
		assertEquals(2, game.mPlayer.getAllCards().size());
		// Crystals: half a plain dragon's price and 10, halved again for a camp that is not the dragons'.
		assertEquals(100 - (Card.calcDragonBaseValue() + 10) / 2 / 2, Player.getCrystals());
	}

	@Test
	public void arenaFailsOnAServerErrorThenFindsARivalAndRewardsTheBattle() throws Exception {
		veteran(10);
		prefs("stamina", 0, "crystals", 10);
		start();
		tap(400, 339);
		tap(571, 388);
		// Confirming with no stamina refills it to full for 6 of the 10 crystals.
		tap(435, 330);
		assertEquals(Player.getPlayerFullStamina(), Player.getPlayerStamina());
		assertEquals(4, Player.getCrystals());
		tap(571, 388);
		tap(136, 201);
		// An error code of 5 makes the match fail, so no stamina is spent. Code 0 lets the retry
		// at 436,245 find a rival and spend the stamina cost.
		ArenaServer.sErrorCode = 5;
		tap(716, 421);
		Thread.sleep(300);
		step(100);
		assertEquals(Player.getPlayerFullStamina(), Player.getPlayerStamina());
		ArenaServer.sErrorCode = 0;
		tap(436, 245);
		Thread.sleep(300);
		step(100);
		assertEquals(Player.getPlayerFullStamina() - Player.getStamCost(), Player.getPlayerStamina());
		int coins = Player.getCoins();
		tap(370, 214);
		step(40000);
		// The arena fight may go either way, so each expectation follows the saved win count:
		// losses, exp and coins.
		boolean won = Player.getArenaWon() == 1;
		assertEquals(won ? 0 : 1, Player.getArenaLost());
		assertEquals(won ? 15 : 1, Player.getPlayerExp());
		assertEquals(coins + (won ? 90 + 10 : Player.getStamCost()), Player.getCoins());
	}

	@Test
	public void progressStaysWhenTheGameIsStartedAgain() throws Exception {
		veteran(0);
		start();
		// The first stage is won and saved before the activity is torn down and built again.
		battle().mEnemy.getFort().setHealth(0);
		step(9000);
		controller.pause().stop().destroy();
		start();
		// The new activity resumes at stage 2 with the same three chosen cards.
		assertEquals(2, GameActivity.sCurrentStage);
		tap(400, 339);
		tap(228, 388);
		assertEquals(3, game.mPlayer.getChosenCards().size());
		assertEquals(2, game.mStageData.mStage);
	}

	@Test
	public void gzcbDialogsBuyNothingUnpaidGiveFreeCoinsAndCrystalsAndExit() throws Exception {
		veteran(0);
		start();
		tap(400, 339);
		tap(175, 25);
		// Buying in the VIP dialog while unpaid only shows a toast naming VIP.
		ShadowDialog.getLatestDialog().findViewById(com.welmerel.logicbox.R.id.iv_buy).performClick();
		step(100);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("VIP"));
		tap(228, 388);
		tap(270, 25);
		// stone_1 in the crystal dialog gives 20 crystals. The next two taps give 1200 coins and
		// one more crystal.
		ShadowDialog.getLatestDialog().findViewById(com.welmerel.logicbox.R.id.stone_1).performClick();
		step(100);
		assertEquals(20, Player.getCrystals());
		tap(510, 135);
		tap(750, 135);
		assertEquals(1200, Player.getCoins());
		assertEquals(21, Player.getCrystals());
		// Three back presses leave the scenes and open the exit dialog, whose cancel button
		// finishes the activity.
		back();
		back();
		back();
		Dialog exit = ShadowDialog.getLatestDialog();
		exit.findViewById(com.welmerel.logicbox.R.id.zsy_base_dialog_cancle).performClick();
		assertTrue(game.isFinishing());
		assertNotNull(GzcbApi.getInstance());
	}
}
