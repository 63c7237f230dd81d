package com.melverio.game.opengl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stands in for the device's OpenGL ES 1.0 driver behind GL10, which only a GL thread on a device
 * has. Every call does nothing and returns 0, so a run or a test can call the renderer's frame
 * (GL2DView.onDrawFrame) under Robolectric.
 */
public class StubGL10 {

	public static GL10 create() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						Class<?> type = method.getReturnType();
						if (type == int.class) {
							return 0;
						}
						return type == boolean.class ? proxy == args[0] : null;
					}
				});
	}
}
