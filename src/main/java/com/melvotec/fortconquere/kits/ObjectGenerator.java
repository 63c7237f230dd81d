package com.melvotec.fortconquere.kits;

/** Makes the objects a pool hands out. */
public interface ObjectGenerator<T> {
	T newObject();
}
