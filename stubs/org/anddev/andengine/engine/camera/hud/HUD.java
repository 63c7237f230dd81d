// Stands in for AndEngine GLES1: a scene over the camera, touched in camera coordinates.
package org.anddev.andengine.engine.camera.hud;

import org.anddev.andengine.entity.scene.Scene;

public class HUD extends Scene {
}
