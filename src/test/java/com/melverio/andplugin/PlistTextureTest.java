package com.melverio.andplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlistTextureTest {
	private static PlistTexture sheet(final String pDir, final String pName) {
		return PlistTexture.getPlistTexture(RuntimeEnvironment.getApplication().getAssets(), pDir, pName + ".png", pName + ".plist",
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	}

	@Test
	public void sheetGivesItsFramesAndTiles() {
		final PlistTexture status = sheet("gfx/cover/", "status");
		assertEquals(40, status.getWidth());
		final int[] frame = status.getFrame("btn_up.png");
		assertTrue(frame[0] + frame[2] <= status.getWidth() && frame[1] + frame[3] <= status.getHeight());

		final PlistTiledTextureRegion digits = PlistTextureRegionFactory.createTiledFromAsset(status, "z_energy.png", 10, 1);
		digits.setCurrentTileIndex(3);
		assertEquals(10, digits.getTileCount());
		assertEquals(3 * digits.getTileWidth(), digits.getTexturePositionOfCurrentTileX());

		final PlistComposedTextureRegion button = PlistTextureRegionFactory.createComposedFromAsset(status, "btn_up.png", "btn_down.png");
		final PlistComposedTextureRegion copy = button.deepCopy();
		copy.setCurrentTileIndex(1);
		assertEquals(2, copy.getTileCount());
		assertEquals(0, button.getCurrentTileIndex());
		assertEquals(status.getFrame("btn_down.png")[2], copy.getTileWidth());
	}

	@Test
	public void missingFrameIsReportedWithItsSheet() {
		try {
			PlistTextureRegionFactory.createComposedFromAsset(sheet("gfx/cover/", "cover_btns"), "cover_btn_start_up.png", "no_such.png");
			fail();
		} catch (final IllegalArgumentException e) {
			assertEquals("No frame no_such.png in gfx/cover/cover_btns.png", e.getMessage());
		}
	}

	@Test
	public void pressAndReleaseOnTheButtonRunTheTaskOnce() {
		final int[] runs = new int[1];
		final ComposedAnimatedButton button = new ComposedAnimatedButton(100, 100,
				PlistTextureRegionFactory.createComposedFromAsset(sheet("gfx/cover/", "cover_btns"), "cover_btn_start_up.png",
						"cover_btn_start_down.png"),
				new Runnable() {
					@Override
					public void run() {
						runs[0]++;
					}
				});
		final Scene scene = new Scene();
		scene.attachChild(button);
		scene.registerTouchArea(button);
		scene.setTouchAreaBindingEnabled(true);

		assertTrue(scene.onSceneTouchEvent(new TouchEvent(TouchEvent.ACTION_DOWN, 110, 110)));
		assertEquals(1, button.getCurrentTileIndex());
		scene.onSceneTouchEvent(new TouchEvent(TouchEvent.ACTION_UP, 110, 110));
		button.onAreaTouched(new TouchEvent(TouchEvent.ACTION_UP, 110, 110), 10, 10);
		assertEquals(0, button.getCurrentTileIndex());
		assertEquals(1, runs[0]);

		scene.onSceneTouchEvent(new TouchEvent(TouchEvent.ACTION_DOWN, 110, 110));
		scene.onSceneTouchEvent(new TouchEvent(TouchEvent.ACTION_UP, 300, 300));
		assertEquals(1, runs[0]);
	}
}
