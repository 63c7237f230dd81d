package com.melvotec.fortconquere.kits;

import java.util.ArrayList;

/**
 * Objects kept for reuse: get takes one out, making a new one when none is left, and put gives
 * one back (once, however often it is put).
 */
public abstract class ObjectPool<T> {
	private final ArrayList<T> mFree = new ArrayList<T>();

	protected abstract T newObject();

	public T get() {
		return mFree.isEmpty() ? newObject() : mFree.remove(mFree.size() - 1);
	}

	public void put(T object) {
		for (T free : mFree) {
			if (free == object) {
				return;
			}
		}
		mFree.add(object);
	}
}
