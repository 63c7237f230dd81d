package com.melverio.defender2.sprite;

import com.melverio.defender2.GLTextures;
import com.melverio.defender2.R;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.GLText;
import com.melverio.game.util.AlignType;

import javax.microedition.khronos.opengles.GL10;

/**
 * A button of the scenes: a plate with its label, its bottom-left corner at x, y (design pixels).
 */
public class Button {

	public static final int WIDTH = 120, HEIGHT = 44;

	public final String label;
	public final float x, y;
	private final Bitmap _bg;
	private final GLText _text;

	public Button(GLTextures textures, String label, float x, float y) {
		this.label = label;
		this.x = x;
		this.y = y;
		_bg = new Bitmap(textures, R.drawable.swz2_button);
		_text = new GLText(WIDTH, 30);
		_text.setAligh(AlignType.CENTER).setFontSize(22).addText(label);
	}

	/** Whether the design point is on the button. */
	public boolean hit(float px, float py) {
		return px >= x && px < x + WIDTH && py >= y && py < y + HEIGHT;
	}

	public void draw(GL10 gl) {
		Scene.drawAt(gl, _bg, x, y);
		Scene.drawAt(gl, _text, x, y + 7);
	}
}
