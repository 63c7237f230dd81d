package org.egret.egretnativeandroid;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Egret runtime that runs the box's page: it runs no page. It keeps the interfaces
 * the app registers, lets the start and the tests deliver the page's messages (sendFromPage), and
 * logs and keeps each call the app makes to the page.
 */
public class EgretNativeAndroid {

	private static final String TAG = "Egret";

	/** The runtime made last, for the start and the tests. */
	public static EgretNativeAndroid last;

	public final Config config = new Config();
	/** Each call to the page, as "name:value". */
	public final List<String> calls = new ArrayList<>();
	private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
	private final FrameLayout root;

	public EgretNativeAndroid(Context context) {
		root = new FrameLayout(context);
		last = this;
	}

	public boolean checkGlEsVersion() {
		return true;
	}

	public boolean initialize(String url) {
		Log.i(TAG, "page " + url);
		TextView page = new TextView(root.getContext());
		page.setText(url);
		root.addView(page);
		return true;
	}

	public FrameLayout getRootFrameLayout() {
		return root;
	}

	public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
		interfaces.put(name, nativeInterface);
	}

	public void callExternalInterface(String name, String value) {
		Log.i(TAG, "to page " + name + ": " + value);
		calls.add(name + ":" + value);
	}

	/** A message from the page to the interface of that name. */
	public void sendFromPage(String name, String message) {
		Log.i(TAG, "from page " + name + ": " + message);
		interfaces.get(name).callback(message);
	}

	public void pause() {
		Log.i(TAG, "pause");
	}

	public void resume() {
		Log.i(TAG, "resume");
	}

	public static class Config {
		public boolean showFPS;
		public int fpsLogTime;
		public boolean disableNativeRender;
		public boolean clearCache;
		public long loadingTimeout;
		public boolean immersiveMode;
		public boolean useCutout;
	}
}
