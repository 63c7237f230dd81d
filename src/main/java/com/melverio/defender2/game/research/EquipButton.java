package com.melverio.defender2.game.research;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.R;
import com.melverio.defender2.Save;
import com.melverio.defender2.data.BowData;
import com.melverio.defender2.data.LogoData;
import com.melverio.defender2.sprite.Scene;
import com.melverio.game.opengl.Bitmap;

import javax.microedition.khronos.opengles.GL10;

/**
 * An equipment slot, 72 design pixels square: slot 0 holds the bow kind (Save equip0), slots 1-3
 * a magic skill each (Save equip1-3, -1 when empty).
 */
public class EquipButton {

	private static Bitmap _frame;

	public static void init(GLTextures textures) {
		_frame = new Bitmap(textures, R.drawable.swz2_slot);
	}

	private final int _slot;
	private final float _x, _y;
	private int _item;

	public EquipButton(int slot, float x, float y) {
		_slot = slot;
		_x = x;
		_y = y;
		refresh();
	}

	/** Reads what the slot holds again. */
	public void refresh() {
		_item = Save.loadData("equip" + _slot, _slot == 0 ? 0 : -1);
	}

	public int getItem() {
		return _item;
	}

	public boolean hit(float x, float y) {
		return x >= _x && x < _x + 72 && y >= _y && y < _y + 72;
	}

	/** alpha dims what it holds. */
	public void draw(GL10 gl, float alpha) {
		Scene.drawAt(gl, _frame, _x, _y);
		if (_item >= 0) {
			gl.glColor4f(alpha, alpha, alpha, alpha);
			Scene.drawAt(gl, _slot == 0 ? BowData.logos[_item] : LogoData.logos[_item], _x + 4, _y + 4);
			gl.glColor4f(1f, 1f, 1f, 1f);
		}
	}
}
