package com.melverio.game.opengl.scale;

/**
 * Maps lengths of the game's design screen to screen pixels, each axis by its own factor, so the
 * design fills the whole screen.
 */
public class CoordinateMapper {

	private final float _scaleX;
	private final float _scaleY;

	public CoordinateMapper(float screenWidth, float screenHeight, float gameWidth, float gameHeight) {
		_scaleX = screenWidth / gameWidth;
		_scaleY = screenHeight / gameHeight;
	}

	public float genGameLengthX(float length) {
		return length * _scaleX;
	}

	public float genGameLengthY(float length) {
		return length * _scaleY;
	}
}
