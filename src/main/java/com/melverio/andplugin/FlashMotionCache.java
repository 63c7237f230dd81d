package com.melverio.andplugin;

/** Motion data of a part of a unit, as exported from Flash. */
public class FlashMotionCache {
	/** The first key frame of a part: its frame size, pivot, offset, and place, turn and scale. */
	public static class MotionInfo {
		public float width;
		public float height;
		public float geomPointX;
		public float geomPointY;
		public float left;
		public float top;
		public float pRotation;
		public float pX;
		public float pY;
		public float pScaleX = 1;
		public float pScaleY = 1;
	}
}
