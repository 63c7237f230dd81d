package com.melvotec.fortconquere.scenes;

import com.melvotec.fortconquere.AppContext;
import com.melvotec.fortconquere.GameActivity;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * A scene of buttons: touches that miss them stop at the scene, and its texts come from
 * AppContext's table.
 */
public abstract class ButtonSupportScene extends SmartScene implements Scene.IOnSceneTouchListener {
	public ButtonSupportScene(GameActivity activity) {
		super(activity);
	}

	@Override
	protected void registerHandlers() {
		setOnSceneTouchListener(this);
	}

	@Override
	public boolean onSceneTouchEvent(Scene scene, TouchEvent event) {
		return true;
	}

	public String getString(int id, Object... args) {
		return AppContext.getString(id, args);
	}
}
