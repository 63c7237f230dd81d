package com.melverio.defender2;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.valvara.comm.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {

    @Test
    public void aNewPlayerStartsAtStageAndLevelOneWithAdsOff() {
        Save.init(RuntimeEnvironment.getApplication());

        assertEquals(1, Param.stage);
        assertEquals(1, Param.level);
        assertEquals(1, Param.btLevel);
        assertEquals(0, Param.gold);
        assertEquals(0, Save.loadData("help7"));
        assertEquals(3, Save.loadData("isShowAd", 3));
    }

    @Test
    public void whatIsSavedUnderItsKeysComesBackOnTheNextStart() {
        Context context = RuntimeEnvironment.getApplication();
        Save.init(context);
        Param.gold = 730;
        Param.stone = 4;
        Save.pauseSaveData();
        Save.saveData("stage", 6);
        Save.saveData("level", 3);
        Save.saveData("exp", 40);
        Save.saveData("battleLevel", 2);
        Save.saveData("battleTime", 95);
        Save.saveData("winGame", 5);
        Save.saveData("loseGame", 1);
        // Shouweizhe2Api's ad reward adds to the stored gold the same way.
        Save.saveData("gold", Save.loadData("gold") + 500);

        Param.gold = Param.stone = Param.stage = Param.level = Param.xp = 0;
        Save.init(context);

        assertEquals(1230, Param.gold);
        assertEquals(4, Param.stone);
        assertEquals(6, Param.stage);
        assertEquals(3, Param.level);
        assertEquals(40, Param.xp);
        assertEquals(2, Param.btLevel);
        assertEquals(95, Param.btTime);
        assertEquals(5, Param.win);
        assertEquals(1, Param.lose);
        // Kept in the app's one preferences file, apart from the other games' keys.
        assertEquals(4, PreferencesUtil.getInt(context, "swz2_magicStone", -1));
    }
}
