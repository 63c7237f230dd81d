/*
 * The research scene. Items 0 to 23 are the skills and magic, numbered as in SkillData; items from
 * 24 on are bows, with bow number item - 24. max, cost and need give each item's level cap, price
 * and prerequisite. A lift on the item zone selects an item. 升级 and 装备 act on the selected item,
 * then reselect it, which rebuilds the zone, the equip slots and the info line with the outcome
 * message. Equip slot 0 holds the bow and slots 1 to 3 hold magic.
 */
package com.melverio.defender2.game;

import android.graphics.Color;
import android.view.MotionEvent;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.Game;
import com.melverio.defender2.Param;
import com.melverio.defender2.R;
import com.melverio.defender2.Save;
import com.melverio.defender2.Sounds;
import com.melverio.defender2.data.ItemParam;
import com.melverio.defender2.game.research.Description;
import com.melverio.defender2.game.research.EquipButton;
import com.melverio.defender2.game.research.ItemZone;
import com.melverio.defender2.sprite.Button;
import com.melverio.defender2.sprite.Scene;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.GLText;

import javax.microedition.khronos.opengles.GL10;

/**
 * The research: skills are raised with gold, magic and bows with magic stones (水晶); a bow and up
 * to three magic are equipped for the battles. The stage's battle starts from here, and the shop
 * opens from here.
 */
public class Research extends Scene {

	private static final String HELP = "研究所：选中技能后点击“升级”，技能花费金币，魔法和弓花费水晶。"
			+ "选中弓或学会的魔法后点击“装备”，再点击“开战”进入本关。";

	private final Bitmap _bg;
	private final ItemZone _zone;
	private final Description _des;
	private final GLText _money, _info;
	private final EquipButton[] _equip;
	private final Button _upgrade, _wear, _fight, _shop;
	/**
	 * -1 makes the first update find a change and build the money text.
	 */
	private int _gold = -1, _stone;

	public Research(GLTextures textures) {
		_bg = new Bitmap(textures, R.drawable.swz2_bg_menu);
		_zone = new ItemZone(textures);
		_des = new Description(_zone);
		_money = new GLText(400, 30);
		_money.setFontSize(22).setFontColor(Color.YELLOW);
		_info = new GLText(560, 26);
		_info.setFontSize(20);
		_equip = new EquipButton[] { new EquipButton(0, 610, 330), new EquipButton(1, 690, 330),
				new EquipButton(2, 610, 250), new EquipButton(3, 690, 250) };
		_upgrade = new Button(textures, "升级", 640, 180);
		_wear = new Button(textures, "装备", 640, 125);
		_fight = new Button(textures, "开战", 640, 40);
		_shop = new Button(textures, "商店", 640, 425);
	}

	public void init() {
		select(_zone.getSelected(), "");
		Help.show(2, HELP);
	}

	private void select(int item, String message) {
		_zone.select(item);
		_zone.refresh();
		for (EquipButton b : _equip) {
			b.refresh();
		}
		int level = ItemZone.getLevel(item);
		if (item < 24) {
			_des.setDesType(item, false);
		} else {
			// Bows are described at their own level, at least 1, so a bow not yet owned shows its
			// first level.
			_des.setDesType(ItemParam.bowId(item - 24, Math.max(1, level)), true);
		}
		_info.resetText();
		// For example, skill 7 at level 3 gives "Lv.3/10   升级：400 金币" followed by the message; the
		// price part is left out at the top level.
		_info.addText("Lv." + level + "/" + max(item) + (level < max(item) ? "   升级：" + cost(item) + (item < 15 ? " 金币" : " 水晶") : "") + "   " + message);
	}

	private static int max(int item) {
		// One level for the river (1), the tower (4) and bows 24 and 28; ten for the other skills,
		// five for each magic and nine for the other bows.
		return item == 1 || item == 4 ? 1 : item < 15 ? 10 : item < 24 ? 5 : item == 24 ? 1 : item == 28 ? 1 : 9;
	}

	/** Skills cost gold, magic and bows magic stones, more at each level. */
	private static int cost(int item) {
		int next = ItemZone.getLevel(item) + 1;
		// For example, magic 17 at level 2 costs 3 × 3 = 9 stones, bow 26 at level 0 costs 2 × 3 ×
		// 1 = 6, and bow 28 always costs 100.
		return item < 15 ? next * 100 : item < 24 ? next * 3 : item == 28 ? 100 : (item - 24) * 3 * next;
	}

	/** The skill to learn first: the river before its damage and slowing, the tower before its, a magic's lower tier. */
	private static int need(int item) {
		// For example, 20 (15 + 5, and 5 % 3 = 2) needs 19, while 15, 18 and 21 need nothing; -1
		// means no prerequisite.
		return item == 2 || item == 3 ? 1 : item == 5 || item == 6 ? 4 : item > 15 && item < 24 && (item - 15) % 3 > 0 ? item - 1 : -1;
	}

	private String upgrade(int item) {
		int level = ItemZone.getLevel(item);
		// The checks run as level cap, then prerequisite, then money, and nothing is paid or saved
		// unless all of them pass.
		if (level >= max(item)) {
			return "已满级";
		}
		if (need(item) >= 0 && ItemParam.getLevel(need(item)) == 0) {
			return "需要先学习前一项";
		}
		if (item < 15 ? Param.gold < cost(item) : Param.stone < cost(item)) {
			return item < 15 ? "金币不足" : "水晶不足";
		}
		if (item < 15) {
			Param.gold -= cost(item);
		} else {
			Param.stone -= cost(item);
		}
		// The new level is saved under skillN for items below 24 and under bowN for bows, so item
		// 26 saves bow2.
		Save.saveData(item < 24 ? "skill" + item : "bow" + (item - 24), level + 1);
		Save.pauseSaveData();
		Game.sound.playSound(Sounds.BUTTON_UPGRADE);
		return "升级成功";
	}

	/** Equips a bow had, or puts a magic learnt into a free slot (the first when none is free); a magic equipped comes off. */
	private String wear(int item) {
		if (item >= 24) {
			// A bow at level 0 is not owned; an owned bow's number goes to slot 0.
			if (ItemZone.getLevel(item) == 0) {
				return "还没有这把弓";
			}
			Save.saveData("equip0", item - 24);
			return "已装备";
		}
		if (item < 15) {
			return "只能装备弓和魔法";
		}
		if (ItemParam.getLevel(item) == 0) {
			return "还没有学会";
		}
		int slot = 1;
		// Going from slot 3 down, a slot already holding this magic is cleared at once; otherwise
		// slot ends at the lowest empty slot. With slot 1 full and slots 2 and 3 empty, it gives
		// 2.
		for (int i = 3; i >= 1; i--) {
			if (_equip[i].getItem() == item) {
				Save.saveData("equip" + i, -1);
				return "已卸下";
			}
			if (_equip[i].getItem() < 0) {
				slot = i;
			}
		}
		Save.saveData("equip" + slot, item);
		return "已装备";
	}

	@Override
	public void draw(GL10 gl) {
		_bg.draw(gl);
		drawAt(gl, _money, 20, 440);
		_zone.draw(gl);
		for (EquipButton b : _equip) {
			b.draw(gl, 1f);
		}
		_upgrade.draw(gl);
		_wear.draw(gl);
		_fight.draw(gl);
		_shop.draw(gl);
		drawAt(gl, _info, 20, 410);
		_des.draw(gl);
	}

	@Override
	public void update() {
		// Gold and stones also come from the shop and the sign-in.
		if (_gold != Param.gold || _stone != Param.stone) {
			_gold = Param.gold;
			_stone = Param.stone;
			_money.resetText();
			_money.addText("金币 " + _gold + "    水晶 " + _stone + "    第 " + Param.stage + " 关");
		}
	}

	@Override
	public boolean touch(MotionEvent event, float x, float y, float x1, float y1) {
		if (Help.touch(event)) {
			return true;
		}
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return false;
		}
		x /= getX(1);
		y /= getY(1);
		// The item zone is checked before the buttons; only a non-negative item counts as a hit.
		int item = _zone.itemAt(x, y);
		int selected = _zone.getSelected();
		if (item >= 0) {
			select(item, "");
		} else if (_upgrade.hit(x, y)) {
			select(selected, upgrade(selected));
		} else if (_wear.hit(x, y)) {
			select(selected, wear(selected));
		} else if (_fight.hit(x, y)) {
			// Stage battles are offline. The flag is set in both Param and MainGame, as OnlineData
			// sets them for 对战.
			Param.isOnlineMode = false;
			Game._mainGame.setOnlineMode(false);
			Game.tranScene(Game.MAIN_GAME, 0);
		} else if (_shop.hit(x, y)) {
			Game.tranScene(Game.SHOP, 0);
		} else {
			return false;
		}
		return true;
	}
}
