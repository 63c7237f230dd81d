package com.melverio.defender2.game.maingame;

import com.melverio.defender2.data.MonsterData;
import com.melverio.defender2.game.MainGame;
import com.melverio.defender2.sprite.Scene;
import com.melverio.game.opengl.Bitmap;

import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

/**
 * The monsters of one battle. Each comes in at the right edge when its time is due, walks left
 * along its lane and hits the wall once a second when it is there; the devil (6) stops further off
 * and throws its fireballs at the wall from there. In the river they slow down and take damage.
 */
public class Monster {

	/** Where a monster's centre stops at the wall, and where the river ends (design x). */
	public static final float WALL_X = 195, RIVER_X = 260;
	private static final float COME_X = 830, DEVIL_X = 430;

	/** One monster: type, centre (design pixels), life; when it comes in, thaws, hits next. */
	public static class M {
		public int type;
		public float x, y, hp;
		long come, frozen, nextHit;
	}

	private final MainGame _game;
	private final ArrayList<M> _list = new ArrayList<M>();

	public Monster(MainGame game) {
		_game = game;
	}

	public void reset() {
		_list.clear();
	}

	/** A monster of the type coming in delayMs from now on lane y (140 to 350), -10 for a random lane. */
	public void addMonster(int type, int delayMs, int y) {
		M m = new M();
		m.type = type;
		m.x = COME_X;
		m.y = y == -10 ? 140 + _game.getRandom(0).nextInt(211) : y;
		m.hp = MonsterData.HP[type];
		m.come = _game.getTime() + delayMs;
		_list.add(m);
	}

	/** Monsters on the field or still to come. */
	public int count() {
		return _list.size();
	}

	private boolean onField(M m) {
		return m.come <= _game.getTime() && m.hp > 0;
	}

	private static float radius(M m) {
		return m.type == 4 || m.type == 5 ? 45 : 28;
	}

	/** The monster on the field nearest the wall, or null. */
	public M front() {
		M front = null;
		for (M m : _list) {
			if (onField(m) && (front == null || m.x < front.x)) {
				front = m;
			}
		}
		return front;
	}

	/** The first monster a shot from (ax, ay) along the unit vector (dx, dy) meets past the distance from, or null. */
	public M onLine(float ax, float ay, float dx, float dy, float from) {
		M hit = null;
		float best = Float.MAX_VALUE;
		for (M m : _list) {
			float along = (m.x - ax) * dx + (m.y - ay) * dy;
			float off = Math.abs((m.y - ay) * dx - (m.x - ax) * dy);
			if (onField(m) && along > from && along < best && off < radius(m)) {
				hit = m;
				best = along;
			}
		}
		return hit;
	}

	/** Damages the monsters on the field within radius of (x, y) and freezes them for freezeMs. */
	public void blast(float x, float y, float radius, float damage, int freezeMs) {
		for (M m : _list) {
			if (onField(m) && Math.hypot(m.x - x, m.y - y) < radius + radius(m)) {
				m.frozen = _game.getTime() + freezeMs;
				damage(m, damage);
			}
		}
	}

	public void damage(M m, float damage) {
		if (m.hp > 0 && (m.hp -= damage) <= 0) {
			_game.killed();
		}
	}

	/** Moves the monsters on by dt ms; riverAtk is 0 without a river. */
	public void update(int dt, float riverAtk, float riverSlow) {
		long now = _game.getTime();
		for (Iterator<M> it = _list.iterator(); it.hasNext();) {
			M m = it.next();
			if (m.hp <= 0) {
				it.remove();
				continue;
			}
			if (m.come > now || m.frozen > now) {
				continue;
			}
			float step = MonsterData.SPEED[m.type] * dt / 1000f;
			if (riverAtk > 0 && m.x < RIVER_X) {
				step = step * (100 - riverSlow) / 100f;
				damage(m, riverAtk * dt / 1000f);
			}
			float stop = m.type == 6 ? DEVIL_X : WALL_X;
			if (m.x > stop) {
				m.x = Math.max(stop, m.x - step);
			} else if (m.nextHit <= now) {
				m.nextHit = now + 1000;
				_game.hitWall(MonsterData.ATTACK[m.type]);
			}
		}
	}

	public void draw(GL10 gl) {
		for (M m : _list) {
			if (onField(m)) {
				Bitmap b = MonsterData.bitmaps[m.type];
				gl.glPushMatrix();
				gl.glTranslatef(Scene.getX(m.x) - b.getWidth() / 2, Scene.getY(m.y) - b.getHeight() / 2, 0);
				// Frozen ones show blue.
				if (m.frozen > _game.getTime()) {
					gl.glColor4f(0.5f, 0.7f, 1f, 1f);
				}
				b.draw(gl);
				gl.glColor4f(1f, 1f, 1f, 1f);
				gl.glPopMatrix();
			}
		}
	}
}
