/*
 * Translates a resource ID taken from one of three library R classes into an ID from
 * com.melverio.defender2cnasme.R, all through the single static method getResId. The method logs
 * each incoming ID, then one switch picks the replacement; an ID that matches no case comes back
 * unchanged, so a caller can pass any ID through it. The category of a key does not decide the
 * category of its result: attr keys yield drawables, the one drawable key yields a view id, dimen
 * keys yield raw resources, and id keys yield strings. The class has no fields, so calls need no
 * set order and no setup step.
 */
package com.melverio.defender2;

import com.kwad.sdk.R;
import com.valvara.comm.api.AppLog;

/**
 * Static lookup table that translates resource IDs taken from several library R classes into IDs
 * from com.melverio.defender2cnasme.R. It holds no state, so it can be called from any thread.
 */
public class AppConfig {

    /**
     * Returns the mapped ID for resId, or resId itself when none of the case constants equals it.
     * The returned ID belongs to the target's category, not the key's: passing the com.kwad.sdk.R
     * value of R.dimen.ksad_skip_view_height returns
     * com.melverio.defender2cnasme.R.raw.swz2_wall_broken, a raw ID, even though the input was a
     * dimen. Any int is accepted, including 0 or a negative value, and such an input simply falls
     * through to the return.
     */
    public static int getResId(int resId) {
        // newresId starts as the input because the switch has no default branch. When no case
        // matches, nothing assigns newresId, and this starting value is what the method returns.
        int newresId = resId;
        // Logging runs before the lookup and on every call, including calls whose ID matches
        // nothing. Only the input is written, never the mapped result, and the int is joined in
        // decimal form, so an input of 42 logs the text getResId:42.
        AppLog.d("getResId:" + resId);
        // Because this is a switch on int, every case label must be a compile-time constant and no
        // two labels may be equal. If any listed R field stops being a constant, or two fields
        // from different R classes take the same value, the class no longer compiles. Every case
        // ends in break, so a match runs exactly one assignment and then leaves the switch.
        switch (resId) {
            // The key comes from com.valvara.comm.R, not the imported R. Each case names its
            // source class explicitly, and unqualified R always means com.kwad.sdk.R.
            case com.valvara.comm.R.attr.coordinatorLayoutStyle:
                // Here an attr key yields a drawable ID. Nothing ties the category of the input to
                // that of the output, so the value returned for an attribute is an image resource
                // ID.
                newresId = com.melverio.defender2cnasme.R.drawable.swz2_icon;
                break;
            case R.attr.alpha:
                // This is the second attr key, and it comes from the imported com.kwad.sdk.R
                // rather than com.valvara.comm.R. It also maps to a drawable, so an input equal to
                // either of the two attr values returns a drawable.
                newresId = com.melverio.defender2cnasme.R.drawable.aaaaaaaa;
                break;
            case com.welmerel.logicbox.R.drawable.daily_nav_left_up_110:
                // This is the only case whose result is a view id. The key is a drawable from
                // com.welmerel.logicbox.R, and the result is R.id.title.
                newresId = com.melverio.defender2cnasme.R.id.title;
                break;
            case R.dimen.ksad_fastscroll_default_thickness:
                // From this case through the hiad_1_dp case, every key is a dimen and every result
                // is in R.raw. The ksad_fastscroll and ksad_skip_view keys map to unrelated raw
                // names, so a new entry cannot be inferred from its neighbours.
                newresId = com.melverio.defender2cnasme.R.raw.swz2_dh_logo;
                break;
            case R.dimen.ksad_skip_view_padding_horizontal:
                newresId = com.melverio.defender2cnasme.R.raw.swz2_warning;
                break;
            case R.dimen.ksad_skip_view_divider_margin_horizontal:
                newresId = com.melverio.defender2cnasme.R.raw.swz2_stone_fix;
                break;
            case R.dimen.ksad_skip_view_divider_width:
                newresId = com.melverio.defender2cnasme.R.raw.swz2_wall_behit;
                break;
            case R.dimen.ksad_skip_view_height:
                // Worked trace: an input equal to com.kwad.sdk.R.dimen.ksad_skip_view_height
                // matches here, newresId becomes R.raw.swz2_wall_broken, break leaves the switch,
                // and that raw ID is what the method returns.
                newresId = com.melverio.defender2cnasme.R.raw.swz2_wall_broken;
                break;
            case R.dimen.ksad_skip_view_divider_margin_vertical:
                newresId = com.melverio.defender2cnasme.R.raw.swz2_stone_throw;
                break;
            case R.dimen.ksad_skip_view_divider_margin_left:
                newresId = com.melverio.defender2cnasme.R.raw.swz2_stone_move;
                break;
            case R.dimen.ksad_skip_view_divider_height:
                // The divider_height key yields the stagecomplete raw resource, while its sibling
                // divider keys above yield wall and stone raw entries. Each pairing is fixed by
                // its own case alone.
                newresId = com.melverio.defender2cnasme.R.raw.swz2_stagecomplete_bgm;
                break;
            case R.dimen.ksad_item_touch_helper_max_drag_scroll_per_frame:
                newresId = com.melverio.defender2cnasme.R.raw.swz2_level_up;
                break;
            case R.dimen.ksad_fastscroll_margin:
                newresId = com.melverio.defender2cnasme.R.raw.swz2_exp_count;
                break;
            case R.dimen.ksad_fastscroll_minimum_range:
                newresId = com.melverio.defender2cnasme.R.raw.swz2_fire_1;
                break;
            case R.dimen.ksad_item_touch_helper_swipe_escape_velocity:
                // The two ksad_item_touch_helper swipe keys map to magic_ready and lightning_1.
                // The drag_scroll key from the same family maps to level_up a few cases earlier.
                newresId = com.melverio.defender2cnasme.R.raw.swz2_magic_ready;
                break;
            case R.dimen.ksad_item_touch_helper_swipe_escape_max_velocity:
                newresId = com.melverio.defender2cnasme.R.raw.swz2_lightning_1;
                break;
            // Keys from com.welmerel.logicbox.R are mixed in among the com.kwad.sdk.R ones.
            // Because case labels must be distinct, the two classes must give these fields
            // different values for the switch to compile.
            case com.welmerel.logicbox.R.dimen.ksad_install_tips_card_elevation:
                newresId = com.melverio.defender2cnasme.R.raw.swz2_fire_2;
                break;
            case com.welmerel.logicbox.R.dimen.ksad_install_tips_card_height:
                newresId = com.melverio.defender2cnasme.R.raw.swz2_game_bgm;
                break;
            case com.welmerel.logicbox.R.dimen.ksad_install_tips_card_margin:
                newresId = com.melverio.defender2cnasme.R.raw.swz2_gameover_bgm;
                break;
            case R.dimen.ksad_install_tips_card_padding_right:
                // The two padding keys here come from the imported com.kwad.sdk.R, while the three
                // card keys just above come from com.welmerel.logicbox.R. Changing a qualifier
                // changes which input value triggers the case, even though the field name stays
                // the same.
                newresId = com.melverio.defender2cnasme.R.raw.swz2_ice_2;
                break;
            case R.dimen.ksad_install_tips_card_padding_left:
                newresId = com.melverio.defender2cnasme.R.raw.swz2_ice_1;
                break;
            case com.welmerel.logicbox.R.dimen.ksad_reward_middle_end_card_logo_view_height:
                newresId = com.melverio.defender2cnasme.R.raw.swz2_mana_recover;
                break;
            case com.welmerel.logicbox.R.dimen.ksad_reward_middle_end_card_logo_view_margin_bottom:
                newresId = com.melverio.defender2cnasme.R.raw.swz2_monster_dead;
                break;
            case R.dimen.compat_button_inset_horizontal_material:
                // The compat_button and compat_control keys from com.kwad.sdk.R fill the
                // arrow_shot, behit, boss, button_click and button_upgrade raw targets, one target
                // per key.
                newresId = com.melverio.defender2cnasme.R.raw.swz2_arrow_shot;
                break;
            case R.dimen.compat_button_inset_vertical_material:
                newresId = com.melverio.defender2cnasme.R.raw.swz2_behit;
                break;
            case R.dimen.compat_button_padding_horizontal_material:
                newresId = com.melverio.defender2cnasme.R.raw.swz2_boss;
                break;
            case R.dimen.compat_button_padding_vertical_material:
                newresId = com.melverio.defender2cnasme.R.raw.swz2_button_click;
                break;
            case R.dimen.compat_control_corner_material:
                newresId = com.melverio.defender2cnasme.R.raw.swz2_button_upgrade;
                break;
            // Keys from com.valvara.comm.R also map into the same raw group. The qualifier
            // decides which class's constant is used.
            case com.valvara.comm.R.dimen.compat_notification_large_icon_max_height:
                newresId = com.melverio.defender2cnasme.R.raw.swz2_cover_bgm;
                break;
            case com.valvara.comm.R.dimen.compat_notification_large_icon_max_width:
                newresId = com.melverio.defender2cnasme.R.raw.swz2_devil_fireball_blast;
                break;
            case com.welmerel.logicbox.R.dimen.hiad_1_dp:
                // This is the last dimen-to-raw case. Its key is a logicbox dimen placed after two
                // com.valvara.comm.R dimens, and its target completes the devil_fireball pair
                // whose blast half is reached through compat_notification_large_icon_max_width.
                newresId = com.melverio.defender2cnasme.R.raw.swz2_devil_fireball_shot;
                break;
            case com.welmerel.logicbox.R.id.GridLayout1:
                // From here to the end of the switch, every key is a view id from one of the three
                // R classes and every result is an R.string ID.
                newresId = com.melverio.defender2cnasme.R.string.swz2_share_content;
                break;
            case com.welmerel.logicbox.R.id.about_contact:
                newresId = com.melverio.defender2cnasme.R.string.swz2_share_content_score;
                break;
            case R.id.actions:
                // The ids actions, action_container, action_image, action_bar_container and
                // action_text come from com.kwad.sdk.R. They yield share, billing and app-name
                // strings in no set order, so no mapping for one of them can be inferred from
                // another.
                newresId = com.melverio.defender2cnasme.R.string.swz2_billing_not_supported_message;
                break;
            case R.id.action_container:
                newresId = com.melverio.defender2cnasme.R.string.swz2_share_content_level_mode;
                break;
            case R.id.action_image:
                newresId = com.melverio.defender2cnasme.R.string.swz2_app_name;
                break;
            case R.id.action_bar_container:
                newresId = com.melverio.defender2cnasme.R.string.swz2_share_content_level;
                break;
            case R.id.action_text:
                newresId = com.melverio.defender2cnasme.R.string.swz2_billing_not_supported_title;
                break;
            case com.welmerel.logicbox.R.id.all:
                newresId = com.melverio.defender2cnasme.R.string.swz2_learn_more;
                break;
            case com.welmerel.logicbox.R.id.app_copyright_version:
                newresId = com.melverio.defender2cnasme.R.string.swz2_help_url;
                break;
            case com.welmerel.logicbox.R.id.center:
                newresId = com.melverio.defender2cnasme.R.string.swz2_bow_vol_name;
                break;
            case R.id.async:
                // The com.kwad.sdk.R ids async, blocking and chronometer are interleaved with
                // logicbox center and clip ids. Only the class qualifier on each label decides
                // which input matches, not its position among the other cases.
                newresId = com.melverio.defender2cnasme.R.string.swz2_cannot_connect_title;
                break;
            case com.welmerel.logicbox.R.id.center_horizontal:
                newresId = com.melverio.defender2cnasme.R.string.swz2_bow_vol_des;
                break;
            case R.id.blocking:
                newresId = com.melverio.defender2cnasme.R.string.swz2_cannot_connect_message;
                break;
            case com.welmerel.logicbox.R.id.center_vertical:
                newresId = com.melverio.defender2cnasme.R.string.swz2_bow_hur_name;
                break;
            case R.id.chronometer:
                newresId = com.melverio.defender2cnasme.R.string.swz2_bow_hur_des;
                break;
            case com.welmerel.logicbox.R.id.clip_horizontal:
                newresId = com.melverio.defender2cnasme.R.string.swz2_bow_pha_name;
                break;
            case com.welmerel.logicbox.R.id.clip_vertical:
                newresId = com.melverio.defender2cnasme.R.string.swz2_bow_pha_des;
                break;
            case com.welmerel.logicbox.R.id.coin_0:
                // The consecutive logicbox keys coin_0 through coin_4 do not map to one group.
                // They cover three bow_ff strings, then bow_abl_current, then skill_des_current.
                newresId = com.melverio.defender2cnasme.R.string.swz2_bow_ff_name;
                break;
            case com.welmerel.logicbox.R.id.coin_1:
                newresId = com.melverio.defender2cnasme.R.string.swz2_bow_ff_des;
                break;
            case com.welmerel.logicbox.R.id.coin_2:
                newresId = com.melverio.defender2cnasme.R.string.swz2_bow_ff_des2;
                break;
            case com.welmerel.logicbox.R.id.coin_3:
                newresId = com.melverio.defender2cnasme.R.string.swz2_bow_abl_current;
                break;
            case com.welmerel.logicbox.R.id.coin_4:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_des_current;
                break;
            case com.welmerel.logicbox.R.id.daily_about:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_des_next;
                break;
            case com.welmerel.logicbox.R.id.daily_bt_rl:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_str_name;
                break;
            // The targets are not in source-key order. This case and the next few, which come from
            // com.valvara.comm.R, point at strings scattered across the skill and bow groups.
            // Each case is independent, so reordering them is harmless.
            case com.valvara.comm.R.id.end_padder:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_ice_upgrd_des;
                break;
            case com.welmerel.logicbox.R.id.daily_buy_bt:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_str_des;
                break;
            case com.valvara.comm.R.id.bottom:
                newresId = com.melverio.defender2cnasme.R.string.swz2_bow_normal_name;
                break;
            case com.valvara.comm.R.id.cancel_action:
                newresId = com.melverio.defender2cnasme.R.string.swz2_bow_normal_des;
                break;
            case R.id.action_divider:
                // This com.kwad.sdk.R id yields swz2_share_mcity. Share strings are reached from
                // scattered keys, among them action_container, action_bar_container and the
                // com.valvara.comm.R id action0 in the next case.
                newresId = com.melverio.defender2cnasme.R.string.swz2_share_mcity;
                break;
            case com.valvara.comm.R.id.action0:
                newresId = com.melverio.defender2cnasme.R.string.swz2_share_content_score_mode;
                break;
            case com.valvara.comm.R.id.end:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_ice3_des;
                break;
            case com.welmerel.logicbox.R.id.daily_close:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_agi_name;
                break;
            case R.id.forever:
                // The com.kwad.sdk.R id forever yields light2_des, while light2_name is reached
                // through com.welmerel.logicbox.R.id.fill_vertical much further down. A name and
                // its description can therefore have unrelated keys.
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_light2_des;
                break;
            case com.welmerel.logicbox.R.id.daily_conse1:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_agi_des;
                break;
            case com.welmerel.logicbox.R.id.daily_conse2:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_ps_name;
                break;
            case com.welmerel.logicbox.R.id.daily_conse3:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_ps_des;
                break;
            case com.welmerel.logicbox.R.id.daily_conse4:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_ps_des2;
                break;
            case com.welmerel.logicbox.R.id.daily_conse5:
                // The daily_conse1 to daily_conse6 keys cover the agi, ps and fb string groups in
                // order. ps has a third string, ps_des2, so the six keys do not split evenly into
                // name and description pairs.
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_fb_name;
                break;
            case com.welmerel.logicbox.R.id.daily_conse6:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_fb_des;
                break;
            case com.welmerel.logicbox.R.id.daily_conse_ll1:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_ma_name;
                break;
            case com.welmerel.logicbox.R.id.daily_conse_ll2:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_ma_des;
                break;
            case com.welmerel.logicbox.R.id.daily_left:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_ma_des2;
                break;
            case com.welmerel.logicbox.R.id.daily_month:
                // The daily_left and daily_month keys carry the second and third ma descriptions.
                // The ma name and first description come from the daily_conse_ll keys just above.
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_ma_des3;
                break;
            case com.welmerel.logicbox.R.id.daily_notice_check_box:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_pa_name;
                break;
            case com.welmerel.logicbox.R.id.daily_price_tips:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_pa_des;
                break;
            case com.welmerel.logicbox.R.id.daily_right:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_sh_name;
                break;
            case com.welmerel.logicbox.R.id.daily_sign_bt:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_sh_des;
                break;
            case com.welmerel.logicbox.R.id.daily_sign_tips:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_mr_name;
                break;
            case com.welmerel.logicbox.R.id.daily_title:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_mr_des;
                break;
            case com.welmerel.logicbox.R.id.daily_vip_bg:
                // The vip_bg and vip_tips keys begin the fire skill strings, which continue
                // through daily_year and download_confirm_close to fire3_des.
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_fire1_name;
                break;
            case com.welmerel.logicbox.R.id.daily_vip_tips1:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_fire1_des;
                break;
            case com.welmerel.logicbox.R.id.daily_vip_tips2:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_fire2_name;
                break;
            case com.welmerel.logicbox.R.id.daily_vip_tips3:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_fire2_des;
                break;
            case com.welmerel.logicbox.R.id.daily_year:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_fire3_name;
                break;
            case com.welmerel.logicbox.R.id.download_confirm_close:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_fire3_des;
                break;
            case com.welmerel.logicbox.R.id.download_confirm_confirm:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_fire_upgrd_des;
                break;
            case com.welmerel.logicbox.R.id.download_confirm_content:
                // The download_confirm keys yield the ice strings up to ice3_name. ice3_des is
                // reached from com.valvara.comm.R.id.end and ice_upgrd_des from
                // com.valvara.comm.R.id.end_padder, both much earlier in the switch.
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_ice1_name;
                break;
            case com.welmerel.logicbox.R.id.download_confirm_holder:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_ice1_des;
                break;
            case com.welmerel.logicbox.R.id.download_confirm_progress_bar:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_ice2_name;
                break;
            case com.welmerel.logicbox.R.id.download_confirm_reload_button:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_ice2_des;
                break;
            case com.welmerel.logicbox.R.id.download_confirm_root:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_ice3_name;
                break;
            case com.welmerel.logicbox.R.id.fill:
                // The fill keys from com.welmerel.logicbox.R yield light1_name, light1_des and
                // light2_name. light2_des is reached through the com.kwad.sdk.R id forever.
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_light1_name;
                break;
            case com.welmerel.logicbox.R.id.fill_horizontal:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_light1_des;
                break;
            case com.welmerel.logicbox.R.id.fill_vertical:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_light2_name;
                break;
            // Several com.valvara.comm.R ids appear here. The light3_des target comes before
            // light3_name, so the pairing between a name and its description is set by each case,
            // not by neighbouring lines.
            case com.valvara.comm.R.id.gdt_agreement_center_content:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_light3_des;
                break;
            case com.valvara.comm.R.id.gdt_agreement_dialog_title:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_light_upgrd_des;
                break;
            case com.valvara.comm.R.id.gdt_agree_tip:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_light3_name;
                break;
            case com.valvara.comm.R.id.gdt_agreement_tips_layout:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_wall_name;
                break;
            case com.welmerel.logicbox.R.id.gdt_app_logo:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_wall_des;
                break;
            case com.valvara.comm.R.id.gdt_base_cancelBtn:
                // The tower strings are reached from keys in two classes: the gdt_base buttons and
                // gdt_prompt_check_box from com.valvara.comm.R, and gdt_copy_right, gdt_skip_view
                // and the gdt_splash keys from com.welmerel.logicbox.R.
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_tower_name;
                break;
            case com.valvara.comm.R.id.gdt_base_okBtn:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_tower_des;
                break;
            case com.welmerel.logicbox.R.id.gdt_copy_right:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_tower_des2;
                break;
            case com.valvara.comm.R.id.gdt_prompt_check_box:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_tower_atk_name;
                break;
            case com.welmerel.logicbox.R.id.gdt_skip_view:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_tower_atk_des;
                break;
            case com.welmerel.logicbox.R.id.gdt_splash_container:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_tower_spu_name;
                break;
            case com.welmerel.logicbox.R.id.gdt_splash_icon:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_tower_spu_des;
                break;
            case com.welmerel.logicbox.R.id.gdt_splash_lable:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_river_name;
                break;
            case com.welmerel.logicbox.R.id.getfreecoin:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_river_des;
                break;
            case com.valvara.comm.R.id.hfzsy_realname_protocol_cancleBtn:
                // The four hfzsy keys from com.valvara.comm.R supply river_des2 and the river atk
                // and slow names. The river name and first description come from the logicbox ids
                // gdt_splash_lable and getfreecoin.
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_river_des2;
                break;
            case com.valvara.comm.R.id.hfzsy_realname_protocol_checkbox:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_river_atk_name;
                break;
            case com.valvara.comm.R.id.hfzsy_realname_protocol_okBtn:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_river_atk_des;
                break;
            case com.valvara.comm.R.id.hfzsy_realname_protocoltip:
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_river_slow_name;
                break;
            case com.welmerel.logicbox.R.id.hjgkmxj_shop_buy1:
                // This is the final case, and like the others it ends in break. An input matching
                // nothing leaves the switch with newresId still holding the input.
                newresId = com.melverio.defender2cnasme.R.string.swz2_skill_river_slow_des;
                break;
        }
        // The method returns either the mapped ID or the untouched input. An unknown ID produces
        // no exception and no sentinel value, so a caller cannot tell from the result alone
        // whether a mapping took place, unless a mapped target happens to differ from the input.
        return newresId;
    }
}
