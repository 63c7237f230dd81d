package com.melverio.defender2.game;

import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.Game;
import com.melverio.defender2.GameActivity;
import com.melverio.defender2.Param;
import com.melverio.defender2.R;
import com.melverio.defender2.Save;
import com.melverio.defender2.Sounds;
import com.melverio.defender2.data.ItemParam;
import com.melverio.defender2.data.MagicData;
import com.melverio.defender2.data.SkillData;
import com.melverio.defender2.game.maingame.Mission;
import com.melverio.defender2.game.maingame.Monster;
import com.melverio.defender2.game.maingame.Panel;
import com.melverio.defender2.game.research.EquipButton;
import com.melverio.defender2.game.research.ItemZone;
import com.melverio.defender2.onlinedata.AchvData;
import com.melverio.defender2.report.Report;
import com.melverio.defender2.sprite.CriticalEffect;
import com.melverio.defender2.sprite.Scene;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.GLText;
import com.melverio.game.util.AlignType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * The battle. The archer stands on the wall at the left; the monsters come from the right along
 * the lanes. A tap shoots the bow that way, the magic buttons cast the equipped magic. The world
 * moves in ticks of 50 ms of game time and a tap acts at the next tick, so an online battle,
 * recorded tap by tap with its random seed, plays the same again in the replay.
 * Offline the stage is won once Mission has sent every monster and none is left, and lost when
 * the wall falls. Online the battle lasts until the wall falls or its time is up; the replay, drawn
 * small beside it, shows the recorded run until its recorded time.
 */
public class MainGame extends Scene {

	private static final int TICK = 50;
	/** The longest an online battle lasts (ms). */
	private static final long BATTLE_TIME = 300000;
	/** Where the arrows leave the bow (design pixels). */
	private static final float ARCHER_X = 140, ARCHER_Y = 245;
	/** The reach of a magic of tier 1, 2 and 3 around the monster nearest the wall. */
	private static final float[] RADIUS = { 90, 180, 1000 };
	private static final String HELP = "点击屏幕，向点击的方向射箭，箭会射中路上的第一个怪物。"
			+ "法力足够时点击右下角的魔法按钮施放魔法。点击“暂停”可以暂停或重试。";

	public boolean _isGameOver, _isGameFinish;
	private boolean _online, _replay;

	private final Monster _monster;
	private final Mission _mission;
	private final Panel _panel;
	private final Bitmap _bg, _wall, _river, _tower, _arrow;
	private final GLText _result;
	private final ArrayList<CriticalEffect> _criticals = new ArrayList<CriticalEffect>();
	/** Arrows (-1) and magic (0-2) where they struck: kind, design x, y, ms left. */
	private final ArrayList<float[]> _marks = new ArrayList<float[]>();

	private Random[] _random;
	private long _seed;
	/** World time (ms), a whole number of ticks. */
	private long _time;
	private long _nextShot, _nextTower, _overTime;
	private int _kills;
	private float _life, _maxLife, _mana;
	/** The battle's abilities, from the skills and the bow at reset. */
	private int _strength, _shotTime, _pierce, _critical, _multi, _multiCount, _armourBreak;
	private int _riverAtk, _riverSlow, _towerAtk, _towerTime, _manaGain;
	private boolean _hasTower;

	/** Taps waiting for the next tick (design x, y); the taps recorded as tick, x, y; the run played back. */
	private final ArrayList<int[]> _taps = new ArrayList<int[]>();
	private int[] _rec = new int[300];
	private int _recLength, _repPos;
	private Report.Rec _rep;

	public MainGame(Game game, GameActivity context, GLTextures textures, Handler handler) {
		_monster = new Monster(this);
		_mission = new Mission(_monster, this);
		_panel = new Panel(this, textures);
		_bg = new Bitmap(textures, R.drawable.swz2_bg_field);
		_wall = new Bitmap(textures, R.drawable.swz2_wall);
		_river = new Bitmap(textures, R.drawable.swz2_river);
		_tower = new Bitmap(textures, R.drawable.swz2_tower);
		_arrow = new Bitmap(textures, R.drawable.swz2_arrow);
		_result = new GLText(500, 60);
		_result.setAligh(AlignType.CENTER).setFontSize(44).setShadowLayer(3f, 2f, 2f, Color.BLACK);
	}

	public void setOnlineMode(boolean online) {
		_online = online;
	}

	public void setReplayMode(boolean replay) {
		_replay = replay;
	}

	/** The player's online battle, which is recorded. */
	public boolean needRec() {
		return _online && !_replay;
	}

	public boolean isRep() {
		return _replay;
	}

	/** 0: the monsters' random, 1: the shots'. Seeded per battle, from the recorded run in the replay. */
	public Random getRandom(int i) {
		return _random[i];
	}

	public long getTime() {
		return _time;
	}

	public void reset() {
		Game.resetGameTime();
		_time = _nextShot = _nextTower = _overTime = 0;
		_isGameOver = _isGameFinish = false;
		_rep = Report.getReadRep();
		_seed = _replay ? _rep.seed : System.nanoTime();
		_random = new Random[] { new Random(_seed), new Random(_seed + 1) };
		_recLength = _repPos = 0;
		synchronized (_taps) {
			_taps.clear();
		}
		_criticals.clear();
		_marks.clear();
		_kills = 0;
		_maxLife = _life = SkillData.getValue(0);
		_mana = 0;
		_strength = SkillData.getValue(7, ItemZone.getAddLevel(7));
		_shotTime = 3000 / SkillData.getValue(8, ItemZone.getAddLevel(8));
		_pierce = ItemParam.getLevel(9) + ItemZone.getAddLevel(9);
		_critical = SkillData.getValue(10, ItemZone.getAddLevel(10));
		_multi = SkillData.getValue(11, ItemZone.getAddLevel(11));
		_multiCount = (ItemZone.getAddLevel(11) + ItemParam.getLevel(11) + 7) / 4;
		_armourBreak = SkillData.getValue(13);
		_riverAtk = ItemParam.getLevel(1) > 0 ? SkillData.getValue(2) : 0;
		_riverSlow = SkillData.getValue(3);
		_hasTower = ItemParam.getLevel(4) > 0;
		_towerAtk = SkillData.getValue(5);
		_towerTime = 150000 / (100 + SkillData.getValue(6));
		_manaGain = SkillData.getValue(14);
		_monster.reset();
		_mission.reset();
		_panel.reset();
		_result.resetText();
		if (!_replay) {
			AchvData.countXp();
			Param.kills = 0;
			Param.lifePercent = 100;
			Param.time = 0;
			Param.singleBattleTime = BATTLE_TIME;
			Param.CURRENT_MUSIC = Sounds.GAME_BGM;
			Game.sound.playSound(Sounds.GAME_BGM);
			Help.show(1, HELP);
		}
	}

	@Override
	public void update() {
		if (_isGameOver) {
			// The result shows for two seconds, then the stats.
			if (!_replay && _overTime >= 0 && (_overTime += Game.getLastSpanTime()) > 2000) {
				_overTime = -1;
				end();
			}
			return;
		}
		if (Game.isPaused()) {
			return;
		}
		// Offline the stage runs on the frames' time; online on the ticks, like the world.
		if (!needRec() && !_replay) {
			_mission.update();
		}
		while (!_isGameOver && _time + TICK <= Game.getGameTime()) {
			if (needRec() || _replay) {
				_mission.update();
			}
			tick();
		}
		if (needRec()) {
			Game.replayUpdate();
		}
	}

	private void tick() {
		_time += TICK;
		int tick = (int) (_time / TICK);
		if (_replay) {
			int[] acts = _rep.acts;
			for (; _repPos + 2 < acts.length && acts[_repPos] <= tick; _repPos += 3) {
				act(acts[_repPos + 1], acts[_repPos + 2]);
			}
		} else {
			synchronized (_taps) {
				for (int[] t : _taps) {
					act(t[0], t[1]);
					if (needRec()) {
						if (_recLength + 3 > _rec.length) {
							_rec = Arrays.copyOf(_rec, _rec.length * 2);
						}
						_rec[_recLength++] = tick;
						_rec[_recLength++] = t[0];
						_rec[_recLength++] = t[1];
					}
				}
				_taps.clear();
			}
		}
		_mana = Math.min(100, _mana + _manaGain * TICK / 1000f);
		if (_hasTower && _time >= _nextTower) {
			Monster.M m = _monster.front();
			if (m != null) {
				_nextTower = _time + _towerTime;
				_monster.damage(m, _towerAtk);
				mark(-1, m.x, m.y);
			}
		}
		_monster.update(TICK, _riverAtk, _riverSlow);
		if (!_replay) {
			Param.kills = _kills;
			Param.lifePercent = (int) Math.ceil(_life * 100 / _maxLife);
		}
		if (_replay ? _time >= _rep.time * 1000L : _life <= 0) {
			over(false);
		} else if (_online ? _time >= BATTLE_TIME : _isGameFinish && _monster.count() == 0) {
			over(true);
		}
	}

	/** A tap at the design point: a magic button casts, anywhere else the bow shoots that way. */
	private void act(int x, int y) {
		EquipButton magic = _panel.magicAt(x, y);
		if (magic != null) {
			cast(magic.getItem());
			return;
		}
		if (_time < _nextShot) {
			return;
		}
		_nextShot = _time + _shotTime;
		sound(Sounds.ARROW_SHOT);
		int arrows = _random[1].nextInt(100) < _multi ? _multiCount : 1;
		for (int i = 0; i < arrows; i++) {
			shoot(x, y + (i + 1) / 2 * (i % 2 == 0 ? 40 : -40));
		}
	}

	/** An arrow towards the design point: it hits the first monster in its way and pierces on through as many more as it may. */
	private void shoot(float tx, float ty) {
		float dx = tx - ARCHER_X, dy = ty - ARCHER_Y, length = (float) Math.hypot(dx, dy);
		if (length < 1) {
			return;
		}
		dx /= length;
		dy /= length;
		float from = 0;
		for (int n = 0; n <= _pierce; n++) {
			Monster.M m = _monster.onLine(ARCHER_X, ARCHER_Y, dx, dy, from);
			if (m == null) {
				break;
			}
			from = (m.x - ARCHER_X) * dx + (m.y - ARCHER_Y) * dy;
			tx = m.x;
			ty = m.y;
			float damage = _strength;
			if (_random[1].nextInt(100) < _critical) {
				damage *= 2;
				if (!_replay) {
					_criticals.add(new CriticalEffect(m.x, m.y));
				}
			}
			// The bosses' armour halves a shot that does not break it.
			if ((m.type == 4 || m.type == 5) && _random[1].nextInt(100) >= _armourBreak) {
				damage /= 2;
			}
			_monster.damage(m, damage);
		}
		mark(-1, tx, ty);
	}

	/** Magic 15-23: fire, ice (which also freezes for 3 s) and lightning, each of three reaches. */
	private void cast(int skill) {
		Monster.M target = _monster.front();
		if (skill < 15 || target == null || _mana < MagicData.MANA[skill - 15]) {
			return;
		}
		_mana -= MagicData.MANA[skill - 15];
		int kind = (skill - 15) / 3;
		_monster.blast(target.x, target.y, RADIUS[(skill - 15) % 3], SkillData.getValue(skill), kind == 1 ? 3000 : 0);
		mark(kind, target.x, target.y);
		sound(kind == 0 ? Sounds.FIRE_1 : kind == 1 ? Sounds.ICE_1 : Sounds.LIGHTNING_1);
	}

	private void mark(int kind, float x, float y) {
		_marks.add(new float[] { kind, x, y, 200 });
	}

	private void sound(com.melverio.game.sound.Sound sound) {
		if (!_replay) {
			Game.sound.playSound(sound);
		}
	}

	public void hitWall(int damage) {
		_life = Math.max(0, _life - damage);
		sound(Sounds.WALL_BEHIT);
	}

	public void killed() {
		_kills++;
		sound(Sounds.MONSTER_DEAD);
	}

	private void over(boolean win) {
		_isGameOver = true;
		if (_replay) {
			return;
		}
		Param.isWin = win;
		Param.time = _time;
		_result.addText(_online ? "坚持了 " + _time / 1000 + " 秒" : win ? "胜利！" : "城墙被攻破了");
		if (_life <= 0) {
			Game.sound.playSound(Sounds.WALL_BROKEN);
		}
	}

	private void end() {
		Game.tranScene(Game.STATS, 0);
		// Stats has read the run to beat; a run that lasted as long becomes the next one.
		if (needRec() && _time / 1000 >= _rep.time) {
			Report.save(Save.loadName(), (int) (_time / 1000), _seed, Arrays.copyOf(_rec, _recLength));
		}
	}

	@Override
	public void draw(GL10 gl) {
		_bg.draw(gl);
		if (_riverAtk > 0) {
			drawAt(gl, _river, 170, 90);
		}
		drawAt(gl, _wall, 110, 90);
		if (_hasTower) {
			drawAt(gl, _tower, 100, 380);
		}
		_monster.draw(gl);
		for (int i = _marks.size() - 1; i >= 0; i--) {
			float[] m = _marks.get(i);
			Bitmap b = m[0] < 0 ? _arrow : MagicData.effects[(int) m[0]];
			drawAt(gl, b, m[1] - b.getWidth() / 2 / getX(1), m[2] - b.getHeight() / 2 / getY(1));
			if ((m[3] -= Game.getLastSpanTime()) <= 0) {
				_marks.remove(i);
			}
		}
		for (int i = _criticals.size() - 1; i >= 0; i--) {
			if (!_criticals.get(i).draw(gl)) {
				_criticals.remove(i);
			}
		}
		String info = _replay ? "对手 " + _rep.name + "   击杀 " + _kills
				: _online ? "对战 Lv." + Param.btLevel + "   " + _time / 1000 + " 秒   击杀 " + _kills
				: "第 " + Param.stage + " 关   击杀 " + _kills;
		_panel.draw(gl, _life / _maxLife, _mana / 100, info);
		if (_isGameOver) {
			drawAt(gl, _result, 150, 260);
		}
		if (needRec()) {
			Game.drawSmallWin(gl);
		}
	}

	@Override
	public boolean touch(MotionEvent event, float x, float y, float x1, float y1) {
		if (Help.touch(event)) {
			return true;
		}
		if (_isGameOver || event.getAction() != MotionEvent.ACTION_DOWN) {
			return false;
		}
		x /= getX(1);
		y /= getY(1);
		if (_panel.touch(x, y) || Game.isPaused()) {
			return true;
		}
		synchronized (_taps) {
			_taps.add(new int[] { (int) x, (int) y });
		}
		return true;
	}
}
