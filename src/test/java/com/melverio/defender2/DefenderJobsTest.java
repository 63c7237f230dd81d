/*
 * Drives the tower-defence GameActivity through scripted player sessions and checks the scene, the
 * saved values, the dialogs and the toasts after each step. Each test builds a script of waits,
 * taps, back presses, clicks on view ids and day skips, then hands it to start(). start() launches
 * the activity through Start and returns it, so later app.run calls carry on in the same session.
 * Game, Param, Save, Help and PayService keep static state that the tests read directly. tearDown
 * puts the pay answer back to unpaid after every test.
 */
package com.melverio.defender2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.melverio.defender2.data.ItemParam;
import com.melverio.defender2.game.Help;
import com.melverio.defender2.game.Stats;
import com.melverio.defender2.report.Report;
import com.melverio.game.opengl.GLText;
import com.melverio.game.opengl.StubGL10;
import com.valvara.comm.api.Shouweizhe2Api;
import com.valvara.comm.pay.PayService;
import com.valvara.comm.utils.PreferencesUtil;
import com.welmerel.logicbox.R;
import com.welmerel.logicbox.Start;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each job of the tower defence, played as a player would: the box's splash opens GameActivity,
 * then taps (design screen, from the top-left), keys and waits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DefenderJobsTest {

	/** From the start through the online hub to the research, closing its help. */
	static final String TO_RESEARCH = "wait 2500; tap 400,208; wait 1000; tap 520,418; wait 1000; tap 400,240";
	/**
	 * Goes on from the research with a tap at 700,418 and, a second later, a centre tap. Callers
	 * append their own steps after "; " so that the joined string stays one script.
	 */
	static final String TO_BATTLE = TO_RESEARCH + "; tap 700,418; wait 1000; tap 400,240";

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Returns the Start itself so that a test can keep running scripts against the same launched
	 * activity. print is set to false before launch() and run().
	 */
	static Start start(String script) throws Exception {
		Start app = new Start();
		app.print = false;
		app.launch(GameActivity.class.getName());
		app.run(script);
		return app;
	}

	@After
	public void tearDown() {
		// answerPaidForTest is static. Tests that switch it to true depend on this reset so that
		// the tests after them still see purchases fail.
		PayService.answerPaidForTest(false);
	}

	private static Dialog dialog() {
		// Returns the latest dialog Robolectric recorded, or null if none was shown. The help test
		// relies on the null case, and other tests check isShowing on an older, closed dialog.
		return ShadowDialog.getLatestDialog();
	}

	/** How deep the matrix stack stands after a draw: each call is counted, then goes to the stand-in driver. */
	private static int matrixDepthAfter(Stats stats) {
		// A one-slot array lets the anonymous handler change the count. A push adds 1 and a pop
		// subtracts 1, so a balanced draw ends at 0 and a missing pop leaves 1.
		final int[] depth = new int[1];
		final GL10 driver = StubGL10.create();
		// Every GL10 call made during the draw reaches the handler, which tallies it and then
		// calls the same method with the same arguments on the StubGL10 driver, returning that
		// result.
		stats.draw((GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
						depth[0] += method.getName().equals("glPushMatrix") ? 1 : method.getName().equals("glPopMatrix") ? -1 : 0;
						return method.invoke(driver, args);
					}
				}));
		return depth[0];
	}

	@Test
	public void theLoadingScreenMovesOnToTheCover() throws Exception {
		// At 500 ms the loading scene is still up, and by 2500 ms it has handed over to the cover.
		// Later scripts open with "wait 2500" for the same reason.
		Start app = start("wait 500");
		assertEquals(Game.LOADING, Game.CurrentScene);
		app.run("wait 2000");
		assertEquals(Game.COVER, Game.CurrentScene);
	}

	@Test
	public void aBowAndAMagicAreBoughtEquippedAndDescribed() throws Exception {
		// Save.init must come before saveData so that the 10 stones are stored before the activity
		// starts and reads them.
		Save.init(context);
		Save.saveData("magicStone", 10);
		// The 连珠弓 (under the skills), then 火球术 (skill 15): select, upgrade, equip.
		Start app = start(TO_RESEARCH + "; tap 128,342; tap 700,278; tap 700,333; wait 100");
		// Fetches the description object once. After the second run the same object's _des text
		// shows the magic, so the object is reused rather than replaced.
		Object description = Start.field(Game._research, "_des");
		assertTrue(Start.text((GLText) Start.field(description, "_des")).startsWith("连珠弓 Lv.1"));
		app.run("tap 560,186; tap 700,278; tap 700,333; wait 100");
		assertTrue(Start.text((GLText) Start.field(description, "_des")).startsWith("火球术"));

		assertEquals(1, ItemParam.getBow());
		assertEquals(15, Save.loadData("equip1"));
		assertEquals(1, ItemParam.getLevel(15));
		// 10 stones went in and 4 remain, so the bow and the magic cost 6 between them. Param and
		// Save must agree.
		assertEquals(4, Param.stone);
		assertEquals(4, Save.loadData("magicStone"));
	}

	@Test
	public void aStageIsWonThenLostAndRetried() throws Exception {
		Start app = start(TO_BATTLE + "; aim 100000");
		assertEquals(Game.STATS, Game.CurrentScene);
		int kills = Param.kills;
		assertTrue(kills > 30);
		// The expected gold is the kill count plus 7 + 50. For example, 40 kills gives 97, and
		// Save's "gold" must equal it.
		assertEquals(7 + 50 + kills, Param.gold);
		assertEquals(2, Param.stone);
		assertEquals(2, Save.loadData("stage"));
		// Integer division: 41 kills gives 21 + 20 = 41 exp.
		assertEquals(21 + kills / 2, Save.loadData("exp"));
		assertEquals(Param.gold, Save.loadData("gold"));
		// The results scene's draw must pop every matrix it pushes, so the depth after the draw is
		// 0.
		assertEquals(0, matrixDepthAfter((Stats) Start.field(Game.class, "_stats")));

		// Stage 2 without a shot: the wall falls, the kills (none) are all the pay.
		app.run("wait 5000; tap 400,240; wait 1000; tap 700,418; wait 100000");
		assertEquals(Game.STATS, Game.CurrentScene);
		assertFalse(Param.isWin);
		assertEquals(0, Param.lifePercent);
		assertEquals(2, Param.stage);
		// The saved gold is still the stage-1 total, because a lost stage with no kills adds
		// nothing.
		assertEquals(7 + 50 + kills, Save.loadData("gold"));

		// Retrying past stage 1 goes back to the research.
		app.run("wait 5000; tap 400,240; wait 1000; tap 700,418; wait 2000; tap 70,448; tap 400,278; wait 1000");
		assertEquals(Game.RESEARCH, Game.CurrentScene);
		assertFalse(Game.isPaused());
	}

	@Test
	public void aTouchIsDroppedWhenTheScreenSizeCannotBeRead() throws Exception {
		// As at a process's first start: no game and no view yet.
		Field game = GameActivity.class.getDeclaredField("_game");
		game.setAccessible(true);
		game.set(null, null);
		GameActivity._glView = null;
		WindowManager windows = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Shadows.shadowOf(windows.getDefaultDisplay()).setHeight(0);
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 240, 0));
		// The touch must neither fail nor create the game.
		assertEquals(null, game.get(null));
	}

	@Test
	public void backPausesABattle() throws Exception {
		// A back press during the battle pauses it. The game time read next must not move over the
		// following second, and the second back leaves the scene as MAIN_GAME.
		Start app = start(TO_BATTLE + "; wait 2000; back");
		assertTrue(Game.isPaused());
		long time = Game.getGameTime();
		app.run("wait 1000; back");
		assertEquals(time, Game.getGameTime());
		assertEquals(Game.MAIN_GAME, Game.CurrentScene);
		// The tap at 400,208 resumes the battle, after which the clock moves past the frozen
		// value.
		app.run("tap 400,208; wait 1000");
		assertFalse(Game.isPaused());
		assertTrue(Game.getGameTime() > time);
	}

	@Test
	public void anOnlineBattleIsFoughtAgainstTheRecordedRun() throws Exception {
		Save.init(context);
		// A saved level of 2 is needed before launch for the route through 680,418 to the online
		// battle.
		Save.saveData("level", 2);
		// The hub's and the battle's help close with a tap; the guard's recorded run lasts 60 s.
		Start app = start("wait 2500; tap 400,208; wait 1000; tap 400,240; tap 680,418; wait 1000; tap 400,240; aim 65000");
		assertTrue(Game._replayGame._isGameOver);
		assertFalse(Game._mainGame._isGameOver);
		app.run("wait 100000");
		assertEquals(Game.STATS, Game.CurrentScene);
		// Param.time is in milliseconds, and the cast truncates it to whole seconds.
		int time = (int) (Param.time / 1000);
		assertTrue(time >= 60);
		assertEquals(1, Save.loadData("winGame"));
		// For example, 60 s gives (int)(200 * 60 / 180f + kills) = 66 + kills, since 66.67 is
		// truncated only after the kills are added.
		assertEquals((int) (200 * time / 180f + Param.kills), Param.gold);
		// The run that won is the next one to beat.
		assertEquals("玩家", Report.getReadRep().name);
		assertEquals(time, Report.getReadRep().time);
	}

	@Test
	public void theShopSellsForMoneyAndGivesGoldAndAStoneForAnAd() throws Exception {
		// With the pay answer unpaid, one pack only raises the unpaid toast, while the others
		// still add 500 gold and 1 stone. Param and Save must both show them.
		start(TO_RESEARCH + "; tap 700,33; click coin_1; click coin_0; click stone_0");
		assertTrue(dialog().isShowing());
		assertTrue(ShadowToast.showedToast("支付未完成：1500金币"));
		assertEquals(500, Param.gold);
		assertEquals(500, Save.loadData("gold"));
		assertEquals(1, Param.stone);
		assertEquals(1, Save.loadData("magicStone"));
	}

	@Test
	public void theVipAndGiftDialogsOfferTheirPacks() throws Exception {
		// The first purchase fails. The second, with the pay answer set to true, stores the VIP
		// flag under "swz2_vip" joined with Shouweizhe2Api.mainClass.
		Start app = start("wait 2500; tap 100,188; click iv_vip_sure");
		assertTrue(ShadowToast.showedToast("支付未完成：VIP尊享"));
		PayService.answerPaidForTest(true);
		app.run("tap 100,188; click iv_vip_sure");
		PayService.answerPaidForTest(false);
		assertTrue(PreferencesUtil.getBoolean(context, "swz2_vip" + Shouweizhe2Api.mainClass, false));
		// A VIP is not offered VIP again.
		app.run("tap 100,188");
		// The latest dialog is the closed VIP one: for a VIP, the tap at 100,188 opens nothing
		// new.
		assertFalse(dialog().isShowing());

		// The gift dialog shows package 2's view. After package 1 is selected and the unpaid
		// purchase fails, package 2's selection view is present.
		app.run("tap 100,248");
		assertNotNull(dialog().findViewById(R.id.iv_select_package2));
		app.run("click iv_select_package1; tap 100,308");
		assertTrue(ShadowToast.showedToast("支付未完成：钜惠1"));
		assertNotNull(dialog().findViewById(R.id.iv_package2_select));
	}

	@Test
	public void theSevenDaySignInPaysEachDayOnceAndOnlyAVipMakesUpAMissedDay() throws Exception {
		// The second click on day 1 only raises the already-signed toast, and day 2 before its
		// date raises the not-yet toast, so the gold stays at one day's 100.
		Start app = start("wait 2500; tap 100,128; click ll_day1; click ll_day1; click ll_day2; click iv_close");
		assertEquals(100, Param.gold);
		assertTrue(ShadowToast.showedToast("您已经签到过了"));
		assertTrue(ShadowToast.showedToast("未到签到日期哦"));

		// Two days on: day 2 was missed.
		app.run("day 2; tap 100,128; click ll_day2; click ll_day3");
		assertTrue(ShadowToast.showedToast("只有会员才能补签哦"));
		assertEquals(300, Param.gold);
		assertEquals(300, Save.loadData("gold"));
		ImageView day2 = (ImageView) dialog().findViewById(R.id.signed_day2);
		// The missed day's slot now shows the ic_resign drawable.
		assertEquals(R.drawable.ic_resign, Shadows.shadowOf(day2.getDrawable()).getCreatedFromResId());

		// A VIP, bought on the cover, makes it up at its own pay, and is paid double on the day.
		PayService.answerPaidForTest(true);
		// The pay answer is true only around the VIP purchase, so later payments fail again.
		app.run("click iv_close; tap 100,188; click iv_vip_sure");
		PayService.answerPaidForTest(false);
		// One more day on, the VIP makes up day 2 and takes day 4. Together they give 1 + 4
		// stones, held in both Param and Save.
		app.run("day 1; tap 100,128; click ll_day2; click ll_day4");
		assertEquals(1 + 4, Param.stone);
		assertEquals(5, Save.loadData("magicStone"));

		// Past the week a VIP starts a new one from today.
		app.run("click iv_close; day 7; tap 100,128; click ll_day1");
		assertEquals(300 + 200, Param.gold);
	}

	@Test
	public void anAchievementShowsItsProgressAndRaisesTheXp() throws Exception {
		Save.init(context);
		// Saving stage 6 before launch makes the first achievement complete, so it shows 5/5 and
		// adds 2 to extraLocalXp.
		Save.saveData("stage", 6);
		Start app = start("wait 2500; tap 400,208; wait 1000; tap 72,278; wait 300");
		Object frame = Start.field(Start.field(Game.class, "_onlineData"), "_frame");
		assertTrue((Boolean) Start.field(frame, "_isShow"));
		assertEquals("初出茅庐", Start.text((GLText) Start.field(frame, "_titleTxt")));
		assertEquals("5/5", Start.text((GLText) Start.field(frame, "_expTxt")));
		assertEquals(2, Param.extraLocalXp);
		app.run("tap 400,240");
		assertFalse((Boolean) Start.field(frame, "_isShow"));
	}

	@Test
	public void helpShowsOverTheCoverUntilBackOrATouch() throws Exception {
		// Help raised on the cover also pauses the game. Back closes it without opening any
		// dialog, and a later touch closes it and unpauses.
		Start app = start("wait 2500; tap 400,268");
		assertTrue(Help.isShow());
		assertTrue(Game.isPaused());
		app.run("back");
		assertFalse(Help.isShow());
		assertEquals(null, dialog());
		app.run("tap 400,268; tap 400,240");
		assertFalse(Help.isShow());
		assertFalse(Game.isPaused());
	}

	@Test
	public void backOnTheCoverAsksToExit() throws Exception {
		// In the exit dialog, ok keeps the activity running and zsy_base_dialog_cancle finishes
		// it.
		Start app = start("wait 2500; back");
		assertTrue(dialog().isShowing());
		app.run("click zsy_base_dialog_ok");
		assertFalse(app.activity.isFinishing());
		app.run("back; click zsy_base_dialog_cancle");
		assertTrue(app.activity.isFinishing());
	}
}
