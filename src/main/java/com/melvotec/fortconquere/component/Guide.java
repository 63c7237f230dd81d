/*
 * Runs a step-by-step tutorial overlay: one Guide entity holding two covers with a hole, bobbing
 * arrows, a hand, help pictures and tip text is moved onto whichever scene or camera HUD the
 * current step belongs to. Progress lives in the static curStep, which reinit reloads from
 * preferences and saveProgress writes back. showGuide accepts a step only when it is the next one,
 * is INPUT_NAME, or is forced; it creates the instance on first use and calls update. update hides
 * every child through doInitStep, then a per-step method shows and places what it needs and
 * returns the scene to attach to. reinit must run before the first showGuide, because the tip
 * texts are built with the font it loads.
 */
package com.melvotec.fortconquere.component;

import android.graphics.Color;
import android.graphics.Typeface;

import com.melvotec.fortconquere.AppContext;
import com.melvotec.fortconquere.CCPrefs;
import com.melvotec.fortconquere.GameActivity;
import com.melvotec.fortconquere.R;
import com.melvotec.fortconquere.scenes.SmartEntity;
import com.melvotec.fortconquere.scenes.SmartScene;
import com.melvotec.fortconquere.scenes.UICommonTextureMgr;

import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveByModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/**
 * The constructor is private, so the single instance is created only inside showGuide and reached
 * through the static instance field.
 */
public class Guide extends SmartEntity {
    /**
     * Font and its texture atlas are static and shared by every instance; reinit creates them and
     * clear unloads the atlas.
     */
    private static Font fFont;
    private static BitmapTextureAtlas tFont;

    public static Guide instance;
    /**
     * The override adds a condition to the cover's hit test: a touch counts only while the guide
     * exists, is visible and is attached. A hidden or detached guide therefore stops swallowing
     * touches on scenes where the cover stayed registered.
     */
    private CoverWithHole sCover = new CoverWithHole(0, 0, 800, 240, 0, 0, 5, 30) {
        public boolean contains(float pX, float pY) {
            return super.contains(pX, pY) && Guide.instance != null && Guide.instance.isVisible() && Guide.instance.hasParent();
        };
    };

    /**
     * Second cover for the bottom half of the 800x480 screen; only doStepSelect shows and
     * registers it, together with sCover on the top half.
     */
    private CoverWithHole sCover2 = new CoverWithHole(0, 240, 800, 240, 0, 0, 5, 30) {
        public boolean contains(float pX, float pY) {
            return super.contains(pX, pY) && Guide.instance != null && Guide.instance.isVisible() && Guide.instance.hasParent();
        };
    };

    public Sprite sArrowV = new Sprite(0, 0, UICommonTextureMgr.rArrowV);
    public Sprite sArrowH = new Sprite(0, 0, UICommonTextureMgr.rArrowH);
    public Sprite sHand = new Sprite(0, 0, UICommonTextureMgr.rHelpHand);
    /**
     * Help pictures are bottom-aligned: y = 385 - height puts the picture's bottom edge at y 385,
     * and the fireball and drag pictures are right-aligned at x 780.
     */
    private Sprite sHelpStope = new Sprite(80, 65 + 320 - UICommonTextureMgr.rHelpStope.getHeight(), UICommonTextureMgr.rHelpStope);
    private Sprite sHelpFireball = new Sprite(780 - UICommonTextureMgr.rHelpFireBall.getWidth(), 65 + 320 - UICommonTextureMgr.rHelpFireBall.getHeight(), UICommonTextureMgr.rHelpFireBall);
    private Sprite sHelpDrag = new Sprite(780 - UICommonTextureMgr.rHelpDrag.getWidth(), 40 + 320 - UICommonTextureMgr.rHelpDrag.getHeight(), UICommonTextureMgr.rHelpDrag);
    /**
     * Takes whatever fFont holds when the instance is built, so reinit must already have loaded
     * the font. 100 is the maximum number of characters the text can hold.
     */
    private ChangeableText sTip = new ChangeableText(0, 0, fFont, "", 100);
    private ChangeableText sTip2 = new ChangeableText(0, 0, fFont, "", 100);

    /**
     * A loop count of -1 repeats forever. Each one-second cycle moves 15 px up and then 15 px
     * back, so the arrow keeps returning to the spot a step gives it.
     */
    private LoopEntityModifier mArrowV = new LoopEntityModifier(new SequenceEntityModifier(new MoveByModifier(0.5f, 0, -15), new MoveByModifier(0.5f, 0, 15)), -1);
    private LoopEntityModifier mArrowH = new LoopEntityModifier(new SequenceEntityModifier(new MoveByModifier(0.5f, -15, 0), new MoveByModifier(0.5f, 15, 0)), -1);
    private RoundRectangle sTextBg = new RoundRectangle(UICommonTextureMgr.getGuideTexture(), "help_text_bg.png", 17);

    /**
     * Tutorial order. showGuide advances only from n to n + 1, so these values must stay
     * consecutive. INPUT_NAME sits outside the sequence and is accepted at any point.
     */
    public static interface STEP {
        int NOT_START = -1;
        int TO_LOCAL = 0;
        int SELECT = 1;
        int START = 2;
        int GAME_STOPE = 3;
        int GAME_DRAG = 4;
        int GAME_NEXT = 5;
        int TO_MARKET = 6;
        int BUY = 7;
        int BUY_COMFIRM = 8;
        int TO_EVOLVE = 9;
        int EVOLVE_SELECT = 10;
        int EVOLVE = 11;
        int CLOSE = 12;
        int GO_FIGHT = 13;
        int TO_ARENA = 14;
        int NEED_ENERGY = 15;
        int DONE = 16;
        int INPUT_NAME = -100;
    }

    /**
     * Last step accepted by showGuide; NOT_START (-1) before any step, and DONE or higher once the
     * tutorial is finished.
     */
    public static int curStep = STEP.NOT_START;

    public static int getCurrentStep() {
        return curStep;
    }

    /**
     * Detaches and drops the instance and unloads the font atlas; the next showGuide builds a
     * fresh Guide.
     */
    public static void clear() {
        if (instance != null) {
            instance.detachSelf();
        }
        instance = null;
        if (tFont != null) {
            AppContext.unloadTextures(tFont);
        }
        tFont = null;
    }

    public static boolean isHide() {
        return instance == null || !instance.isVisible();
    }

    /**
     * The result depends only on saved progress; the scene argument is not consulted.
     */
    public static boolean shouldLoadTexture(SmartScene scene) {
        return !hasGuideDone();
    }

    /**
     * Resets the overlay and reloads progress from preferences. The font texture is loaded only
     * while the tutorial is unfinished, so a finished player never pays for it.
     */
    public static void reinit() {
        clear();

        reloadStep();
        if (!hasGuideDone()) {
            // init texture
            tFont = new BitmapTextureAtlas(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
            AppContext.loadTextures(tFont);
            Typeface typeface = AppContext.getTypeFace(2, true);
            // Locale 0 gets a 26-point font, and every other locale gets 22.
            int size = (AppContext.getLocale() == 0 ? 26 : 22);

            // init fonts
            fFont = new Font(tFont, typeface, size, true, Color.YELLOW);
            AppContext.loadFonts(fFont);
        }
    }

    private Guide() {
        reattach();
    }

    /**
     * Clearing first and re-adding in a fixed order sets the draw order: covers at the bottom,
     * then arrows, hand and help pictures, then the text background, with both tips last so the
     * text draws over its background. It also removes anything a step attached on top, such as the
     * energy sprite.
     */
    private void reattach() {
        detachChildren();
        attachChild(sCover);
        attachChild(sCover2);
        attachChild(sArrowV);
        attachChild(sArrowH);
        attachChild(sHand);
        attachChild(sHelpStope);
        attachChild(sHelpFireball);
        attachChild(sHelpDrag);
        attachChild(sTextBg);
        attachChild(sTip);
        attachChild(sTip2);
    }

    /**
     * Every step starts from this blank state: the guide is visible but all children are hidden,
     * and each step switches on only what it uses.
     */
    private void doInitStep() {
        reattach();
        setVisible(true);
        sCover.setVisible(false);
        sCover2.setVisible(false);
        sArrowV.setVisible(false);
        sArrowH.setVisible(false);
        sHand.setVisible(false);
        sTextBg.setVisible(false);

        sHelpStope.setVisible(false);
        sHelpFireball.setVisible(false);
        sHelpDrag.setVisible(false);

        sTip.setVisible(false);
        sTip2.setVisible(false);

        // Some steps set sCover's seen flag to false, so it is set back to true here before the
        // next step runs.
        sCover.setSeen(true);
    }

    /**
     * Returns the scene or HUD the guide should be attached to for this step.
     */
    public Scene update(int step) {
        doInitStep();
        switch (step) {
            case STEP.TO_LOCAL:
                return doStepToLocal();
            case STEP.SELECT:
                return doStepSelect();
            case STEP.START:
                return doStepStart();
            case STEP.GAME_STOPE:
                return doStepStope();
            case STEP.GAME_DRAG:
                return doStepDrag();
            case STEP.GAME_NEXT:
                return doStepGameNext();
            case STEP.TO_MARKET:
                return doStepMarket();
            case STEP.BUY:
                return doStepBuy();
            case STEP.BUY_COMFIRM:
                return doStepComfirm();
            case STEP.TO_EVOLVE:
                return doStepToEvolve();
            case STEP.EVOLVE_SELECT:
                return doStepEvolveSelect();
            case STEP.EVOLVE:
                return doStepEvolve();
            case STEP.CLOSE:
                return doStepClose();
            case STEP.GO_FIGHT:
                return doStepFinal();
            case STEP.TO_ARENA:
                return doStepToArena();
            case STEP.NEED_ENERGY:
                return doStepNeedEnergy();
            case STEP.INPUT_NAME:
                return doStepInputName();
        }
        // Steps without a layout, such as NOT_START or DONE, return null, and showGuide then
        // reports false without attaching anything.
        return null;
    }

    /**
     * Preference keys: one holds curStep, the other holds 1 once the name prompt has been shown.
     */
    private static final String STOR_KEY = "guide_step";
    private static final String HAS_INPUT_NAME_KEY = "guide_input";

    public static void reloadStep() {
        curStep = CCPrefs.getInt(AppContext.getActivity(), STOR_KEY, STEP.NOT_START);
    }

    public static void saveProgress() {
        CCPrefs.saveInt(AppContext.getActivity(), STOR_KEY, curStep);
    }

    /**
     * Tells whether the next expected step belongs to the scene now on screen. Example: with
     * curStep 0 (TO_LOCAL shown) and the unit select scene current, curStep + 1 is SELECT, so the
     * result is true. A finished tutorial or a missing scene gives false.
     */
    public static boolean isConcerned() {
        SmartScene sCurrentScene = GameActivity.sCurrentScene;
        if (sCurrentScene == null || hasGuideDone()) {
            return false;
        }
        if (sCurrentScene == AppContext.getActivity().mUnitSelectScene) {
            return (curStep + 1 == STEP.SELECT)
                    || (curStep + 1 == STEP.START)
                    || (curStep + 1 == STEP.TO_MARKET)
                    || (curStep + 1 == STEP.TO_EVOLVE);
        } else if (sCurrentScene == GameActivity.mGameScene) {
            return (curStep + 1 == STEP.GAME_STOPE)
                    || (curStep + 1 == STEP.GAME_DRAG)
                    || (curStep + 1 == STEP.GAME_NEXT);
        } else if (sCurrentScene == AppContext.getActivity().mShopScene) {
            return (curStep + 1 == STEP.BUY)
                    || (curStep + 1 == STEP.BUY_COMFIRM)
                    || (curStep + 1 == STEP.TO_EVOLVE);
        } else if (sCurrentScene == AppContext.getActivity().mUnitEvolveScene) {
            return (curStep + 1 == STEP.EVOLVE_SELECT)
                    || (curStep + 1 == STEP.EVOLVE);
        } else if (sCurrentScene == GameActivity.mStatusScene) {
            return (curStep + 1 == STEP.TO_ARENA)
                    || (curStep + 1 == STEP.TO_LOCAL)
                    || (curStep + 1 == STEP.INPUT_NAME)
                    || (curStep + 1 == STEP.NEED_ENERGY);
        }
        return false;
    }

    /**
     * True once doStepInputName has stored 1; defaults to 0, so false until then.
     */
    public static boolean hasShowInputName() {
        return CCPrefs.getInt(AppContext.getActivity(), HAS_INPUT_NAME_KEY, 0) == 1;
    }

    /**
     * Any value at or above DONE (16) counts as finished.
     */
    public static boolean hasGuideDone() {
        return curStep >= STEP.DONE ? true : false;
    }

    public static void hide() {
        if (instance != null) {
            instance.setVisible(false);
        }
    }

    /**
     * Sets progress directly, without the next-step check and without persisting it.
     */
    public static void jump(int step) {
        curStep = step;
    }

    public static boolean showGuide(int step) {
        return showGuide(step, false);
    }

    /**
     * Example: with curStep -1, showGuide(0) sets curStep to 0 and shows TO_LOCAL, while
     * showGuide(2) returns false. A forced or INPUT_NAME call shows its layout but leaves curStep
     * unchanged.
     */
    public static boolean showGuide(int step, boolean forced) {
        // Once the tutorial is done no instance is created, but an instance that already exists is
        // reused.
        if (instance == null) {
            if (hasGuideDone()) {
                return false;
            }
            synchronized (Guide.class) {
                instance = new Guide();
            }
        }
        if (curStep + 1 == step) {
            curStep = step;
        } else {
            if (step != STEP.INPUT_NAME && !forced) {
                // not expected procedure
                return false;
            }
        }
        // Detached first so the guide can move between scenes without being attached to two
        // parents.
        instance.detachSelf();
        Scene scene = instance.update(step);
        if (scene != null) {
            scene.attachChild(instance);
            return true;
        }
        return false;
    }

    /**
     * Status scene: a full-screen cover with a 320x270 hole at (60,160), and a tip centred in a
     * 350x140 background to the right of the hole.
     */
    private Scene doStepToLocal() {
        Scene scene = GameActivity.mStatusScene;
        sCover.setSize(800, 480);
        sCover.setVisible(true);

        sCover.setHolePosition(60, 160);
        sCover.setHoleSize(320f, 270f);

        sTextBg.setVisible(true);
        sTextBg.setPosition(404, 306);

        sTip.setText(AppContext.getString(com.welmerel.logicbox.R.id.clip_vertical));
        sTip.setVisible(true);

        sTextBg.setSize(350, 140);

        // Centres the tip in its background. Example: a 200x60 tip in the 350x140 box at (404,306)
        // gets an offset of (75,40) and lands at (479,346). The size must be set before this,
        // since the offsets read it.
        int y = (int) ((sTextBg.getHeight() - sTip.getHeight()) / 2f);
        int x = (int) ((sTextBg.getWidth() - sTip.getWidth()) / 2f);
        sTip.setPosition(x + sTextBg.getX(), y + sTextBg.getY());

        scene.registerTouchArea(sCover);
        return scene;
    }

    /**
     * Same hole size as NEED_ENERGY at (418,162), with the text box on the left. The background is
     * 30 px taller than in the other status steps, and the centring adapts to it.
     */
    private Scene doStepToArena() {
        Scene scene = GameActivity.mStatusScene;
        sCover.setSize(800, 480);
        sCover.setVisible(true);

        sCover.setHolePosition(418, 162);
        sCover.setHoleSize(320f, 270f);

        sTextBg.setVisible(true);
        sTextBg.setPosition(47, 275);

        sTip.setText(AppContext.getString(com.welmerel.logicbox.R.id.coin_2));
        sTip.setVisible(true);

        sTextBg.setSize(350, 140 + 30);

        int y = (int) ((sTextBg.getHeight() - sTip.getHeight()) / 2f);
        int x = (int) ((sTextBg.getWidth() - sTip.getWidth()) / 2f);
        sTip.setPosition(x + sTextBg.getX(), y + sTextBg.getY());

        scene.registerTouchArea(sCover);
        return scene;
    }

    /**
     * Unit select: the screen is split into two 240-px covers, each with its own hole, and both
     * are registered so touches outside the holes are caught.
     */
    private Scene doStepSelect() {
        Scene scene = AppContext.getActivity().mUnitSelectScene;
        scene.registerTouchArea(sCover);
        scene.registerTouchArea(sCover2);
        sCover.setSize(800, 240);
        sCover2.setSize(800, 240);
        sCover.setPosition(0, 0);
        sCover2.setPosition(0, 240);
        sCover.setHoleSize(305f, 150f);
        sCover.setHolePosition(53, 14f + 66);
        sCover2.setHoleSize(228, 78f);
        // The cover's position is subtracted so the hole is given in the cover's own coordinates.
        // With sCover2 at (0,240), the screen target (238,399) becomes (234,157).
        sCover2.setHolePosition(238f - sCover2.getX() - 4, 399 - sCover2.getY() - 2);
        sArrowV.clearEntityModifiers();

        // Places the arrow's bottom 20 px inside the top of the hole. Old modifiers are cleared
        // first so the shared loop modifier is not stacked twice on one sprite.
        sArrowV.setPosition(sCover.getHoleX() + 20, sCover.getHoleY() - sArrowV.getHeight() + 20);
        sArrowV.registerEntityModifier(mArrowV);

        sTip.setText(AppContext.getString(com.welmerel.logicbox.R.id.center_vertical));
        sTip.setPosition(60, 194 + 66);

        sCover.setVisible(true);

        sCover2.setVisible(true);
        sArrowV.setVisible(true);
        sTip.setVisible(true);
        return scene;
    }

    /**
     * A small 95x80 hole in the bottom-right corner at (700,395), with the bobbing arrow 10 px
     * into its top edge.
     */
    private Scene doStepStart() {
        Scene scene = AppContext.getActivity().mUnitSelectScene;
        scene.registerTouchArea(sCover);
        sCover.setVisible(true);
        sCover.setSize(800, 480);
        sCover.setHoleSize(95f, 80f);
        sCover.setHolePosition(700f, 395f);

        sArrowV.setVisible(true);
        sArrowV.clearEntityModifiers();
        sArrowV.setPosition(sCover.getHoleX() + 10, sCover.getHoleY() - sArrowV.getHeight() + 10);

        sArrowV.registerEntityModifier(mArrowV);
        return scene;
    }

    /**
     * Shown on the camera HUD during play, with only the two help pictures; no cover is shown or
     * registered, so the game underneath stays playable.
     */
    private Scene doStepStope() {
        HUD scene = AppContext.getActivity().getCamera().getHUD();
        sHelpStope.setVisible(true);
        sHelpFireball.setVisible(true);
        return scene;
    }

    private Scene doStepDrag() {
        HUD scene = AppContext.getActivity().getCamera().getHUD();
        sHelpDrag.setVisible(true);

        sHand.clearEntityModifiers();
        // x is 270. y = 510 - height places the hand's bottom 30 px below the 480-px screen edge,
        // so part of it is cut off.
        sHand.setPosition(250f + 20f, 480 + 30 - sHand.getHeight());
        sHand.setVisible(true);
        return scene;
    }

    /**
     * Two stacked tip lines and an arrow on the unit select scene, with no cover. Progress is
     * saved here, so a restart resumes from GO_FIGHT.
     */
    private Scene doStepFinal() {
        Scene scene = AppContext.getActivity().mUnitSelectScene;
        sTip.setText(AppContext.getString(R.id.chronometer));
        sTip.setPosition(36.4f, 266.5f + 30);

        sTip2.setText(AppContext.getString(com.welmerel.logicbox.R.id.clip_horizontal));
        // The second line starts 2.9 px below the first line's bottom, which uses the first tip's
        // height after its text is set.
        sTip2.setPosition(sTip.getX() + 0.4f, sTip.getY() + sTip.getHeight() + 2.9f);

        sTip.setVisible(true);
        sTip2.setVisible(true);

        sArrowV.setVisible(true);
        sArrowV.setPosition(73, 120 - 30 - sArrowH.getHeight());

        sArrowV.clearEntityModifiers();
        sArrowV.registerEntityModifier(mArrowV);
        saveProgress();
        return scene;
    }

    /**
     * HUD step with a 156x64 hole at (490,315). The arrow is flipped and placed at x 655, just
     * right of the hole's right edge at 646.
     */
    private Scene doStepGameNext() {
        Scene scene = AppContext.getActivity().getCamera().getHUD();

        sCover.setSize(800, 480);
        sCover.setVisible(true);
        sCover.setHolePosition(490, 315);
        sCover.setHoleSize(156, 64f);
        sCover.setSeen(false);
        scene.registerTouchArea(sCover);

        sArrowH.setVisible(true);
        // The flip persists on the shared sprite, so every step that shows sArrowH sets it
        // explicitly.
        sArrowH.setFlippedHorizontal(true);
        sArrowH.setPosition(655, 313);
        sArrowH.clearEntityModifiers();
        sArrowH.registerEntityModifier(mArrowH);
        return scene;
    }

    /**
     * Arrow sits left of the hole, unflipped, and is centred on it vertically.
     */
    private Scene doStepMarket() {
        Scene scene = AppContext.getActivity().mUnitSelectScene;
        scene.registerTouchArea(sCover);
        sArrowH.setFlippedHorizontal(false);
        sCover.setSize(800, 480);
        sCover.setVisible(true);

        sCover.setHolePosition(580, 100);
        sCover.setHoleSize(108, 125);

        // Example: for an arrow 40 px tall, y = 100 + (125 - 40) / 2 = 142.5, and x is the hole's
        // left edge minus the arrow's width.
        sArrowH.setPosition(sCover.getHoleX() - sArrowH.getWidth(), sCover.getHoleY() + (sCover.getHoleHeight() - sArrowH.getHeight()) / 2f);

        sArrowH.setVisible(true);
        sArrowH.clearEntityModifiers();
        sArrowH.registerEntityModifier(mArrowH);
        return scene;
    }

    /**
     * Shop: a tall 172x294 hole at (97,97). The arrow is placed 400 px right of the hole's left
     * edge, at x 497, not above the hole.
     */
    private Scene doStepBuy() {
        Scene scene = AppContext.getActivity().mShopScene;
        scene.registerTouchArea(sCover);
        sCover.setSize(800, 480);
        sCover.setVisible(true);
        sCover.setHolePosition(97, 97);
        sCover.setHoleSize(172, 294);
        sArrowV.setVisible(true);

        // The arrow's bottom reaches 25 px below the hole's top line.
        sArrowV.setPosition(sCover.getHoleX() + 400, sCover.getHoleY() - sArrowV.getHeight() + 25);
        sArrowV.clearEntityModifiers();
        sArrowV.registerEntityModifier(mArrowV);

        return scene;
    }

    /**
     * Only a flipped arrow at (575,296) is shown here; doInitStep hid the covers, and this step
     * turns none back on.
     */
    private Scene doStepComfirm() {
        Scene scene = AppContext.getActivity().mShopScene;
        sArrowH.setVisible(true);
        sArrowH.setFlippedHorizontal(true);
        sArrowH.setPosition(578 - 3, 296);
        sArrowH.clearEntityModifiers();
        sArrowH.registerEntityModifier(mArrowH);
        return scene;
    }

    /**
     * TO_EVOLVE can be reached from either the shop or unit select, matching both entries in
     * isConcerned. The hole is placed to suit whichever scene is current.
     */
    private Scene doStepToEvolve() {
        Scene scene;
        if (GameActivity.sCurrentScene != AppContext.getActivity().mShopScene) {
            scene = AppContext.getActivity().mUnitSelectScene;
            sCover.setHolePosition(502, 100 + 133);
            sCover.setHoleSize(108, 125);
        } else {
            scene = AppContext.getActivity().mShopScene;
            sCover.setHolePosition(104, 5);
            sCover.setHoleSize(80, 81);
        }
        scene.registerTouchArea(sCover);
        sCover.setSize(800, 480);
        sCover.setVisible(true);

        // Arrow goes 5 px right of the hole, flipped, and vertically centred. In the shop this
        // gives x = 104 + 80 + 5 = 189.
        sArrowH.setPosition(sCover.getHoleX() + sCover.getHoleWidth() + 5, sCover.getHoleY() + (sCover.getHoleHeight() - sArrowH.getHeight()) / 2f);
        sArrowH.setVisible(true);
        sArrowH.clearEntityModifiers();
        sArrowH.setFlippedHorizontal(true);
        sArrowH.registerEntityModifier(mArrowH);
        return scene;
    }

    /**
     * Evolve scene: a wide 670x242 hole over the selection area, with the bobbing arrow 170 px in
     * from its left edge.
     */
    private Scene doStepEvolveSelect() {
        Scene scene = AppContext.getActivity().mUnitEvolveScene;
        scene.registerTouchArea(sCover);

        sCover.setSize(800, 480);
        sCover.setVisible(true);

        sCover.setHolePosition(92f, 93f);
        sCover.setHoleSize(670f, 242f);

        sArrowV.setVisible(true);
        sArrowV.setPosition(sCover.getHoleX() + 170, sCover.getHoleY() - sArrowH.getHeight() + 5);
        sArrowV.clearEntityModifiers();
        sArrowV.registerEntityModifier(mArrowV);

        return scene;
    }

    /**
     * A 156x57 hole at (623,401) with the arrow above it; this step registers no touch area of its
     * own.
     */
    private Scene doStepEvolve() {
        Scene scene = AppContext.getActivity().mUnitEvolveScene;
        sCover.setSize(800, 480);
        sCover.setVisible(true);

        sCover.setHolePosition(623, 401);
        sCover.setHoleSize(156, 57);
        sCover.setSeen(false);

        sArrowV.setVisible(true);
        sArrowV.setPosition(665f, 80 + 300 - sArrowH.getHeight() + 5);

        sArrowV.clearEntityModifiers();
        sArrowV.registerEntityModifier(mArrowV);
        return scene;
    }

    /**
     * Small 84x44 hole in the top-right corner at (710,16). The arrow is unflipped and its right
     * edge stops 2 px left of the hole.
     */
    private Scene doStepClose() {
        Scene scene = AppContext.getActivity().mUnitEvolveScene;
        sCover.setSize(800, 480);
        sCover.setVisible(true);

        sCover.setHolePosition(710.0f, 16f);
        sCover.setHoleSize(84, 44);
        sCover.setSeen(false);

        scene.registerTouchArea(sCover);

        sArrowH.setPosition(710f - sArrowH.getWidth() - 2, 6);
        sArrowH.setVisible(true);
        sArrowH.clearEntityModifiers();
        sArrowH.setFlippedHorizontal(false);
        sArrowH.registerEntityModifier(mArrowH);
        return scene;
    }

    /**
     * Like TO_ARENA's layout, but it also shows the cover's frame, adds an energy icon and saves
     * progress.
     */
    private Scene doStepNeedEnergy() {
        Scene scene = GameActivity.mStatusScene;
        sCover.setSize(800, 480);
        sCover.setVisible(true);

        sCover.setHolePosition(418, 162);
        sCover.setHoleSize(320f, 270f);

        sTextBg.setVisible(true);
        sTextBg.setPosition(47, 275 + 31);

        sTip.setText(AppContext.getString(com.welmerel.logicbox.R.id.coin_1));
        sTip.setVisible(true);

        sTextBg.setSize(350, 140);
        sCover.setSeen(false);
        sCover.frame.setVisible(true);

        int y = (int) ((sTextBg.getHeight() - sTip.getHeight()) / 2f);
        int x = (int) ((sTextBg.getWidth() - sTip.getWidth()) / 2f);
        sTip.setPosition(x + sTextBg.getX(), y + sTextBg.getY());

        // The icon sits 95 px in from the text background's right edge. It is attached directly to
        // the guide, so the next update's reattach removes it.
        attachChild(new Sprite(sTextBg.getX() + sTextBg.getWidth() - 95f, sTextBg.getY() + 15f, GameActivity.mStatusScene.mrEnergy));
        saveProgress();
        return scene;
    }

    /**
     * Status scene name prompt: a 280x72 hole at (54,80) and a wide 630x120 text box below it.
     */
    private Scene doStepInputName() {
        Scene scene = GameActivity.mStatusScene;
        sCover.setSize(800, 480);
        sCover.setVisible(true);
        sCover.setHolePosition(54, 80);
        sCover.setHoleSize(280f, 72f);
        sTextBg.setVisible(true);
        sTextBg.setPosition(85, 275 + 30 + 50);
        sTip.setText(AppContext.getString(com.welmerel.logicbox.R.id.coin_0));
        sTip.setVisible(true);
        sTextBg.setSize(630, 120);

        int y = (int) ((sTextBg.getHeight() - sTip.getHeight()) / 2f);
        int x = (int) ((sTextBg.getWidth() - sTip.getWidth()) / 2f);
        sTip.setPosition(x + sTextBg.getX(), y + sTextBg.getY());
        // Records that the prompt was shown, which makes hasShowInputName return true from now on;
        // curStep is not touched here.
        CCPrefs.saveInt(AppContext.getActivity(), HAS_INPUT_NAME_KEY, 1);
        scene.registerTouchArea(sCover);
        return scene;
    }
}
