package com.melverio.game.opengl;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLUtils;

import com.melverio.defender2.GLTextures;
import com.melverio.game.global.GlobalSession;
import com.melverio.game.opengl.scale.ScaleFactory;
import com.melverio.game.util.AlignType;

import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Text in a box of design size, drawn into a texture when it changed. Text is added in runs: the
 * colour, size, font and shadow set before addText apply to the runs added after, and resetText
 * clears the runs but keeps those settings. "\n" breaks a line, and a line wider than the box
 * wraps. The box is drawn with its bottom-left corner at the position given, else at the origin.
 */
public class GLText {

	private static String _defaultFont;
	private static final HashMap<String, Typeface> FONTS = new HashMap<String, Typeface>();
	/** Counts GL surfaces; a texture made on an older one is gone. */
	private static int _surface;

	private final float _width, _height, _x, _y;
	private final boolean _placed;

	private int _color = Color.WHITE;
	private int _size = 20;
	private String _font;
	private AlignType _align;
	private boolean _shadow;
	private float _radius = 2f, _dx = 1f, _dy = 1f;
	private int _shadowColor = Color.BLACK;
	private int _showLine;
	private int _lineSpace;

	private final ArrayList<Run> _runs = new ArrayList<Run>();
	private boolean _dirty = true;
	private int _name;
	private int _nameSurface = -1;

	public GLText(int width, int height) {
		this(width, height, 0, 0, false);
	}

	public GLText(int width, int height, int x, int y) {
		this(width, height, x, y, true);
	}

	private GLText(int width, int height, int x, int y, boolean placed) {
		_width = (float) Math.ceil(ScaleFactory.COORD_MAPPER.genGameLengthX(width));
		_height = (float) Math.ceil(ScaleFactory.COORD_MAPPER.genGameLengthY(height));
		_x = ScaleFactory.COORD_MAPPER.genGameLengthX(x);
		_y = ScaleFactory.COORD_MAPPER.genGameLengthY(y);
		_placed = placed;
	}

	/** The font (an asset file name) of texts that set none. */
	public static void setDefaultTypeface(String asset) {
		_defaultFont = asset;
	}

	static void surfaceCreated() {
		_surface++;
	}

	public GLText setFontColor(int color) {
		_color = color;
		return this;
	}

	public GLText setAligh(AlignType align) {
		_align = align;
		_dirty = true;
		return this;
	}

	public GLText setFontSize(int size) {
		_size = size;
		return this;
	}

	public GLText setFont(String asset) {
		_font = asset;
		return this;
	}

	public GLText setShadow(boolean shadow) {
		_shadow = shadow;
		return this;
	}

	public GLText setShadowLayer(float radius, float dx, float dy, int color) {
		_radius = radius;
		_dx = dx;
		_dy = dy;
		_shadowColor = color;
		_shadow = true;
		return this;
	}

	/** Shows only the first lines, all when 0. */
	public GLText setShowLine(int lines) {
		_showLine = lines;
		_dirty = true;
		return this;
	}

	/** Design pixels between lines, added to the line height; may be negative. */
	public GLText setLineSpace(int space) {
		_lineSpace = space;
		_dirty = true;
		return this;
	}

	public GLText addText(String text) {
		_runs.add(new Run(this, text));
		_dirty = true;
		return this;
	}

	public void resetText() {
		_runs.clear();
		_dirty = true;
	}

	public void draw(GL10 gl) {
		if (_dirty || _nameSurface != _surface) {
			upload(gl);
		}
		gl.glBindTexture(GL10.GL_TEXTURE_2D, _name);
		gl.glPushMatrix();
		if (_placed) {
			gl.glTranslatef(_x, _y, 0);
		}
		Bitmap.drawQuad(gl, _width, _height);
		gl.glPopMatrix();
	}

	private void upload(GL10 gl) {
		if (_nameSurface != _surface) {
			int[] name = new int[1];
			gl.glGenTextures(1, name, 0);
			_name = name[0];
			_nameSurface = _surface;
		}
		gl.glBindTexture(GL10.GL_TEXTURE_2D, _name);
		GLTextures.setParams(gl);
		android.graphics.Bitmap bmp = render();
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
		bmp.recycle();
		_dirty = false;
	}

	/** Lays the runs out in lines (wrapping at the box width) and paints them. */
	private android.graphics.Bitmap render() {
		android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap((int) _width, (int) _height,
				android.graphics.Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		float scale = ScaleFactory.COORD_MAPPER.genGameLengthY(1f);

		ArrayList<ArrayList<Object[]>> lines = new ArrayList<ArrayList<Object[]>>();
		ArrayList<Object[]> line = new ArrayList<Object[]>();
		lines.add(line);
		float x = 0;
		for (Run run : _runs) {
			run.style(paint, scale);
			StringBuilder piece = new StringBuilder();
			for (int i = 0; i < run.text.length(); i++) {
				char c = run.text.charAt(i);
				float w = c == '\n' ? 0 : paint.measureText(String.valueOf(c));
				if (c == '\n' || (x + w > _width && x > 0)) {
					addPiece(line, run, piece, paint);
					line = new ArrayList<Object[]>();
					lines.add(line);
					x = 0;
					if (c == '\n') {
						continue;
					}
				}
				piece.append(c);
				x += w;
			}
			addPiece(line, run, piece, paint);
		}

		float top = 0;
		int shown = _showLine > 0 ? Math.min(_showLine, lines.size()) : lines.size();
		for (int l = 0; l < shown; l++) {
			float lineWidth = 0, lineHeight = _size * scale;
			for (Object[] p : lines.get(l)) {
				lineWidth += (Float) p[2];
				lineHeight = Math.max(lineHeight, ((Run) p[0]).size * scale);
			}
			float left = _align == AlignType.CENTER ? (_width - lineWidth) / 2
					: _align == AlignType.Right ? _width - lineWidth : 0;
			for (Object[] p : lines.get(l)) {
				((Run) p[0]).style(paint, scale);
				canvas.drawText((String) p[1], left, top + lineHeight * 0.85f, paint);
				left += (Float) p[2];
			}
			top += lineHeight + _lineSpace * scale;
		}
		return bmp;
	}

	private static void addPiece(ArrayList<Object[]> line, Run run, StringBuilder piece, Paint paint) {
		if (piece.length() > 0) {
			String s = piece.toString();
			line.add(new Object[] { run, s, paint.measureText(s) });
			piece.setLength(0);
		}
	}

	private static Typeface typeface(String asset) {
		if (asset == null) {
			return Typeface.DEFAULT;
		}
		Typeface face = FONTS.get(asset);
		if (face == null) {
			face = Typeface.createFromAsset(GlobalSession.getContext().getAssets(), asset);
			FONTS.put(asset, face);
		}
		return face;
	}

	/** One piece of text and the settings it was added with. */
	private static class Run {
		final String text, font;
		final int color, size, shadowColor;
		final boolean shadow;
		final float radius, dx, dy;

		Run(GLText t, String text) {
			this.text = text;
			font = t._font;
			color = t._color;
			size = t._size;
			shadow = t._shadow;
			radius = t._radius;
			dx = t._dx;
			dy = t._dy;
			shadowColor = t._shadowColor;
		}

		void style(Paint paint, float scale) {
			paint.setTypeface(typeface(font != null ? font : _defaultFont));
			paint.setTextSize(size * scale);
			paint.setColor(color);
			if (shadow) {
				paint.setShadowLayer(radius * scale, dx * scale, dy * scale, shadowColor);
			} else {
				paint.clearShadowLayer();
			}
		}
	}
}
