package org.egret.runtime.launcherInterface;

/**
 * Stand-in for the Egret runtime's player interface: the callback through which the page's
 * messages reach the app.
 */
public interface INativePlayer {

	interface INativeInterface {
		void callback(String message);
	}
}
