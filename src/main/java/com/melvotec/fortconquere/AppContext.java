/*
 * Holds process-wide static state for the game: the current GameActivity, the game mode, a
 * vertical scale value and a locale code. It gives the rest of the app a single access point to
 * assets, the player, the engine's font and texture managers, localized strings, typefaces and the
 * device id. Every accessor that touches the activity reads the field set by setActivity, so that
 * call must happen before any of them. getString and getInt first pass an incoming id through a
 * fixed translation table that maps view ids from several R classes onto this app's R.string ids.
 * Any id not in the table passes through unchanged.
 */
package com.melvotec.fortconquere;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.provider.Settings;
import android.util.Log;

import com.melvotec.fortconquere.units.Player;

import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.Texture;

/**
 * All members are static and nothing here creates an instance, so every caller in the process
 * shares the same activity, mode, scale and locale values.
 */
public class AppContext {

    /**
     * Candidate values for setGameMode. Because sGameMode starts at 0, the mode reads as
     * GAME_MODE_STAGE until something sets it.
     */
    public static int GAME_MODE_STAGE = 0;
    public static int GAME_MODE_ARENA = 1;


    /**
     * The only link to the Android and engine world. getAssets, getPlayer, loadFonts,
     * loadTextures, unloadTextures, getTypeFace (through getAssets) and getDeviceId all
     * dereference it, so each throws NullPointerException while it is still null.
     */
    private static GameActivity activity;

    /**
     * Stored and returned as-is. Nothing in this class reads it, and it stays 0f until
     * setScaleYMakeup is called.
     */
    private static float scaleYMakeup;

    /**
     * Holds one of the GAME_MODE_* values. setGameMode does not check its argument, so any int can
     * be stored.
     */
    private static int sGameMode;

    /**
     * Locale code read by getTypeFace: 0 means typefaces are always loaded per fontType, and any
     * other value lets useSystemFont switch to SANS_SERIF.
     */
    private static int language;

    /**
     * Delegates to the activity on each call, so it always reflects whichever activity was last
     * passed to setActivity.
     */
    public static AssetManager getAssets() {
        return activity.getAssets();
    }

    public static GameActivity getActivity() {
        return activity;
    }

    /**
     * Reads the activity's mPlayer field directly at call time. Callers get the player current at
     * that moment, or null if the activity has not set one yet.
     */
    public static Player getPlayer() {
        return activity.mPlayer;
    }

    /**
     * Protected static, so only this package and subclasses can replace the shared activity. Every
     * later accessor call uses the new one, and earlier results are not refreshed.
     */
    protected static void setActivity(GameActivity activity) {
        AppContext.activity = activity;
    }

    /**
     * Forwards the varargs array to the engine's FontManager, so fonts must be loaded through it
     * before the engine can render them.
     */
    public static void loadFonts(Font... fonts) {
        activity.getEngine().getFontManager().loadFonts(fonts);
    }

    /**
     * Counterpart of loadTextures. It goes through the same engine TextureManager, so a texture
     * unloaded here can be loaded again with loadTextures.
     */
    public static void unloadTextures(Texture... textures) {
        activity.getEngine().getTextureManager().unloadTextures(textures);
    }

    /**
     * Hands the textures to the engine's TextureManager, which owns loading them onto the GL side.
     * This class keeps no list of what it has loaded.
     */
    public static void loadTextures(Texture... textures) {
        activity.getEngine().getTextureManager().loadTextures(textures);
    }

    public static float getScaleYMakeup() {
        return scaleYMakeup;
    }

    /**
     * No range check, so negative or zero values are stored unchanged.
     */
    public static void setScaleYMakeup(float scaleYMakeup) {
        AppContext.scaleYMakeup = scaleYMakeup;
    }

    public static int getGameMode() {
        return sGameMode;
    }

    /**
     * Overwrites the shared mode for every caller. Nothing here resets it when a game ends.
     */
    public static void setGameMode(int gameMode) {
        AppContext.sGameMode = gameMode;
    }



    /**
     * Resolves a string through the activity after remapping resId with the table below. For
     * example, getString(R.id.action_text, 5) turns resId into R.string.gzcb_share_content_level,
     * then formats it with the single argument 5. Calling with no extra arguments gives formatArgs
     * as an empty array rather than null, because Java varargs work that way. That case takes the
     * formatting overload, and only an explicit null takes the plain one.
     */
    public static String getString(int resId, Object... formatArgs) {
        // Logs the incoming id at error level under tag "paymsg" before translation, so the log
        // shows the id the caller asked for.
        Log.e("paymsg","修改前:" + resId);
        // Each case rewrites one id, and ids that match no case fall through unchanged. Java
        // requires each case label to be a constant with a distinct value, so adding an entry
        // whose id equals an existing one stops compilation. The same table is repeated in getInt,
        // and both copies must be edited together to keep the two methods consistent.
        switch (resId) {
            // The first group translates ids declared in another package's R class. The case
            // labels are resolved at compile time, so they depend on that R class's values at
            // build time.
            case com.valvara.comm.R.id.gdt_agree_tip:
                resId = R.string.gzcb_info_reward;
                break;
            case com.valvara.comm.R.id.gdt_agreement_center_content:
                resId = R.string.gzcb_dragon_welldone;
                break;
            case com.valvara.comm.R.id.gdt_agreement_dialog_title:
                resId = R.string.gzcb_dragon_detail;
                break;
            case com.valvara.comm.R.id.gdt_agreement_tips_layout:
                resId = R.string.gzcb_common_cost_s;
                break;
            case com.valvara.comm.R.id.gdt_base_cancelBtn:
                resId = R.string.gzcb_common_hp;
                break;
            case com.valvara.comm.R.id.gdt_base_okBtn:
                resId = R.string.gzcb_common_lv_dot_s;
                break;
            case com.valvara.comm.R.id.gdt_prompt_check_box:
                resId = R.string.gzcb_common_crystals;
                break;
            // From here the table mixes ids from further R classes with ids from this app's own
            // R.id, such as R.id.forever below. The target is always an R.string id of this app.
            case com.welmerel.logicbox.R.id.gdt_app_logo:
                resId = R.string.gzcb_common_for_s;
                break;
            case com.welmerel.logicbox.R.id.gdt_copy_right:
                resId = R.string.gzcb_common_coins;
                break;
            case com.welmerel.logicbox.R.id.gdt_skip_view:
                resId = R.string.gzcb_common_level;
                break;
            case com.welmerel.logicbox.R.id.gdt_splash_container:
                resId = R.string.gzcb_ad_downing;
                break;
            case com.welmerel.logicbox.R.id.fill:
                resId = R.string.gzcb_complete_bonus_lost;
                break;
            case com.welmerel.logicbox.R.id.fill_horizontal:
                resId = R.string.gzcb_info_top;
                break;
            case com.welmerel.logicbox.R.id.fill_vertical:
                resId = R.string.gzcb_info_bottom;
                break;
            // Ids from this app's R.id are also remapped, so a caller that passes R.id.forever
            // gets the text of R.string.gzcb_info_bottom2.
            case R.id.forever:
                resId = R.string.gzcb_info_bottom2;
                break;
            case R.id.action_container:
                resId = R.string.gzcb_share_content;
                break;
            case R.id.action_divider:
                resId = R.string.gzcb_share_content_score;
                break;
            case R.id.action_image:
                resId = R.string.gzcb_share_content_score_mode;
                break;
            case R.id.action_text:
                resId = R.string.gzcb_share_content_level;
                break;
            case R.id.actions:
                resId = R.string.gzcb_share_content_level_mode;
                break;
            case com.welmerel.logicbox.R.id.all:
                resId = R.string.gzcb_share_mcity;
                break;
            case com.welmerel.logicbox.R.id.app_copyright_version:
                resId = R.string.gzcb_app_name;
                break;
            case R.id.async:
                resId = R.string.gzcb_billing_not_supported_title;
                break;
            case R.id.blocking:
                resId = R.string.gzcb_billing_not_supported_message;
                break;
            case R.id.bottom:
                resId = R.string.gzcb_learn_more;
                break;
            case R.id.cancel_action:
                resId = R.string.gzcb_help_url;
                break;
            case com.welmerel.logicbox.R.id.center:
                resId = R.string.gzcb_cannot_connect_title;
                break;
            case com.welmerel.logicbox.R.id.center_horizontal:
                resId = R.string.gzcb_cannot_connect_message;
                break;
            case com.welmerel.logicbox.R.id.center_vertical:
                resId = R.string.gzcb_guide_select_tap;
                break;
            case R.id.chronometer:
                resId = R.string.gzcb_guide_final_welltrained;
                break;
            case com.welmerel.logicbox.R.id.clip_horizontal:
                resId = R.string.gzcb_guide_final_fight;
                break;
            case com.welmerel.logicbox.R.id.clip_vertical:
                resId = R.string.gzcb_guide_to_local;
                break;
            case com.welmerel.logicbox.R.id.coin_0:
                resId = R.string.gzcb_guide_input_name;
                break;
            case com.welmerel.logicbox.R.id.coin_1:
                resId = R.string.gzcb_guide_need_energy;
                break;
            case com.welmerel.logicbox.R.id.coin_2:
                resId = R.string.gzcb_guide_to_arena;
                break;
            case com.welmerel.logicbox.R.id.coin_3:
                resId = R.string.gzcb_status_input_title;
                break;
            case com.welmerel.logicbox.R.id.coin_4:
                resId = R.string.gzcb_status_input_welcome;
                break;
            case com.welmerel.logicbox.R.id.daily_about:
                resId = R.string.gzcb_status_won;
                break;
            case com.welmerel.logicbox.R.id.daily_bt_rl:
                resId = R.string.gzcb_status_lose;
                break;
            case com.welmerel.logicbox.R.id.daily_buy_bt:
                resId = R.string.gzcb_arena_unlock;
                break;
            case com.welmerel.logicbox.R.id.daily_close:
                resId = R.string.gzcb_arena_loading;
                break;
            case com.welmerel.logicbox.R.id.daily_conse1:
                resId = R.string.gzcb_arena_net_err;
                break;
            case com.welmerel.logicbox.R.id.daily_conse2:
                resId = R.string.gzcb_arena_no_rival;
                break;
            case com.welmerel.logicbox.R.id.daily_conse3:
                resId = R.string.gzcb_arena_lose_tip;
                break;
            case com.welmerel.logicbox.R.id.daily_conse4:
                resId = R.string.gzcb_evolve_select_tip;
                break;
            case com.welmerel.logicbox.R.id.daily_conse5:
                resId = R.string.gzcb_shop_refresh_tip;
                break;
            case com.welmerel.logicbox.R.id.daily_conse6:
                resId = R.string.gzcb_comfirm_remark_unlock;
                break;
            case com.welmerel.logicbox.R.id.daily_conse_ll1:
                resId = R.string.gzcb_comfirm_remark_stope;
                break;
            case com.welmerel.logicbox.R.id.daily_conse_ll2:
                resId = R.string.gzcb_comfirm_remark_stope_max;
                break;
            case com.welmerel.logicbox.R.id.daily_left:
                resId = R.string.gzcb_comfirm_remark_fort;
                break;
            case com.welmerel.logicbox.R.id.daily_month:
                resId = R.string.gzcb_comfirm_remark_fort_max;
                break;
            case com.welmerel.logicbox.R.id.daily_notice_check_box:
                resId = R.string.gzcb_comfirm_remark_sell;
                break;
            case com.welmerel.logicbox.R.id.daily_price_tips:
                resId = R.string.gzcb_comfirm_remark_sell_last;
                break;
            case com.welmerel.logicbox.R.id.daily_right:
                resId = R.string.gzcb_comfirm_remark_buy;
                break;
            case com.welmerel.logicbox.R.id.daily_sign_bt:
                resId = R.string.gzcb_comfirm_remark_buy_pack;
                break;
            case com.welmerel.logicbox.R.id.daily_sign_tips:
                resId = R.string.gzcb_comfirm_remark_buy_max;
                break;
            case com.welmerel.logicbox.R.id.daily_title:
                resId = R.string.gzcb_comfirm_remark_energy;
                break;
            case com.welmerel.logicbox.R.id.daily_vip_bg:
                resId = R.string.gzcb_select_stope_speed;
                break;
            case com.welmerel.logicbox.R.id.daily_vip_tips1:
                resId = R.string.gzcb_upgrade_fort_max;
                break;
            case com.welmerel.logicbox.R.id.daily_vip_tips2:
                resId = R.string.gzcb_upgrade_stope_max;
                break;
            case com.welmerel.logicbox.R.id.daily_vip_tips3:
                resId = R.string.gzcb_upgrade_cur_level;
                break;
            case com.welmerel.logicbox.R.id.daily_year:
                resId = R.string.gzcb_upgrade_cur_hp;
                break;
            case com.welmerel.logicbox.R.id.download_confirm_close:
                resId = R.string.gzcb_upgrade_next_hp;
                break;
            case com.welmerel.logicbox.R.id.download_confirm_confirm:
                resId = R.string.gzcb_upgrade_cur_stope;
                break;
            case com.welmerel.logicbox.R.id.download_confirm_content:
                resId = R.string.gzcb_upgrade_next_stope;
                break;
            case com.welmerel.logicbox.R.id.download_confirm_holder:
                resId = R.string.gzcb_upgrade_require;
                break;
            case com.welmerel.logicbox.R.id.download_confirm_progress_bar:
                resId = R.string.gzcb_upgrade_cost;
                break;
            case com.welmerel.logicbox.R.id.download_confirm_reload_button:
                resId = R.string.gzcb_complete_bonus_kill;
                break;
            case com.welmerel.logicbox.R.id.download_confirm_root:
                resId = R.string.gzcb_complete_bonus_life;
                break;
            case R.id.end:
                resId = R.string.gzcb_complete_bonus_stage;
                break;
            case R.id.end_padder:
                resId = R.string.gzcb_complete_bonus_total;
                break;
            case com.welmerel.logicbox.R.id.about_contact:
                resId = R.string.gzcb_no_ads;
                break;
            // One more case keyed on an id from yet another package's R class, mapped onto
            // R.string.gzcb_no_android_market.
            case com.kwad.sdk.R.id.action_bar_container:
                resId = R.string.gzcb_no_android_market;
                break;
            case R.id.action0:
                resId = R.string.gzcb_thanks;
                break;
            case com.welmerel.logicbox.R.id.GridLayout1:
                resId = R.string.gzcb_no_connection;
                break;
        }
        // Logs the translated id. Concatenating formatArgs prints the array's default toString,
        // not its contents.
        Log.e("paymsg","修改后:" + resId + ";paramVarArgs:" + formatArgs);
        // With an activity, it chooses between the plain and formatting overloads based on whether
        // formatArgs is null. The last branch runs only when activity is null, and there
        // getActivity() returns that same null field.
        return activity != null ?
                (formatArgs == null ?
                        activity.getString(resId) :
                        activity.getString(resId, formatArgs)) :
                getActivity().getString(resId);
    }

    /**
     * Returns whatever setLocale last stored. The value starts at 0, which getTypeFace treats as
     * the case where the requested font is always loaded.
     */
    public static int getLocale() {
        return language;
    }

    /**
     * No validation. Any non-zero value makes getTypeFace honour useSystemFont.
     */
    public static void setLocale(int locale) {
        language = locale;
    }

    /**
     * Applies the same id translation as getString but returns the translated id instead of a
     * string. For example, getInt(R.id.end) returns R.string.gzcb_complete_bonus_stage, and an
     * unmapped id comes back as passed in.
     */
    public static int getInt(int resId) {
        // Same before-and-after logging pattern as getString, also under the "paymsg" tag.
        Log.e("paymsg","修改前:" + resId);
        // Mirrors getString's switch case for case. An entry added to only one of them makes
        // getInt and getString disagree for that id.
        switch (resId) {
            case com.valvara.comm.R.id.gdt_agree_tip:
                resId = R.string.gzcb_info_reward;
                break;
            case com.valvara.comm.R.id.gdt_agreement_center_content:
                resId = R.string.gzcb_dragon_welldone;
                break;
            case com.valvara.comm.R.id.gdt_agreement_dialog_title:
                resId = R.string.gzcb_dragon_detail;
                break;
            case com.valvara.comm.R.id.gdt_agreement_tips_layout:
                resId = R.string.gzcb_common_cost_s;
                break;
            case com.valvara.comm.R.id.gdt_base_cancelBtn:
                resId = R.string.gzcb_common_hp;
                break;
            case com.valvara.comm.R.id.gdt_base_okBtn:
                resId = R.string.gzcb_common_lv_dot_s;
                break;
            case com.valvara.comm.R.id.gdt_prompt_check_box:
                resId = R.string.gzcb_common_crystals;
                break;
            case com.welmerel.logicbox.R.id.gdt_app_logo:
                resId = R.string.gzcb_common_for_s;
                break;
            case com.welmerel.logicbox.R.id.gdt_copy_right:
                resId = R.string.gzcb_common_coins;
                break;
            case com.welmerel.logicbox.R.id.gdt_skip_view:
                resId = R.string.gzcb_common_level;
                break;

            case com.welmerel.logicbox.R.id.gdt_splash_container:
                resId = R.string.gzcb_ad_downing;
                break;

            case com.welmerel.logicbox.R.id.fill:
                resId = R.string.gzcb_complete_bonus_lost;
                break;
            case com.welmerel.logicbox.R.id.fill_horizontal:
                resId = R.string.gzcb_info_top;
                break;
            case com.welmerel.logicbox.R.id.fill_vertical:
                resId = R.string.gzcb_info_bottom;
                break;
            case R.id.forever:
                resId = R.string.gzcb_info_bottom2;
                break;
            case R.id.action_container:
                resId = R.string.gzcb_share_content;
                break;
            case R.id.action_divider:
                resId = R.string.gzcb_share_content_score;
                break;
            case R.id.action_image:
                resId = R.string.gzcb_share_content_score_mode;
                break;
            case R.id.action_text:
                resId = R.string.gzcb_share_content_level;
                break;
            case R.id.actions:
                resId = R.string.gzcb_share_content_level_mode;
                break;
            case com.welmerel.logicbox.R.id.all:
                resId = R.string.gzcb_share_mcity;
                break;
            case com.welmerel.logicbox.R.id.app_copyright_version:
                resId = R.string.gzcb_app_name;
                break;
            case R.id.async:
                resId = R.string.gzcb_billing_not_supported_title;
                break;
            case R.id.blocking:
                resId = R.string.gzcb_billing_not_supported_message;
                break;
            case R.id.bottom:
                resId = R.string.gzcb_learn_more;
                break;
            case R.id.cancel_action:
                resId = R.string.gzcb_help_url;
                break;
            case com.welmerel.logicbox.R.id.center:
                resId = R.string.gzcb_cannot_connect_title;
                break;
            case com.welmerel.logicbox.R.id.center_horizontal:
                resId = R.string.gzcb_cannot_connect_message;
                break;
            case com.welmerel.logicbox.R.id.center_vertical:
                resId = R.string.gzcb_guide_select_tap;
                break;
            case R.id.chronometer:
                resId = R.string.gzcb_guide_final_welltrained;
                break;
            case com.welmerel.logicbox.R.id.clip_horizontal:
                resId = R.string.gzcb_guide_final_fight;
                break;
            case com.welmerel.logicbox.R.id.clip_vertical:
                resId = R.string.gzcb_guide_to_local;
                break;
            case com.welmerel.logicbox.R.id.coin_0:
                resId = R.string.gzcb_guide_input_name;
                break;
            case com.welmerel.logicbox.R.id.coin_1:
                resId = R.string.gzcb_guide_need_energy;
                break;
            case com.welmerel.logicbox.R.id.coin_2:
                resId = R.string.gzcb_guide_to_arena;
                break;
            case com.welmerel.logicbox.R.id.coin_3:
                resId = R.string.gzcb_status_input_title;
                break;
            case com.welmerel.logicbox.R.id.coin_4:
                resId = R.string.gzcb_status_input_welcome;
                break;
            case com.welmerel.logicbox.R.id.daily_about:
                resId = R.string.gzcb_status_won;
                break;
            case com.welmerel.logicbox.R.id.daily_bt_rl:
                resId = R.string.gzcb_status_lose;
                break;
            case com.welmerel.logicbox.R.id.daily_buy_bt:
                resId = R.string.gzcb_arena_unlock;
                break;
            case com.welmerel.logicbox.R.id.daily_close:
                resId = R.string.gzcb_arena_loading;
                break;
            case com.welmerel.logicbox.R.id.daily_conse1:
                resId = R.string.gzcb_arena_net_err;
                break;
            case com.welmerel.logicbox.R.id.daily_conse2:
                resId = R.string.gzcb_arena_no_rival;
                break;
            case com.welmerel.logicbox.R.id.daily_conse3:
                resId = R.string.gzcb_arena_lose_tip;
                break;
            case com.welmerel.logicbox.R.id.daily_conse4:
                resId = R.string.gzcb_evolve_select_tip;
                break;
            case com.welmerel.logicbox.R.id.daily_conse5:
                resId = R.string.gzcb_shop_refresh_tip;
                break;
            case com.welmerel.logicbox.R.id.daily_conse6:
                resId = R.string.gzcb_comfirm_remark_unlock;
                break;
            case com.welmerel.logicbox.R.id.daily_conse_ll1:
                resId = R.string.gzcb_comfirm_remark_stope;
                break;
            case com.welmerel.logicbox.R.id.daily_conse_ll2:
                resId = R.string.gzcb_comfirm_remark_stope_max;
                break;
            case com.welmerel.logicbox.R.id.daily_left:
                resId = R.string.gzcb_comfirm_remark_fort;
                break;
            case com.welmerel.logicbox.R.id.daily_month:
                resId = R.string.gzcb_comfirm_remark_fort_max;
                break;
            case com.welmerel.logicbox.R.id.daily_notice_check_box:
                resId = R.string.gzcb_comfirm_remark_sell;
                break;
            case com.welmerel.logicbox.R.id.daily_price_tips:
                resId = R.string.gzcb_comfirm_remark_sell_last;
                break;
            case com.welmerel.logicbox.R.id.daily_right:
                resId = R.string.gzcb_comfirm_remark_buy;
                break;
            case com.welmerel.logicbox.R.id.daily_sign_bt:
                resId = R.string.gzcb_comfirm_remark_buy_pack;
                break;
            case com.welmerel.logicbox.R.id.daily_sign_tips:
                resId = R.string.gzcb_comfirm_remark_buy_max;
                break;
            case com.welmerel.logicbox.R.id.daily_title:
                resId = R.string.gzcb_comfirm_remark_energy;
                break;
            case com.welmerel.logicbox.R.id.daily_vip_bg:
                resId = R.string.gzcb_select_stope_speed;
                break;
            case com.welmerel.logicbox.R.id.daily_vip_tips1:
                resId = R.string.gzcb_upgrade_fort_max;
                break;
            case com.welmerel.logicbox.R.id.daily_vip_tips2:
                resId = R.string.gzcb_upgrade_stope_max;
                break;
            case com.welmerel.logicbox.R.id.daily_vip_tips3:
                resId = R.string.gzcb_upgrade_cur_level;
                break;
            case com.welmerel.logicbox.R.id.daily_year:
                resId = R.string.gzcb_upgrade_cur_hp;
                break;
            case com.welmerel.logicbox.R.id.download_confirm_close:
                resId = R.string.gzcb_upgrade_next_hp;
                break;
            case com.welmerel.logicbox.R.id.download_confirm_confirm:
                resId = R.string.gzcb_upgrade_cur_stope;
                break;
            case com.welmerel.logicbox.R.id.download_confirm_content:
                resId = R.string.gzcb_upgrade_next_stope;
                break;
            case com.welmerel.logicbox.R.id.download_confirm_holder:
                resId = R.string.gzcb_upgrade_require;
                break;
            case com.welmerel.logicbox.R.id.download_confirm_progress_bar:
                resId = R.string.gzcb_upgrade_cost;
                break;
            case com.welmerel.logicbox.R.id.download_confirm_reload_button:
                resId = R.string.gzcb_complete_bonus_kill;
                break;
            case com.welmerel.logicbox.R.id.download_confirm_root:
                resId = R.string.gzcb_complete_bonus_life;
                break;
            case R.id.end:
                resId = R.string.gzcb_complete_bonus_stage;
                break;
            case R.id.end_padder:
                resId = R.string.gzcb_complete_bonus_total;
                break;
            case com.welmerel.logicbox.R.id.about_contact:
                resId = R.string.gzcb_no_ads;
                break;
            case com.kwad.sdk.R.id.action_bar_container:
                resId = R.string.gzcb_no_android_market;
                break;
            case R.id.action0:
                resId = R.string.gzcb_thanks;
                break;
            case com.welmerel.logicbox.R.id.GridLayout1:
                resId = R.string.gzcb_no_connection;
                break;
        }
        Log.e("paymsg","修改后:" + resId);
        // Returns an id only and never touches the activity, so unlike the other accessors it
        // works before setActivity.
        return resId;
    }

    /**
     * Integer codes passed as fontType to getTypeFace. SYSTEM_SANS_SERIF has no case there, so on
     * its own it yields null.
     */
    public interface FontType {
        int SYSTEM_SANS_SERIF = 0;
        int CONSTAN = 1;
        int ArnoPro = 2;
    }

    /**
     * Picks a Typeface in two steps. First, a non-zero locale combined with useSystemFont returns
     * Typeface.SANS_SERIF without touching assets. Otherwise the choice follows fontType. For
     * example, with locale 1, getTypeFace(FontType.CONSTAN, true) returns SANS_SERIF. With locale
     * 0, the same call loads the asset font. getTypeFace(FontType.SYSTEM_SANS_SERIF, false)
     * returns null.
     */
    public static Typeface getTypeFace(int fontType, boolean useSystemFont) {
        // Logs both arguments at error level on every call, including calls that return early.
        Log.e("paymsg","getTypeFace" + fontType + ";" + useSystemFont);
        // The locale check comes first, so with a non-zero locale and useSystemFont set, fontType
        // is ignored entirely.
        if (getLocale() != 0 && useSystemFont) {
            return Typeface.SANS_SERIF;
        }

        // Stays null for any fontType without a case, including SYSTEM_SANS_SERIF and unknown
        // codes, so callers must handle a null result.
        Typeface typeface = null;

        switch (fontType) {
            case FontType.CONSTAN:
                // Each call reads the font from assets again, and nothing here caches the
                // Typeface. Repeated calls therefore create separate objects.
                typeface = Typeface.createFromAsset(getAssets(), "font/CONSTAN.TTF");
                break;
            case FontType.ArnoPro:
                // Loads the same asset path as the CONSTAN case, so both codes currently produce
                // equal-looking typefaces.
                typeface = Typeface.createFromAsset(getAssets(), "font/CONSTAN.TTF");
                break;
            default:
                break;
        }
        // Returns null, an asset-loaded typeface, or, through the early return above,
        // Typeface.SANS_SERIF.
        return typeface;
    }

    /**
     * 获取Android手机设备id
     */
    public static String getDeviceId() {
        // Looks up the key "android_id" in the system settings table through the activity's
        // ContentResolver. It needs the activity set, and returns whatever string that table holds
        // for the key, or null if the key is absent.
        return Settings.System.getString(getActivity().getContentResolver(),"android_id");
    }

}
