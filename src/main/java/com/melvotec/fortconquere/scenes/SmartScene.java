package com.melvotec.fortconquere.scenes;

import android.view.KeyEvent;

import com.melvotec.fortconquere.AppContext;
import com.melvotec.fortconquere.GameActivity;
import com.melvotec.fortconquere.component.Guide;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/**
 * A scene of the game. It is built the first time it is shown: textures, regions, sprites, what
 * is attached and touched. Switching to it loads the textures it lists, and the scene it replaces
 * drops those the new one does not list.
 */
public abstract class SmartScene extends Scene {
	protected GameActivity mGameActivity;
	protected ArrayList<BitmapTextureAtlas> mTexturesAL;
	private boolean mBuilt;

	public SmartScene(GameActivity activity) {
		mGameActivity = activity;
	}

	protected abstract void initTextures();

	protected abstract void initTextureRegions();

	protected abstract void createBGAndSprites();

	protected abstract void attachEverything();

	protected abstract void registerHandlers();

	protected abstract void registerTouchAreas();

	public abstract boolean IsTexturesLoaded();

	public abstract boolean onKeyDown(int keyCode, KeyEvent event);

	public void setupScene() {
		swithToScene();
	}

	/** Shows the scene in place of the current one, unless onSwitchIn refuses. */
	public void swithToScene() {
		SmartScene previous = GameActivity.sCurrentScene;
		if (!mBuilt) {
			mBuilt = true;
			initTextures();
			initTextureRegions();
			createBGAndSprites();
			attachEverything();
			registerTouchAreas();
		}
		if (!onSwitchIn(previous)) {
			return;
		}
		if (previous != null && previous != this) {
			previous.onSwitchOut(this);
		}
		GameActivity.sCurrentScene = this;
		mGameActivity.getEngine().setScene(this);
		registerHandlers();
		afterSwitchIn(previous);
	}

	/** Loads the textures listed; false keeps the previous scene. */
	public boolean onSwitchIn(SmartScene previous) {
		AppContext.loadTextures(mTexturesAL.toArray(new Texture[0]));
		return true;
	}

	/** Unloads the textures the next scene does not list. */
	public void onSwitchOut(SmartScene next) {
		ArrayList<Texture> unused = new ArrayList<Texture>(mTexturesAL);
		unused.removeAll(next.mTexturesAL);
		AppContext.unloadTextures(unused.toArray(new Texture[0]));
	}

	/** A guide that has nothing to show here is hidden. */
	public void afterSwitchIn(SmartScene previous) {
		if (!Guide.isConcerned()) {
			Guide.hide();
		}
	}

	/** An entity already shown elsewhere moves here. */
	@Override
	public void attachChild(IEntity entity) {
		if (entity.hasParent()) {
			entity.detachSelf();
		}
		super.attachChild(entity);
	}
}
