/*
 * Checks the rendering framework without the game. It tests that CoordinateMapper stretches the
 * 800x480 design screen over the real one, and that GlobalSession.init sets ScaleFactory's mapper
 * to the landscape sides of the display. It also tests that GL2DView scales bound bitmaps and that
 * AbstractGame's static clock advances per frame, freezes while paused and caps a long stall.
 */
package com.melverio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.melverio.defender2.GLTextures;
import com.melverio.game.global.GlobalSession;
import com.melverio.game.layout.GameLayout;
import com.melverio.game.opengl.AbstractGame;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.GL2DView;
import com.melverio.game.opengl.StubGL10;
import com.melverio.game.opengl.scale.CoordinateMapper;
import com.melverio.game.opengl.scale.ScaleFactory;
import com.welmerel.logicbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    @Test
    public void theDesignScreenIsStretchedOverTheLandscapeScreen() {
        // Each axis scales on its own: 1280 / 800 = 1.6 and 720 / 480 = 1.5, so 40 design pixels
        // in y become 60.
        CoordinateMapper mapper = new CoordinateMapper(1280, 720, 800, 480);
        assertEquals(1280f, mapper.genGameLengthX(800), 0.01f);
        assertEquals(720f, mapper.genGameLengthY(480), 0.01f);
        assertEquals(60f, mapper.genGameLengthY(40), 0.01f);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(GlobalSession.init(activity));
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The longer display side maps to the design width and the shorter to the design height,
        // within half a pixel.
        assertEquals(Math.max(dm.widthPixels, dm.heightPixels), ScaleFactory.COORD_MAPPER.genGameLengthX(800), 0.5f);
        assertEquals(Math.min(dm.widthPixels, dm.heightPixels), ScaleFactory.COORD_MAPPER.genGameLengthY(480), 0.5f);
    }

    @Test
    public void theRendererDrawsTheBoundGameAndItsClockStopsWhilePaused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalSession.init(activity);
        activity.setContentView(new GameLayout(activity).gen());
        // The GL view and the ad holder are found by the ids GameLayout gives them. The ad holder
        // must be aligned to the bottom.
        GL2DView view = (GL2DView) activity.findViewById(R.drawable.bg_progressbar);
        RelativeLayout.LayoutParams ad = (RelativeLayout.LayoutParams)
                activity.findViewById(R.drawable.bg_package1_outside).getLayoutParams();
        assertNotEquals(0, ad.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));

        GLTextures textures = new GLTextures();
        // Art is in design pixels: the 800x480 background fills the screen.
        final Bitmap background = new Bitmap(textures, com.melverio.defender2.R.drawable.statsbg);
        // The second bitmap's height is expected to be 220 design pixels after scaling.
        final Bitmap frame = new Bitmap(textures, 463);
        final int[] frames = { 0 };
        // The game's drawFrame advances the clock with updateFrame, draws both bitmaps and counts
        // the frame, so the count shows that the view called it.
        view.bindGame(new AbstractGame(activity, new Handler(Looper.getMainLooper())) {
            @Override
            public void drawFrame(GL10 gl) {
                updateFrame();
                background.draw(gl);
                frame.draw(gl);
                frames[0]++;
            }
        }, textures);
        GL10 gl = StubGL10.create();
        view.onSurfaceCreated(gl, null);
        // The bitmaps get their screen size only once the surface exists and has a size.
        view.onSurfaceChanged(gl, 800, 480);
        assertEquals(ScaleFactory.COORD_MAPPER.genGameLengthX(800), background.getWidth(), 0.01f);
        assertEquals(ScaleFactory.COORD_MAPPER.genGameLengthY(220), frame.getHeight(), 0.01f);

        // Three frames, each after 20 ms of looper time, bring the clock to 40, not 60.
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            view.onDrawFrame(gl);
        }
        assertEquals(3, frames[0]);
        assertEquals(40, AbstractGame.getGameTime());

        AbstractGame.pause();
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        // While paused the game time stays at 40, but the span of the paused frame is still
        // measured as 20.
        view.onDrawFrame(gl);
        assertEquals(40, AbstractGame.getGameTime());
        assertEquals(20, AbstractGame.getLastSpanTime());

        // A stall counts as one short frame, not a jump.
        AbstractGame.resume();
        // A 5 s idle adds only 100 to the clock after resume: 40 becomes 140.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        view.onDrawFrame(gl);
        assertEquals(140, AbstractGame.getGameTime());
    }
}
