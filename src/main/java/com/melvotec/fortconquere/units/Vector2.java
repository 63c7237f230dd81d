package com.melvotec.fortconquere.units;

/** A point of a unit's layout. */
public class Vector2 {
	public float x;
	public float y;

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
