package com.melverio.defender2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melverio.defender2.game.MainGame;
import com.melverio.defender2.game.maingame.Formation;
import com.melverio.defender2.game.maingame.Monster;
import com.melverio.defender2.report.Report;
import com.melverio.game.opengl.GLText;
import com.welmerel.logicbox.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The rules the jobs rest on: the battle's shots and spawns and its replay; the
 * rewards and level-ups of the results.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DefenderRulesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** A battle of stage 1, its help already seen, in its first second (no monster has come yet). */
	private Start battle() throws Exception {
		Save.init(context);
		Save.saveData("help1", 1);
		return DefenderJobsTest.start(DefenderJobsTest.TO_RESEARCH + "; tap 700,418; wait 300");
	}

	@SuppressWarnings("unchecked")
	private static Monster.M put(Monster monsters, int type, float x, int y) throws Exception {
		monsters.addMonster(type, 0, y);
		List<Monster.M> list = (List<Monster.M>) Start.field(monsters, "_list");
		Monster.M m = list.get(list.size() - 1);
		m.x = x;
		return m;
	}

	@Test
	public void anArrowHitsTheFirstMonsterInItsWayAndPiercesOnlyWithTheSkill() throws Exception {
		Start app = battle();
		Monster monsters = (Monster) Start.field(Game._mainGame, "_monster");
		Monster.M front = put(monsters, 0, 500, 245), back = put(monsters, 0, 600, 245);
		// A boss in another lane: its armour halves the shot.
		Monster.M boss = put(monsters, 4, 500, 140);
		app.run("tap 700,235; wait 400; tap 700,340; wait 100");
		assertEquals(30 - 10, front.hp, 0.01f);
		assertEquals(30, back.hp, 0.01f);
		assertEquals(800 - 5, boss.hp, 0.01f);

		Save.saveData("skill9", 1);
		Game._mainGame.reset();
		front = put(monsters, 0, 500, 245);
		back = put(monsters, 0, 600, 245);
		app.run("tap 700,235; wait 100");
		assertEquals(20, front.hp, 0.01f);
		assertEquals(20, back.hp, 0.01f);
	}

	@Test
	public void formationsComeInRowsAcrossTheLanesAndTheNextSectionWaitsForThem() throws Exception {
		battle();
		Monster monsters = (Monster) Start.field(Game._mainGame, "_monster");
		List<?> list = (List<?>) Start.field(monsters, "_list");
		long now = Game._mainGame.getTime();
		assertEquals(500 + 3000, new Formation(monsters, Game._mainGame).addFormation(0, 7, 2, 500));
		assertEquals(7, list.size());
		for (int i = 0; i < 7; i++) {
			Monster.M m = (Monster.M) list.get(i);
			assertEquals(175 + i % 3 * 70, m.y, 0.01f);
			assertEquals(now + 500 + i / 3 * 1000, (long) (Long) Start.field(m, "come"));
		}
	}

	@Test
	public void theReplayPlaysTheRecordedRunTheSameWay() throws Exception {
		Save.init(context);
		Save.saveData("level", 2);
		Save.saveData("help2", 1);
		Start app = DefenderJobsTest.start("wait 2500; tap 400,208; wait 1000; tap 400,240; tap 680,418; wait 1000; tap 400,240; aim 40000");
		int killsAt40 = Param.kills;
		long timeAt40 = Game._mainGame.getTime();
		app.run("aim 25000; wait 100000");
		assertEquals("玩家", Report.getReadRep().name);
		assertTrue(killsAt40 > 10);

		// The next battle's replay is that run: at the same time it has the same kills.
		app.run("wait 5000; tap 400,240; wait 1000; back; wait 1000; tap 680,418; wait 1000");
		MainGame replay = Game._replayGame;
		for (int i = 0; i < 100 && replay.getTime() < timeAt40; i++) {
			app.run("wait 1000");
		}
		assertEquals(timeAt40, replay.getTime(), 1000);
		app.run("wait " + (timeAt40 - replay.getTime()));
		assertEquals(timeAt40, replay.getTime());
		assertEquals(killsAt40, (int) (Integer) Start.field(replay, "_kills"));
	}

	/** Results of the battle just set in Param. */
	private static void stats() {
		Game.tranScene(Game.STATS, 0);
	}

	@Test
	public void aStagesRewardsAndXpWithTheirBonusesAndLevelUps() throws Exception {
		DefenderJobsTest.start("wait 2500");
		Param.isOnlineMode = false;
		Param.isWin = true;
		Param.stage = 10;
		Param.kills = 12;
		Param.gold = Param.stone = 0;
		Param.level = 1;
		Param.xp = 100;
		stats();
		// Every tenth stage pays more: 170 + 50 + 12 gold, 3 stones, 20 + 20 + 6 xp.
		assertEquals(232, Param.gold);
		assertEquals(3, Param.stone);
		assertEquals(11, Save.loadData("stage"));
		// 146 xp: level 2 (120) and 26 over.
		assertEquals(2, Save.loadData("level"));
		assertEquals(26, Save.loadData("exp"));
		assertEquals(232, Save.loadData("gold"));

		// Achievements (5%) and the wisdom skill (level 2: 10%) add to a win of stage 3: 28 xp + 2 + 3.
		Param.stage = 3;
		Param.kills = 10;
		Param.xp = 0;
		Param.extraLocalXp = 5;
		Save.saveData("skill12", 2);
		stats();
		assertEquals(33, Param.xp);
		assertEquals("28 +2 +3", Start.text((GLText) Start.field(Start.field(Game.class, "_stats"), "_getXpTxt")));

		// A loss pays the kills; one gain may cross more than one level.
		Param.isWin = false;
		Param.kills = 600;
		Param.xp = 0;
		Param.level = 1;
		Param.extraLocalXp = 0;
		Save.saveData("skill12", 0);
		int gold = Param.gold;
		stats();
		assertEquals(gold + 600, Param.gold);
		assertEquals(4, Param.stage);
		// 300 xp: 120 for level 1, 140 for level 2, 40 over.
		assertEquals(3, Param.level);
		assertEquals(40, Param.xp);
	}

	@Test
	public void anOnlineBattlesRewardsBattleLevelAndTheOpponentsTime() throws Exception {
		DefenderJobsTest.start("wait 2500");
		Object stats = Start.field(Game.class, "_stats");
		Param.isOnlineMode = true;
		Param.singleBattleTime = 300000;
		Param.btLevel = 3;
		Param.btTime = 0;
		Param.win = Param.lose = 0;
		Param.kills = 20;
		Param.gold = Param.stone = 0;
		// 180 s against the guard's 60: a win, and the battle level goes up.
		Param.time = 180000;
		stats();
		assertEquals(620, Param.gold);
		assertEquals(1, Param.stone);
		assertEquals(1, Save.loadData("winGame"));
		assertEquals(4, Save.loadData("battleLevel"));
		assertEquals(0, Save.loadData("battleTime"));
		assertEquals("1:00", Start.text((GLText) Start.field(stats, "_time2Txt")));

		// 30 s: a loss that still keeps the best time; an opponent past the limit shows as unknown.
		Param.time = 30000;
		Param.singleBattleTime = 50000;
		stats();
		assertEquals(620 + 20, Param.gold);
		assertEquals(1, Save.loadData("loseGame"));
		assertEquals(30, Save.loadData("battleTime"));
		assertEquals("??:??", Start.text((GLText) Start.field(stats, "_time2Txt")));
	}
}
