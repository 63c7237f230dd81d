package com.melverio.defender2.game.research;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.R;
import com.melverio.defender2.data.BowData;
import com.melverio.defender2.data.ItemParam;
import com.melverio.defender2.data.LogoData;
import com.melverio.defender2.sprite.Scene;
import com.melverio.game.opengl.Bitmap;

import javax.microedition.khronos.opengles.GL10;

/**
 * The research's items: the 24 skills in rows of eight (0-23), the 5 bow kinds below them
 * (24-28). The selected one is framed; the ones not had yet are dim.
 */
public class ItemZone {

	public static final int ITEMS = 29;

	private final Bitmap _frame;
	private final boolean[] _had = new boolean[ITEMS];
	private int _selected;

	public ItemZone(GLTextures textures) {
		_frame = new Bitmap(textures, R.drawable.swz2_slot);
	}

	/** The levels the equipped bow adds to skill type: 7 strength, 8 agility, 9 pierce, 10 critical, 11 multi-arrow. */
	public static int getAddLevel(int type) {
		return type >= 7 && type <= 11 ? BowData.getAbility(ItemParam.getBow(), type - 7) : 0;
	}

	/** The level of an item: a skill's, or a bow kind's. */
	public static int getLevel(int item) {
		return item < 24 ? ItemParam.getLevel(item) : ItemParam.getBowLevel(item - 24);
	}

	private static float itemX(int i) {
		return 24 + (i < 24 ? i % 8 : i - 24) * 72;
	}

	private static float itemY(int i) {
		return i < 24 ? 340 - i / 8 * 78 : 106;
	}

	/** The item at the design point, or -1. */
	public int itemAt(float x, float y) {
		for (int i = 0; i < ITEMS; i++) {
			if (x >= itemX(i) && x < itemX(i) + 64 && y >= itemY(i) && y < itemY(i) + 64) {
				return i;
			}
		}
		return -1;
	}

	public int getSelected() {
		return _selected;
	}

	public void select(int item) {
		_selected = item;
	}

	/** Reads which items are had again. */
	public void refresh() {
		for (int i = 0; i < ITEMS; i++) {
			_had[i] = getLevel(i) > 0;
		}
	}

	public void draw(GL10 gl) {
		Scene.drawAt(gl, _frame, itemX(_selected) - 4, itemY(_selected) - 4);
		for (int i = 0; i < ITEMS; i++) {
			float a = _had[i] ? 1f : 0.4f;
			gl.glColor4f(a, a, a, 1f);
			Scene.drawAt(gl, i < 24 ? LogoData.logos[i] : BowData.logos[i - 24], itemX(i), itemY(i));
		}
		gl.glColor4f(1f, 1f, 1f, 1f);
	}
}
