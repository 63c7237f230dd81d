package com.melvotec.fortconquere.layer;

import com.melvotec.fortconquere.scenes.SmartEntity;

/**
 * A layer over a scene, such as a dialog, that takes the touches of the area it claims.
 */
public class Layer extends SmartEntity {
	public Layer() {
		super(0, 0);
	}
}
