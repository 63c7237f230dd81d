package com.melverio.defender2.game;

import android.view.MotionEvent;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.GameActivity;
import com.melverio.defender2.sprite.Scene;

import javax.microedition.khronos.opengles.GL10;

/**
 * The shop's place among the scenes. Game never lets it become current: asking for it opens
 * Shouweizhe2Api's shop dialog instead, so it shows nothing.
 */
public class Shop extends Scene {

	public Shop(GameActivity context, GLTextures textures) {
	}

	public void init() {
	}

	@Override
	public void draw(GL10 gl) {
	}

	@Override
	public void update() {
	}

	@Override
	public boolean touch(MotionEvent event, float x, float y, float x1, float y1) {
		return false;
	}
}
