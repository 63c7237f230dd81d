package com.melverio.game.opengl.scale;

/**
 * Holds the mapper from the 800x480 design screen to the real one. GlobalSession.init sets it.
 */
public class ScaleFactory {

	public static final float GAME_WIDTH = 800f;
	public static final float GAME_HEIGHT = 480f;

	public static CoordinateMapper COORD_MAPPER;

	public static void init(int screenWidth, int screenHeight) {
		COORD_MAPPER = new CoordinateMapper(screenWidth, screenHeight, GAME_WIDTH, GAME_HEIGHT);
	}
}
