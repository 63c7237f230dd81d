package com.melverio.defender2.sprite;

import android.view.MotionEvent;

import com.melverio.defender2.game.Help;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.GLText;
import com.melverio.game.opengl.scale.ScaleFactory;

import javax.microedition.khronos.opengles.GL10;

/**
 * One screen of the game, laid out on the 800x480 design screen with y up. Game slides a scene in
 * by moving it sceneX pixels aside and back to 0.
 */
public abstract class Scene {

	/** The screen's width in pixels: how far aside a scene waits before it slides in. */
	public static float screenWidth;

	public float sceneX;

	public static void sceneInit() {
		screenWidth = getX(800f);
	}

	/** Design x to pixels. */
	public static float getX(float x) {
		return ScaleFactory.COORD_MAPPER.genGameLengthX(x);
	}

	/** Design y to pixels. */
	public static float getY(float y) {
		return ScaleFactory.COORD_MAPPER.genGameLengthY(y);
	}

	/** Draws the scene at its place in the slide; the scene at rest has the help on top when it shows. */
	public void SceneDraw(GL10 gl) {
		gl.glPushMatrix();
		gl.glTranslatef(sceneX, 0, 0);
		draw(gl);
		gl.glPopMatrix();
		if (sceneX == 0 && Help.isShow()) {
			Help.draw(gl);
		}
	}

	/** Draws the art with its bottom-left corner at the design point. */
	public static void drawAt(GL10 gl, Bitmap bitmap, float x, float y) {
		gl.glPushMatrix();
		gl.glTranslatef(getX(x), getY(y), 0);
		bitmap.draw(gl);
		gl.glPopMatrix();
	}

	public static void drawAt(GL10 gl, GLText text, float x, float y) {
		gl.glPushMatrix();
		gl.glTranslatef(getX(x), getY(y), 0);
		text.draw(gl);
		gl.glPopMatrix();
	}

	public abstract void draw(GL10 gl);

	public abstract void update();

	/** x, y: the touch in pixels, y up; x1, y1 a second finger's, else 0. True when it was used. */
	public abstract boolean touch(MotionEvent event, float x, float y, float x1, float y1);
}
