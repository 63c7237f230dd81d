package com.melvotec.fortconquere.kits;

/**
 * A pool that makes its objects with a generator, count of them up front and more whenever it
 * runs out.
 */
public class GreedPool<T> extends ObjectPool<T> {
	private final ObjectGenerator<T> mGenerator;

	public GreedPool(ObjectGenerator<T> generator, int count) {
		mGenerator = generator;
		for (int i = 0; i < count; i++) {
			put(generator.newObject());
		}
	}

	@Override
	protected T newObject() {
		return mGenerator.newObject();
	}
}
