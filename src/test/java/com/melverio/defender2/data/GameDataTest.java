/*
 * Checks data tables the game relies on: the xp needed per level rises strictly from 120 upward.
 * It also checks that a later stage's sections come in time order with more monsters and shorter
 * gaps, and that battle missions 1 to 15 have formations and gaps of at least 500 ms.
 */
package com.melverio.defender2.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.melverio.defender2.Param;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameDataTest {

    @Test
    public void eachLevelNeedsMoreXpThanTheOneBefore() {
        // Stats levels up while xp >= getMaxXp(level): a level that needed nothing would never end.
        assertEquals(120, XpData.getMaxXp(1));
        // Compares each level with the one before, from 2 through 199, so any flat or falling step
        // fails.
        for (int level = 2; level < 200; level++) {
            assertTrue(XpData.getMaxXp(level) > XpData.getMaxXp(level - 1));
        }
    }

    @Test
    public void aStagesSectionsComeInTimeOrderAndGrowWithTheStage() {
        MissionData.init();
        Param.stage = 1;
        // MissionData.init runs first, and getMission reads Param.stage, so each call uses the
        // stage set just before it.
        MissionData.SigMission first = MissionData.getMission();
        Param.stage = 40;
        MissionData.SigMission later = MissionData.getMission();

        // Mission adds extras on sections 1, 4 and 7 past stage 30.
        assertTrue(later.totalSection > 7);
        // The later stage's first frequency is smaller than the first stage's, and its second
        // monster type is set, not -1.
        assertTrue(first.frequency[0] > later.frequency[0]);
        assertNotEquals(-1, later.monsterType[1]);
        // Walks the later stage's sections: each starts after the one before and has more monsters
        // than the same section of stage 1. totalTime covers the last section's start.
        for (int i = 1; i < later.totalSection; i++) {
            assertTrue(later.time[i] > later.time[i - 1]);
            assertTrue(later.monsterNum[i] > first.monsterNum[i]);
        }
        assertTrue(later.totalTime >= later.time[later.totalSection - 1]);

        for (int lv = 1; lv <= 15; lv++) {
            assertTrue(MissionData.getBattleMission(lv).formNumOrigin > 0);
            // Mission never lets the gap between single monsters fall below 500 ms.
            assertTrue(MissionData.getBattleMission(lv).timeOrigin >= 500);
        }
        // Gaps shrink as the battle level rises, from level 1 to level 15.
        assertTrue(MissionData.getBattleMission(15).timeOrigin < MissionData.getBattleMission(1).timeOrigin);
    }
}
