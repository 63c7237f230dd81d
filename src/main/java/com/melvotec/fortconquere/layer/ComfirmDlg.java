/*
 * A single shared confirmation dialog laid over a scene. It has a half-transparent full-screen
 * backdrop, a fixed layer with the frame, title, remark text, cost line and close, cancel and OK
 * buttons, and a dynamic layer that holds the label and icon for the current type. initTexture
 * must run before reinit, because initRegion reads tDlg, and reinit must run before showDialog,
 * which works on the static instance. showDialog attaches the instance to a scene, stores the
 * callback and calls setType, which fills texts and prices from the player. The layer does its own
 * button hit-testing: it highlights a button on touch down and runs that button's handler on touch
 * up. The handlers pass S_OK, S_CANCEL or S_CLOSE to the callback and detach the dialog only when
 * it returns true.
 */
package com.melvotec.fortconquere.layer;

import android.content.res.AssetManager;
import android.graphics.Color;

import com.melvotec.fortconquere.AppContext;
import com.melvotec.fortconquere.GameActivity;
import com.melvotec.fortconquere.scenes.SmartEntity;
import com.melvotec.fortconquere.scenes.SmartScene;
import com.melvotec.fortconquere.scenes.UICommonTextureMgr;
import com.melvotec.fortconquere.units.Card;
import com.melvotec.fortconquere.units.Player;
import com.melvotec.fortconquere.units.TroopsCard;
import com.melverio.andplugin.ComposedAnimatedSprite;
import com.melverio.andplugin.PlistComposedTextureRegion;
import com.melverio.andplugin.PlistTexture;
import com.melverio.andplugin.PlistTextureRegion;
import com.melverio.andplugin.PlistTextureRegionFactory;
import com.valvara.comm.R;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class ComfirmDlg extends Layer{
	/**
	 * Built by reinit and reused by every showDialog call, so setType must reset any state that an
	 * earlier type changed.
	 */
	private static ComfirmDlg instance;
	/**
	 * Set by initTexture, and needed before reinit because initRegion cuts every dialog region
	 * from it.
	 */
	public static PlistTexture tDlg;	
	
	/**
	 * These values index the sTitle tiles and the sIcons slots, and for UNLOCK, MINERAL and FORT
	 * they also index the sLabel tiles.
	 */
	public interface TYPE{
		public static final int UNLOCK = 0;
		public static final int MINERAL = 1;
		public static final int FORT = 2;
		public static final int ARENA_COST = 3;
		public static final int SELL = 4;
		public static final int BUY = 5;
	}
	
	/**
	 * The int passed to onCall is one of the S_ codes; returning true lets the dialog detach
	 * itself, and returning false keeps it on screen.
	 */
	public interface CallBack{
		public static final int S_OK = 0;
		public static final int S_CANCEL = 1;
		public static final int S_CLOSE = 2;
		boolean onCall(int select);
	}
	private CallBack callBack;
	
	
	
	
	private static final String GFX_FILE = "dlg.png";	
	private static final String GFX_FILE_KR = "dlg_kr.png";	
	private static final String PLIST_FILE = "dlg.plist";
 	private static final String PLIST_FILE_KR = "dlg_kr.plist";
 	
	private PlistTextureRegion rDlgFrame;
	private PlistComposedTextureRegion rBtnClose;
	private PlistComposedTextureRegion rBtnOk;
	private PlistComposedTextureRegion rBtnCancel;
	
	/**
	 * initRegion fills slots 0 to 2, for the UNLOCK, MINERAL and FORT icons.
	 */
	private PlistTextureRegion[] rIcons = new PlistTextureRegion[4];
	private PlistComposedTextureRegion rLabel;
	private PlistComposedTextureRegion rTitle;
	

	/**
	 * Indexed by TYPE. Slots 0 to 2 start with sprites from initSprite, and showDialog overwrites
	 * a slot with any entity it is given, which then stays there for later calls.
	 */
	private Entity[] sIcons = new Entity[6];
	private Sprite sDlgFrame;	
	private ComposedAnimatedSprite sBtnClose;
	private Rectangle sBtnCloseCheck;
	private ComposedAnimatedSprite sBtnOk;
	private ComposedAnimatedSprite sBtnCancel;
	private ComposedAnimatedSprite sLabel;
	private ComposedAnimatedSprite sTitle;
	private ComposedAnimatedSprite sIconMoney;
	/**
	 * The button under the finger at touch down, or null; it is cleared on touch up.
	 */
	private BaseSprite pressedBtn;
	
	
	private ChangeableText sRemark;
	private ChangeableText sTCost;
	
	private ChangeableText sTPrice;
	
	private SmartEntity sBasicLayer;
	private SmartEntity sDynamicLayer;
	
	private Rectangle msDlgBg;
	
	private SmartScene parent;
	
	private float curX;
	private float curY;
	
	/**
	 * Checked in list order on touch down, so when buttons overlap the last match wins.
	 */
	private List<BaseSprite> touchAreas = new ArrayList<BaseSprite>();
	
	private BitmapTextureAtlas tRemarkFont = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	private Font fRemark;	
	
	/**
	 * The font atlas is loaded before the Font is built on it. The steps after that depend on each
	 * other: sprites need the regions, and attaching needs the sprites.
	 */
	private ComfirmDlg(){
		AppContext.loadTextures(tRemarkFont);		
		fRemark = new Font(tRemarkFont, AppContext.getTypeFace(2, true), 24, true, Color.rgb(69, 227, 238));
		AppContext.loadFonts(fRemark);
		initRegion();
		initSprite();
		attachEverything();
	}
	/**
	 * Attach order is draw order: backdrop, then the fixed layer, then the dynamic layer, so the
	 * label and icon draw over the frame.
	 */
	private void attachEverything(){
		this.attachChild(msDlgBg);
		this.attachChild(sBasicLayer);
		this.attachChild(sDynamicLayer);
		
		sBasicLayer.attachChild(sDlgFrame);//basic layer
		sBasicLayer.attachChild(sBtnClose);//basic layer
		sBasicLayer.attachChild(sBtnOk);//basic layer
		sBasicLayer.attachChild(sBtnCancel);//basic layer
		
		sBasicLayer.attachChild(sTitle);//basic layer
		sBasicLayer.attachChild(sRemark);//basic layer
		sBasicLayer.attachChild(sTCost);//basic layer
		sBasicLayer.attachChild(sTPrice);//basic layer
		sBasicLayer.attachChild(sIconMoney);//basic layer
	}  
	
	private void initRegion(){
		rDlgFrame = PlistTextureRegionFactory.createFromAsset(tDlg, "dlg_frame.png");
		rBtnClose = PlistTextureRegionFactory.createComposedFromAsset(tDlg, "btn_closed_up.png", "btn_closed_down.png");
		rBtnOk = PlistTextureRegionFactory.createComposedFromAsset(tDlg, "btn_okay_up.png", "btn_okay_down.png");
		rBtnCancel = PlistTextureRegionFactory.createComposedFromAsset(tDlg, "btn_cancel_up.png", "btn_cancel_down.png");
		rIcons[0] = PlistTextureRegionFactory.createFromAsset(tDlg, "icon_unlock.png");
		rIcons[1] = PlistTextureRegionFactory.createFromAsset(UICommonTextureMgr.tUICommon, "icon_stope.png");
		rIcons[2] = PlistTextureRegionFactory.createFromAsset(UICommonTextureMgr.tUICommon, "icon_wall.png");
		
		rLabel = PlistTextureRegionFactory.createComposedFromAsset(tDlg, "z_troops_slot.png", "z_stope.png", "z_city_wall.png");
		// There is one tile per TYPE value, and MINERAL and FORT share the upgrade title image.
		rTitle =  PlistTextureRegionFactory.createComposedFromAsset(tDlg, "title_unlock.png", "title_upgrade.png", "title_upgrade.png", "title_arena.png", "title_sell.png", "title_buy.png");
	}
	
	private void initSprite(){
		sBasicLayer = new SmartEntity();
		sDynamicLayer = new SmartEntity();
		
		sDlgFrame = new Sprite(150, 78, rDlgFrame);

		sIcons[0] = new Sprite(190, 150, rIcons[0]);
		sIcons[1] = new Sprite(190 , 160, rIcons[1]);
		// The MINERAL and FORT icons come from the shared UI atlas and get AppContext's vertical
		// scale correction.
		sIcons[1].setScaleY(AppContext.getScaleYMakeup());
		sIcons[2] = new Sprite(190 , 160, rIcons[2]);		
		sIcons[2].setScaleY(AppContext.getScaleYMakeup());

		sLabel = new ComposedAnimatedSprite(321 , 158, rLabel);
		// Centers the title on x = 400, half of the 800-wide backdrop; for example, a tile width
		// of 200 gives x = 300.
		sTitle = new ComposedAnimatedSprite(400 - rTitle.getTileWidth()/2, 94, rTitle);
		
		// The last argument is the text's character capacity, so remarks are limited to 50
		// characters.
		sRemark = new ChangeableText(sLabel.getX() + 4, 210, fRemark, "", 50);
		sTCost = new ChangeableText(sRemark.getX(), 270, fRemark, AppContext.getString(R.id.gdt_agreement_tips_layout, ": "), 12);
		
		// Uses tile 0 by default; setType switches it to tile 1 for MINERAL, ARENA_COST and
		// crystal-priced BUY.
		sIconMoney =  new ComposedAnimatedSprite(330, sTCost.getY() -5, UICommonTextureMgr.rIconCoinCrystal);
		sTPrice =  new ChangeableText(330, sTCost.getY(), fRemark, "", 9);	
		
		
		// A hit box 5 px larger on every side than the close sprite at (592, 102).
		sBtnCloseCheck =  new Rectangle(587, 97, rBtnClose.getTileWidth() + 10, rBtnClose.getTileHeight() + 10);
		
		// contains is overridden, so both the touch-down highlight and the touch-up check use the
		// enlarged box.
		sBtnClose = new ComposedAnimatedSprite(592,102,rBtnClose){
			public boolean contains(float pX, float pY) {
				return sBtnCloseCheck.contains(pX, pY); 
			}
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,float pTouchAreaLocalY) {
				ComfirmDlg.onClose();
				return true;
			}			
		};
		// Cancel ends at x = 385 and OK starts at x = 415, which leaves a 30 px gap centered on x
		// = 400.
		sBtnCancel = new ComposedAnimatedSprite(385 - rBtnCancel.getTileWidth(), 310, rBtnCancel){
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,float pTouchAreaLocalY) {
				GameActivity.sSoundPlayer.stopAllSounds();
				GameActivity.sSoundPlayer.playSound(24);
				ComfirmDlg.cancel();
				return true;
			}
			
		};
		// Sound and detach happen only after the callback accepts S_OK.
		sBtnOk = new ComposedAnimatedSprite(415, sBtnCancel.getY(), rBtnOk){
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,float pTouchAreaLocalY) {
				if(instance.callBack.onCall(CallBack.S_OK)){
					GameActivity.sSoundPlayer.stopAllSounds();
					GameActivity.sSoundPlayer.playSound(23);
					instance.detachSelf();
				}
				return true;
			}			
		};
		
		// Full-screen dimming backdrop that swallows touches behind the dialog
		msDlgBg = new Rectangle(0, 0, 800, 480){
			public boolean onAreaTouched(TouchEvent event, float localX, float localY) {
				return true;
			}
		};
		
		// Black at 50% alpha dims the scene behind the dialog.
		msDlgBg.setColor(0, 0, 0, 0.5f);
		
		touchAreas.add(sBtnClose);
		touchAreas.add(sBtnCancel);
		touchAreas.add(sBtnOk);
		
	}
	/**
	 * AppContext.getLocale picks index 0 for dlg.png/dlg.plist or index 1 for the _kr pair from
	 * the same arrays, so both files always match.
	 */
	public static void initTexture(){
		AssetManager am = AppContext.getActivity().getAssets();		
		String[] pngFiles = new String[]{GFX_FILE, GFX_FILE_KR};
	    String pngFile = pngFiles[AppContext.getLocale()];
	
	    
	    String[] plistFiles = new String[]{PLIST_FILE, PLIST_FILE_KR};
	    String plistFile = plistFiles[AppContext.getLocale()];
    

		tDlg = PlistTexture.getPlistTexture(am, "gfx/unit_select/", pngFile, plistFile, 
						TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	}

	
	/**
	 * Detaching from the old parent happens before parent is replaced, so onDetached unregisters
	 * the touch area from the old scene. Setting parent before attachChild makes onAttached
	 * register it with the new one.
	 */
	public static void showDialog(SmartScene parent, int type, Entity textureRegion, CallBack callBack){
		GameActivity.sSoundPlayer.stopAllSounds();
		GameActivity.sSoundPlayer.playSound(0);
		if(instance.hasParent()){
			instance.detachSelf();
		}
		instance.parent = parent;
		parent.attachChild(instance);		
		instance.callBack = callBack;
		if(textureRegion != null){
			// Card entities are placed at (200, 160) and scaled to 60% from their top-left corner.
			instance.sIcons[type] = textureRegion;
			if(textureRegion instanceof Card){
				textureRegion.setPosition(200, 160);
				textureRegion.setScaleCenter(0, 0);
				textureRegion.setScale(0.6f);
			}
		}
		instance.setType(type);
	}
	
	/**
	 * Clears the dynamic layer and restores the defaults for color, positions, visibility and
	 * tiles before the switch, because the shared instance may still hold changes made for another
	 * type.
	 */
	public void setType(int type){
		sDynamicLayer.detachChildren();
		sIconMoney.setCurrentTileIndex(0);
		if(type <= TYPE.FORT){
			sDynamicLayer.attachChild(sLabel);
			sLabel.setCurrentTileIndex(type);		}
	
		// SELL and ARENA_COST shift the remark upward, so each call starts again from the initial
		// Y.
		sRemark.setPosition(sRemark.getX(), sRemark.getInitialY());
		sRemark.setColor(69 / 255f, 227 / 255f, 238 / 255f);
		sTCost.setPosition(sTCost.getX(),sTCost.getInitialY());
		sTCost.setText(AppContext.getString(R.id.gdt_agreement_tips_layout, ": "));
		sTCost.setVisible(true);
		sTPrice.setVisible(true);
		sIconMoney.setVisible(true);
		sBtnOk.setCurrentTileIndex(0);
		switch (type) {
		case TYPE.UNLOCK:
			// The remark shows the current bag number and the next one, for example 3 and 4.
			sRemark.setText(AppContext.getString(com.welmerel.logicbox.R.id.daily_conse6, 
					AppContext.getPlayer().getBagNumber(), 
					AppContext.getPlayer().getBagNumber()+1));
			sTPrice.setText(String.valueOf(AppContext.getPlayer().getUnlockPackMoney()));
			break;
		case TYPE.MINERAL:
			sIconMoney.setCurrentTileIndex(1);
			// Below level 60 the remark shows the current per-minute rate and the rate after one
			// more level; otherwise it shows the maxed message with price 0.
			if(AppContext.getPlayer().getMineralsLevel() < 60){
				sRemark.setText(AppContext.getString(com.welmerel.logicbox.R.id.daily_conse_ll1, 
					AppContext.getPlayer().getMineralsPerMin(),
					AppContext.getPlayer().getMineralsPerMin()
					+ AppContext.getPlayer().getNextLvIncrPerMin(AppContext.getPlayer().getMineralsLevel())));
				sTPrice.setText(String.valueOf(AppContext.getPlayer().getMineralsUpgradeMoney()));
			}else{
				sRemark.setText(AppContext.getString(com.welmerel.logicbox.R.id.daily_conse_ll2));
				sTPrice.setText("0");
			}
			break;
		case TYPE.FORT:
			// Below fort level 999 the remark shows the current health and that health plus 500.
			if(AppContext.getPlayer().getFortLevel() < 999){
				sRemark.setText(AppContext.getString(com.welmerel.logicbox.R.id.daily_left, 
						AppContext.getPlayer().getCurLvFortHealth(), 
						AppContext.getPlayer().getCurLvFortHealth() + 500));
				sTPrice.setText(String.valueOf(AppContext.getPlayer().getFortUpgradeMoney()));
			}else{
				sRemark.setText(AppContext.getString(com.welmerel.logicbox.R.id.daily_month));
				sTPrice.setText("0");			
			}
			break;
		case TYPE.ARENA_COST:
			sRemark.setText(AppContext.getString(com.welmerel.logicbox.R.id.daily_title));
			sRemark.setPosition(sRemark.getX(), sRemark.getInitialY() - 40);
			sIconMoney.setCurrentTileIndex(1);
			sTPrice.setText(String.valueOf(Player.getArenaCrystalCost()));
			break;
		case TYPE.SELL:
			// With one card or none left, OK shows tile 1 and the cost, price and money icon are
			// hidden.
			if(AppContext.getPlayer().getAllCards().size() <= 1){				
				sRemark.setText(AppContext.getString(com.welmerel.logicbox.R.id.daily_price_tips));
				sBtnOk.setCurrentTileIndex(1);
				sTCost.setVisible(false);
				sTPrice.setVisible(false);	
				sIconMoney.setVisible(false);	
			}else{
				sRemark.setText(AppContext.getString(com.welmerel.logicbox.R.id.daily_notice_check_box));
			}
			sTCost.setText(AppContext.getString(com.welmerel.logicbox.R.id.gdt_app_logo, ": "));
			// SELL and BUY cast the slot to Card, so showDialog must have put a Card into sIcons
			// for these types.
			Card temp = (Card) sIcons[type];
			sTPrice.setText(String.valueOf(temp.getRecycleValue()));
			sRemark.setPosition(sRemark.getX(), sRemark.getInitialY() - 30);
			// The cost line moves up 30 px together with the remark.
			sTCost.setPosition(sTCost.getX(),sTCost.getInitialY() - 30);
			break;
		case TYPE.BUY:
			sRemark.setText(AppContext.getString(com.welmerel.logicbox.R.id.daily_right));
			Card card = (Card) sIcons[type];
			if(card.useCrystalToBuy()){
				sIconMoney.setCurrentTileIndex(1);
			}
			
			sTPrice.setText(String.valueOf(card.getValue()));
			if(card instanceof TroopsCard){
				sRemark.setText(AppContext.getString(com.welmerel.logicbox.R.id.daily_sign_bt));
			}
			// A full inventory is 40 cards, or more than 32 when the card is a TroopsCard; it gets
			// the same hidden-price layout as SELL.
			if(AppContext.getPlayer().getAllCards().size() >= 40 
					|| (sIcons[type] instanceof TroopsCard 
							&& AppContext.getPlayer().getAllCards().size() > 32)){				
				sRemark.setText(AppContext.getString(com.welmerel.logicbox.R.id.daily_sign_tips));
				sBtnOk.setCurrentTileIndex(1);
				sTCost.setVisible(false);
				sTPrice.setVisible(false);	
				sIconMoney.setVisible(false);	
			}
			
			break;
		default:
			break;
		}
		// Attached after the switch, so an entity placed by showDialog is shown as the icon.
		if(sIcons[type] != null){
			sDynamicLayer.attachChild(sIcons[type]);
		}
		// The coin icon goes 5 px after the end of the cost text and 5 px higher, and the price
		// text follows the icon. This must run after the switch because it reads the final text
		// width and Y of sTCost.
		sIconMoney.setPosition(sTCost.getX() + sTCost.getWidth() + 5, sTCost.getY() -5);
		sTPrice.setPosition(sIconMoney.getX() + sIconMoney.getWidth(), sTCost.getY());
		sTitle.setCurrentTileIndex(type);
	}
	
	private static void onClose(){
		// The close button reports S_CLOSE, and the callback decides whether the dialog goes away.
		if(instance.callBack.onCall(CallBack.S_CLOSE)){
			instance.detachSelf();
		}
	}
	
	/**
	 * Detaches without asking the callback, and does nothing if reinit has not run yet.
	 */
	public static void close(){
		if(instance != null){
			instance.detachSelf();

		}
	}
	public static void cancel(){
		if(instance.callBack.onCall(CallBack.S_CANCEL)){
			instance.detachSelf();
		}
	}
	
	
	/**
	 * Replaces the shared instance with a newly built one, which needs tDlg to be loaded already.
	 */
	public static void reinit(){
		instance = new ComfirmDlg();

	}
	
	/**
	 * Claims every touch point, so while attached the layer receives all touches on its parent
	 * scene.
	 */
	public boolean contains(float x, float y){
		return true;
	}
	public boolean onAreaTouched(final TouchEvent event, float localX, float localY){
		// Scene coordinates are used because the button sprites are tested with scene positions
		// through contains.
		curY = event.getY();
		curX = event.getX();
		// On touch down, a button under the finger is found and shown with its pressed tile 1.
		if (event.isActionDown()) {
			pressedBtn = null;
			for (int i = 0; i < touchAreas.size(); i++) {
				BaseSprite button = touchAreas.get(i);
				if (button.contains(curX, curY)) {
					pressedBtn = button;
					if (button instanceof AnimatedSprite) {
						((AnimatedSprite) pressedBtn).setCurrentTileIndex(1);
					}
				}
			}
					
			return true;
		}
		if (event.isActionUp()) {
			if (pressedBtn != null) {
				if (pressedBtn instanceof AnimatedSprite) {
					((AnimatedSprite) pressedBtn).setCurrentTileIndex(0);
				}
				// The button's handler runs only if the finger is released inside the same button
				// that was pressed; sliding off cancels the press.
				if (pressedBtn.contains(curX, curY)) {
					// The buttons are not registered with the scene themselves, so this direct
					// call is the only path to their handlers.
					pressedBtn.onAreaTouched(event, localX, localY);
				}
			}
			pressedBtn = null;
		}
		return true;
	}
	
	/**
	 * Registers the whole layer as the touch area of the scene stored by showDialog.
	 */
	public void onAttached() {
		if(parent != null){
			parent.registerTouchArea(this);
		}
	};

	public void onDetached() {
		if(parent != null){
			parent.unregisterTouchArea(this);
		}
	};

}
