/*
 * Composes and draws a multi-colored text block describing either a bow or a skill, chosen by a
 * type index and a flag. setDesType records the index and flag and marks the text stale. draw then
 * calls setTypeInDraw, which rebuilds only while the text is stale: it clears the GLText and
 * refills it with colored, sized segments from string resources. Numbers come from literals,
 * BowData, SkillData, ItemParam or the object passed to the constructor. Helper methods append the
 * repeated pieces: a title with a gray description line, and rows of colored labels each followed
 * by a white number. The stale flag is the only state the setter and the renderer share, so each
 * setDesType call leads to exactly one rebuild, at the next draw.
 */
package com.melverio.defender2.game.research;

import android.graphics.Color;

import com.melverio.defender2.AppConfig;
import com.melverio.defender2.GameActivity;
import com.melverio.defender2.data.BowData;
import com.melverio.defender2.data.ItemParam;
import com.melverio.defender2.data.SkillData;
import com.melverio.defender2.sprite.Scene;
import com.melverio.game.opengl.GLText;
import com.valvara.comm.R;

import javax.microedition.khronos.opengles.GL10;

public class Description {

    /**
     * Single text object reused for every description; resetText empties it before each rebuild,
     * so segments from an earlier selection never pile up.
     */
    private GLText _des;
    /**
     * Read as a bow case 0–28 or a skill case 0–23 depending on _isBowDes; any other value
     * rebuilds to empty text.
     */
    private int _type;
    /**
     * Set by setDesType and cleared at the end of setTypeInDraw, so the text is rebuilt once per
     * change rather than on every draw call.
     */
    private boolean _refreshFlag;
    
    /**
     * Chooses which switch in setTypeInDraw reads _type: true selects the bow layouts, false the
     * skill layouts.
     */
    private boolean _isBowDes;
    
    private ItemZone _iz;
    /**
     * Only configures the text's font and line spacing. The flag starts false, so no description
     * is composed until setDesType is called.
     */
    public Description(ItemZone it) {
        _des = new GLText(505, 75);
        _des.setFont("Cooper.otf");
        _des.setLineSpace(0);
        _refreshFlag = false;
        _isBowDes = false;
        
        _iz = it;
    }

    /**
     * Every caller first passes its id through AppConfig.getResId, and the result is resolved
     * against the context from GameActivity.getContext(), which must be available whenever a
     * rebuild runs.
     */
    private String getString(int id){
        return GameActivity.getContext().getString(id);
    }
    
    
    /**
     * Returns at once unless _refreshFlag is set, leaving the previous text to be drawn again. A
     * rebuild always runs in the same order: reset, append segments in reading order, then clear
     * the flag.
     */
    private void setTypeInDraw(){
           if(_refreshFlag){
               // Clearing first means every case writes onto empty text, and a type with no
               // matching case leaves it empty.
               _des.resetText();
               
               if(_isBowDes){
                   // bow descriptions: title, description, then the bonus list
                   switch (_type) {
                   // Bow 0 has its own title and a description preceded by a blank line, and no
                   // bonus row at all.
                   case 0:
                       // Bow titles use size 21 with shadow; the gray description and bonus rows
                       // that follow use size 17.
                       _des.setFontColor(Color.WHITE).setFontSize(21)
                       .setShadow(true).addText(getString(AppConfig.getResId(R.id.bottom))+"\n");
                       _des.setFontColor(Color.rgb(162, 164, 181)).setFontSize(17)
                       .addText("\n"+getString(AppConfig.getResId(R.id.cancel_action))+"\n");
                       break;
                   case 1:
                   case 2:
                   case 3:
                   case 4:
                   case 5:
                   case 6:
                   case 7:
                   case 8:
                   case 9:
                       // For bows 1–9 the numeric _type itself is appended to the title; for
                       // example, type 7 gives the title string followed by 7.
                       _des.setFontColor(Color.RED).setFontSize(21)
                       .setShadow(true).addText(getString(AppConfig.getResId(com.welmerel.logicbox.R.id.center))+_type+"\n");
                       _des.setFontColor(Color.rgb(162, 164, 181)).setFontSize(17)
                       .addText(getString(AppConfig.getResId(com.welmerel.logicbox.R.id.center_horizontal))+"\n");
                       // The bonus row opens with a red label; the numbers after it come from the
                       // inner switch.
                       _des.setFontColor(Color.RED)
                       .addText(getString(AppConfig.getResId(com.welmerel.logicbox.R.id.daily_bt_rl)));
                       // This inner switch only sees 1–9 because the outer cases gate it. The
                       // first bonus equals _type. From type 3 on, a yellow label is added whose
                       // bonus steps 1, 2, 3 across types 3–5, 6–8 and 9.
                       switch (_type) {
                       case 1:
                           _des.setFontColor(Color.WHITE).addText(" +1");
                           break;
                       case 2:
                           _des.setFontColor(Color.WHITE).addText(" +2");
                           break;
                       case 3:
                       case 4:
                       case 5:
                           // Example: _type 4 appends " +4, ", then the yellow label, then " +1".
                           _des.setFontColor(Color.WHITE).addText(" +"+_type+", ").setFontColor(Color.YELLOW)
                           .addText(getString(AppConfig.getResId(com.welmerel.logicbox.R.id.daily_conse2)))
                           .setFontColor(Color.WHITE).addText(" +1");
                           break;
                       case 6:
                       case 7:
                       case 8:
                           _des.setFontColor(Color.WHITE).addText(" +"+_type+", ").setFontColor(Color.YELLOW)
                           .addText(getString(AppConfig.getResId(com.welmerel.logicbox.R.id.daily_conse2)))
                           .setFontColor(Color.WHITE).addText(" +2");
                           break;
                       // Reached only for type 9, where the literal +9 equals _type.
                       default:
                           _des.setFontColor(Color.WHITE).addText(" +9, ").setFontColor(Color.YELLOW)
                           .addText(getString(AppConfig.getResId(com.welmerel.logicbox.R.id.daily_conse2)))
                           .setFontColor(Color.WHITE).addText(" +3");
                           break;
                       }
                       break;
                   case 10:
                       // Bows 10–18 share one title id and one description id and differ only by
                       // the level suffix. That suffix carries its own newline, so the gray line
                       // starts below the title.
                       bowHeader(Color.GREEN, com.welmerel.logicbox.R.id.center_vertical, "1\n", com.kwad.sdk.R.id.chronometer);
                       // Two-label row; for bows 10 and 11 the first and second bonuses are equal.
                       _des.setFontColor(Color.RED)
                       .addText(getString(AppConfig.getResId(com.welmerel.logicbox.R.id.daily_bt_rl))).setFontColor(Color.WHITE)
                       .addText(" +1, ").setFontColor(Color.GREEN)
                       .addText(getString(AppConfig.getResId(com.welmerel.logicbox.R.id.daily_close)))
                       .setFontColor(Color.WHITE).addText(" +1");
                       break;
                   case 11:
                       bowHeader(Color.GREEN, com.welmerel.logicbox.R.id.center_vertical, "2\n", com.kwad.sdk.R.id.chronometer);
                       _des.setFontColor(Color.RED)
                       .addText(getString(AppConfig.getResId(com.welmerel.logicbox.R.id.daily_bt_rl))).setFontColor(Color.WHITE)
                       .addText(" +2, ").setFontColor(Color.GREEN)
                       .addText(getString(AppConfig.getResId(com.welmerel.logicbox.R.id.daily_close)))
                       .setFontColor(Color.WHITE).addText(" +2");
                       break;
                   case 12:
                       bowHeader(Color.GREEN, com.welmerel.logicbox.R.id.center_vertical, "3\n", com.kwad.sdk.R.id.chronometer);
                       // Three-label row; for bows 12–18 the values are passed as literals, each
                       // but the last ending in a comma separator.
                       bowCloseConse5(" +3, ", " +2, ", " +1");
                       break;
                   case 13:
                       bowHeader(Color.GREEN, com.welmerel.logicbox.R.id.center_vertical, "4\n", com.kwad.sdk.R.id.chronometer);
                       bowCloseConse5(" +4, ", " +3, ", " +1");
                       break;
                   case 14:
                       bowHeader(Color.GREEN, com.welmerel.logicbox.R.id.center_vertical, "5\n", com.kwad.sdk.R.id.chronometer);
                       bowCloseConse5(" +4, ", " +4, ", " +2");
                       break;
                   case 15:
                       bowHeader(Color.GREEN, com.welmerel.logicbox.R.id.center_vertical, "6\n", com.kwad.sdk.R.id.chronometer);
                       bowCloseConse5(" +5, ", " +5, ", " +2");
                       break;
                   case 16:
                       bowHeader(Color.GREEN, com.welmerel.logicbox.R.id.center_vertical, "7\n", com.kwad.sdk.R.id.chronometer);
                       bowCloseConse5(" +6, ", " +5, ", " +3");
                       break;
                   case 17:
                       bowHeader(Color.GREEN, com.welmerel.logicbox.R.id.center_vertical, "8\n", com.kwad.sdk.R.id.chronometer);
                       bowCloseConse5(" +7, ", " +6, ", " +3");
                       break;
                   case 18:
                       bowHeader(Color.GREEN, com.welmerel.logicbox.R.id.center_vertical, "9\n", com.kwad.sdk.R.id.chronometer);
                       bowCloseConse5(" +8, ", " +6, ", " +4");
                       break;
                   case 19:
                       // Bows 19–27 use a light blue title and a second pair of title and
                       // description ids, again with a level suffix of 1–9.
                       bowHeader(Color.rgb(80, 198, 237), com.welmerel.logicbox.R.id.clip_horizontal, "1\n", com.welmerel.logicbox.R.id.clip_vertical);
                       _des.setFontColor(Color.RED)
                       .addText(getString(AppConfig.getResId(com.welmerel.logicbox.R.id.daily_bt_rl))).setFontColor(Color.WHITE)
                       .addText(" +2, ").setFontColor(Color.GREEN)
                       .addText(getString(AppConfig.getResId(com.welmerel.logicbox.R.id.daily_close)))
                       .setFontColor(Color.WHITE).addText(" +1");
                       break;
                   case 20:
                       // Bow 20 produces the same bonus row, with the same values, as bow 12.
                       bowHeader(Color.rgb(80, 198, 237), com.welmerel.logicbox.R.id.clip_horizontal, "2\n", com.welmerel.logicbox.R.id.clip_vertical);
                       bowCloseConse5(" +3, ", " +2, ", " +1");
                       break;
                   case 21:
                       bowHeader(Color.rgb(80, 198, 237), com.welmerel.logicbox.R.id.clip_horizontal, "3\n", com.welmerel.logicbox.R.id.clip_vertical);
                       // The last value ends in a newline, so the yellow label appended next
                       // starts a second row.
                       bowCloseConse2(" +4, ", " +3, ", " +1\n");
                       _des.setFontColor(Color.YELLOW)
                       .addText(getString(AppConfig.getResId(com.welmerel.logicbox.R.id.daily_conse5)))
                       .setFontColor(Color.WHITE).addText(" +1");
                       break;
                   case 22:
                       bowHeader(Color.rgb(80, 198, 237), com.welmerel.logicbox.R.id.clip_horizontal, "4\n", com.welmerel.logicbox.R.id.clip_vertical);
                       bowCloseConse2(" +5, ", " +4, ", " +1\n");
                       _des.setFontColor(Color.YELLOW)
                       .addText(getString(AppConfig.getResId(com.welmerel.logicbox.R.id.daily_conse5)))
                       .setFontColor(Color.WHITE).addText(" +2");
                       break;
                   case 23:
                       bowHeader(Color.rgb(80, 198, 237), com.welmerel.logicbox.R.id.clip_horizontal, "5\n", com.welmerel.logicbox.R.id.clip_vertical);
                       bowCloseConse2(" +6, ", " +5, ", " +1\n");
                       // From bow 23 on, the second row gets two labels through bowConse5Ll1,
                       // instead of the single label used by bows 21 and 22.
                       bowConse5Ll1(" +2 ,", " +1");
                       break;
                   case 24:
                       bowHeader(Color.rgb(80, 198, 237), com.welmerel.logicbox.R.id.clip_horizontal, "6\n", com.welmerel.logicbox.R.id.clip_vertical);
                       bowCloseConse2(" +7, ", " +6, ", " +2\n");
                       bowConse5Ll1(" +2 ,", " +1");
                       break;
                   case 25:
                       bowHeader(Color.rgb(80, 198, 237), com.welmerel.logicbox.R.id.clip_horizontal, "7\n", com.welmerel.logicbox.R.id.clip_vertical);
                       bowCloseConse2(" +8, ", " +6, ", " +2\n");
                       bowConse5Ll1(" +3 ,", " +2");
                       break;
                   case 26:
                       bowHeader(Color.rgb(80, 198, 237), com.welmerel.logicbox.R.id.clip_horizontal, "8\n", com.welmerel.logicbox.R.id.clip_vertical);
                       bowCloseConse2(" +9, ", " +7, ", " +3\n");
                       bowConse5Ll1(" +3 ,", " +2");
                       break;
                   case 27:
                       bowHeader(Color.rgb(80, 198, 237), com.welmerel.logicbox.R.id.clip_horizontal, "9\n", com.welmerel.logicbox.R.id.clip_vertical);
                       bowCloseConse2(" +9, ", " +8, ", " +3\n");
                       bowConse5Ll1(" +4 ,", " +3");
                       break;
                   case 28: {
                       // Unlike the other bows, 28 reads its five bonus numbers from BowData each
                       // time it is rebuilt; indexes 0–4 feed the five labels in order.
                       int ability0 = BowData.getAbility(28, 0);
                       int ability1 = BowData.getAbility(28, 1);
                       int ability2 = BowData.getAbility(28, 2);
                       int ability3 = BowData.getAbility(28, 3);
                       int ability4 = BowData.getAbility(28, 4);
                       _des.setFontColor(Color.rgb(255, 155, 0)).setFontSize(21)
                       .setShadow(true).addText(getString(AppConfig.getResId(com.welmerel.logicbox.R.id.coin_0))+"\n");
                       
                       _des.setFontColor(Color.rgb(162, 164, 181)).setFontSize(17)
                       .addText(getString(AppConfig.getResId(com.welmerel.logicbox.R.id.coin_1))).setFontColor(Color.YELLOW)
                       .addText(getString(AppConfig.getResId(com.welmerel.logicbox.R.id.coin_2))+"\n"+getString(AppConfig.getResId(com.welmerel.logicbox.R.id.coin_3)));
                       
                       // The third label begins with a newline, which splits the five bonuses over
                       // two rows; the final value ends with a period instead of a comma.
                       _des.setFontColor(Color.RED).addText(getString(AppConfig.getResId(com.welmerel.logicbox.R.id.daily_bt_rl))).setFontColor(Color.WHITE)
                       .addText(" +"+ability0+", ").setFontColor(Color.GREEN)
                       .addText(getString(AppConfig.getResId(com.welmerel.logicbox.R.id.daily_close))).setFontColor(Color.WHITE)
                       .addText(" +"+ability1+", ").setFontColor(Color.YELLOW)
                       .addText("\n"+getString(AppConfig.getResId(com.welmerel.logicbox.R.id.daily_conse2))).setFontColor(Color.WHITE)
                       .addText(" +" + ability2 + ", ")
                       .setFontColor(Color.YELLOW).addText(getString(AppConfig.getResId(com.welmerel.logicbox.R.id.daily_conse5)))
                       .setFontColor(Color.WHITE).addText(" +" + ability3 + ", ")
                       .setFontColor(Color.rgb(80, 198, 237)).addText(getString(AppConfig.getResId(com.welmerel.logicbox.R.id.daily_conse_ll1)))
                       .setFontColor(Color.WHITE)
                       .addText(" +" + ability4 + ".");
                       break;
                   }
                   // Unknown bow types leave the freshly reset text empty, and the flag is still
                   // cleared below.
                   default:
                       break;
                   }
               } else {
                   // Skill layouts fall into three patterns: a current and next value that ignore
                   // any level, a current and next value looked up by an added level, or a single
                   // fixed yellow note with no numbers.
                   switch(_type) {
                   case 0:
                       skillHeader(Color.YELLOW, R.id.gdt_agreement_tips_layout, com.welmerel.logicbox.R.id.gdt_app_logo);
                       // Skills 0, 2, 3, 5 and 14 show SkillData.getValue(_type) as the current
                       // value and getValue(_type, 1) as the next, so neither depends on any
                       // level.
                       skillValue(" " + SkillData.getValue(_type));
                       _des.setFontColor(Color.WHITE)
                       .addText(" " + SkillData.getValue(_type, 1));
                       break;
                   case 1:
                       // Skill 1 shows only the header and a yellow note; skills 4, 9 and 15–23
                       // follow the same pattern with their own strings.
                       skillHeader(Color.RED, com.welmerel.logicbox.R.id.gdt_splash_lable, com.welmerel.logicbox.R.id.getfreecoin);
                       _des.setFontColor(Color.YELLOW)
                       .addText(getString(AppConfig.getResId(R.id.hfzsy_realname_protocol_cancleBtn)));
                       break;
                   case 2:
                       skillHeader(Color.YELLOW, R.id.hfzsy_realname_protocol_checkbox, R.id.hfzsy_realname_protocol_okBtn);
                       skillValue(" " + SkillData.getValue(_type));
                       _des.setFontColor(Color.WHITE)
                       .addText(" " + SkillData.getValue(_type, 1));
                       break;
                   case 3:
                       skillHeader(Color.YELLOW, R.id.hfzsy_realname_protocoltip, com.welmerel.logicbox.R.id.hjgkmxj_shop_buy1);
                       // Skill 3 appends a percent sign to both values; skills 6, 10, 12 and 13 do
                       // the same.
                       skillValue(" " + SkillData.getValue(_type) + "%");
                       _des.setFontColor(Color.WHITE)
                       .addText(" " + SkillData.getValue(_type, 1) + "%");
                       break;
                   case 4:
                       skillHeader(Color.rgb(12, 198, 237), R.id.gdt_base_cancelBtn, R.id.gdt_base_okBtn);
                       _des.setFontColor(Color.YELLOW)
                       .addText(getString(AppConfig.getResId(com.welmerel.logicbox.R.id.gdt_copy_right)));
                       break;
                   case 5:
                       skillHeader(Color.YELLOW, R.id.gdt_prompt_check_box, com.welmerel.logicbox.R.id.gdt_skip_view);
                       skillValue(" " + SkillData.getValue(_type));
                       _des.setFontColor(Color.WHITE)
                       .addText(" " + SkillData.getValue(_type, 1));
                       break;
                   case 6:
                       skillHeader(Color.RED, com.welmerel.logicbox.R.id.gdt_splash_container, com.welmerel.logicbox.R.id.gdt_splash_icon);
                       skillValue(" " + SkillData.getValue(_type) + "%");
                       _des.setFontColor(Color.WHITE)
                       .addText(" " + SkillData.getValue(_type, 1) + "%");
                       break;
                   case 7:
                       skillHeader(Color.RED, com.welmerel.logicbox.R.id.daily_bt_rl, com.welmerel.logicbox.R.id.daily_buy_bt);
                       // Skills 7, 8, 10, 12 and 13 look up the value at getAddLevel(_type) and
                       // the next value one level higher; for example, an added level of 2 shows
                       // getValue(_type, 2) and then getValue(_type, 3).
                       skillValue(" " + SkillData.getValue(_type, _iz.getAddLevel(_type)));
                       _des.setFontColor(Color.WHITE)
                       .addText(" " + SkillData.getValue(_type, _iz.getAddLevel(_type) + 1));
                       break;
                   case 8:
                       skillHeader(Color.GREEN, com.welmerel.logicbox.R.id.daily_close, com.welmerel.logicbox.R.id.daily_conse1);
                       skillValue(" " + SkillData.getValue(_type, _iz.getAddLevel(_type)));
                       _des.setFontColor(Color.WHITE)
                       .addText(" " + SkillData.getValue(_type, _iz.getAddLevel(_type) + 1));
                       break;
                   case 9:
                       skillHeader(Color.RED, com.welmerel.logicbox.R.id.daily_conse2, com.welmerel.logicbox.R.id.daily_conse3);
                       _des.setFontColor(Color.YELLOW)
                       .addText(getString(AppConfig.getResId(com.welmerel.logicbox.R.id.daily_conse4)));
                       break;
                   case 10:
                       skillHeader(Color.GREEN, com.welmerel.logicbox.R.id.daily_conse5, com.welmerel.logicbox.R.id.daily_conse6);
                       skillValue(" " + SkillData.getValue(_type, _iz.getAddLevel(_type)) + "%");
                       _des.setFontColor(Color.WHITE)
                       .addText(" " + SkillData.getValue(_type, _iz.getAddLevel(_type) + 1) + "%");
                       break;
                   case 11:
                       // Skill 11 builds its own blue header with the bow font sizes 21 and 17
                       // instead of calling skillHeader.
                       _des.setFontColor(Color.BLUE).setFontSize(21)
                       .setShadow(true).addText(getString(AppConfig.getResId(com.welmerel.logicbox.R.id.daily_conse_ll1))+"\n");
                       
                       _des.setFontColor(Color.rgb(162, 164, 181)).setFontSize(17)
                       .addText(getString(AppConfig.getResId(com.welmerel.logicbox.R.id.daily_conse_ll2))+"\n");
                       
                       _des.setFontColor(Color.YELLOW)
                       .addText(getString(AppConfig.getResId(com.welmerel.logicbox.R.id.coin_4))+" ");
                       // The first count is (added level + ItemParam level + 7) / 4 with integer
                       // division; for example, a sum of 5 gives 12 / 4 = 3. The percentage after
                       // it uses the added level itself.
                       _des.setFontColor(Color.WHITE)
                       .addText((_iz.getAddLevel(_type) + ItemParam.getLevel(_type) + 7) / 4 + " "
                             + getString(AppConfig.getResId(com.welmerel.logicbox.R.id.daily_left)) + "  "
                             + SkillData.getValue(_type, _iz.getAddLevel(_type)) + "% "
                             + getString(AppConfig.getResId(com.welmerel.logicbox.R.id.daily_month)));
                       _des.setFontColor(Color.YELLOW)
                       .addText("\n"+getString(AppConfig.getResId(com.welmerel.logicbox.R.id.daily_about))+" ");
                       // The next count is sum / 4 + 2, which equals the current count except when
                       // the sum is a multiple of 4. A sum of 4 gives current 11 / 4 = 2 but next
                       // 1 + 2 = 3, a sum of 0 gives 1 and 2, and a sum of 5 gives 3 and 3. The
                       // percentage uses the added level plus one.
                       _des.setFontColor(Color.WHITE)
                       .addText(((_iz.getAddLevel(_type) + ItemParam.getLevel(_type)) / 4 + 2) + " "
                             + getString(AppConfig.getResId(com.welmerel.logicbox.R.id.daily_left)) + "  "
                             + SkillData.getValue(_type, _iz.getAddLevel(_type) + 1) + "% "
                             + getString(AppConfig.getResId(com.welmerel.logicbox.R.id.daily_month)));
                       break;
                   case 12:
                       skillHeader(Color.MAGENTA, com.welmerel.logicbox.R.id.daily_right, com.welmerel.logicbox.R.id.daily_sign_bt);
                       skillValue(" " + SkillData.getValue(_type, _iz.getAddLevel(_type)) + "%");
                       _des.setFontColor(Color.WHITE)
                       .addText(" " + SkillData.getValue(_type, _iz.getAddLevel(_type) + 1) + "%");
                       break;
                   case 13:
                       skillHeader(Color.GREEN, com.welmerel.logicbox.R.id.daily_notice_check_box, com.welmerel.logicbox.R.id.daily_price_tips);
                       skillValue(" " + SkillData.getValue(_type, _iz.getAddLevel(_type)) + "%");
                       _des.setFontColor(Color.WHITE)
                       .addText(" " + SkillData.getValue(_type, _iz.getAddLevel(_type) + 1) + "%");
                       break;
                   case 14:
                       skillHeader(Color.rgb(255, 255, 0), com.welmerel.logicbox.R.id.daily_sign_tips, com.welmerel.logicbox.R.id.daily_title);
                       skillValue(" " + SkillData.getValue(_type));
                       _des.setFontColor(Color.WHITE)
                       .addText(" " + SkillData.getValue(_type, 1));
                       break;
                   case 15:
                       skillHeader(Color.RED, com.welmerel.logicbox.R.id.daily_vip_bg, com.welmerel.logicbox.R.id.daily_vip_tips1);
                       _des.setFontColor(Color.YELLOW)
                       .addText(getString(AppConfig.getResId(com.welmerel.logicbox.R.id.download_confirm_confirm)));
                       break;
                   case 16:
                       skillHeader(Color.RED, com.welmerel.logicbox.R.id.daily_vip_tips2, com.welmerel.logicbox.R.id.daily_vip_tips3);
                       _des.setFontColor(Color.YELLOW)
                       .addText(getString(AppConfig.getResId(com.welmerel.logicbox.R.id.download_confirm_confirm)));
                       break;
                   case 17:
                       skillHeader(Color.RED, com.welmerel.logicbox.R.id.daily_year, com.welmerel.logicbox.R.id.download_confirm_close);
                       _des.setFontColor(Color.YELLOW)
                       .addText(getString(AppConfig.getResId(com.welmerel.logicbox.R.id.download_confirm_confirm)));
                       break;
                   case 18:
                       skillHeader(Color.rgb(12, 198, 237), com.welmerel.logicbox.R.id.download_confirm_content, com.welmerel.logicbox.R.id.download_confirm_holder);
                       _des.setFontColor(Color.YELLOW)
                       .addText(getString(AppConfig.getResId(R.id.end_padder)));
                       break;
                   case 19:
                       skillHeader(Color.rgb(12, 198, 237), com.welmerel.logicbox.R.id.download_confirm_progress_bar, com.welmerel.logicbox.R.id.download_confirm_reload_button);
                       _des.setFontColor(Color.YELLOW)
                       .addText(getString(AppConfig.getResId(R.id.end_padder)));
                       break;
                   case 20:
                       skillHeader(Color.rgb(12, 198, 237), com.welmerel.logicbox.R.id.download_confirm_root, R.id.end);
                       _des.setFontColor(Color.YELLOW)
                       .addText(getString(AppConfig.getResId(R.id.end_padder)));
                       break;
                   case 21:
                       skillHeader(Color.rgb(117, 114, 233), com.welmerel.logicbox.R.id.fill, com.welmerel.logicbox.R.id.fill_horizontal);
                       _des.setFontColor(Color.YELLOW)
                       .addText(getString(AppConfig.getResId(R.id.gdt_agreement_dialog_title)));
                       break;
                   case 22:
                       skillHeader(Color.rgb(117, 114, 233), com.welmerel.logicbox.R.id.fill_vertical, com.kwad.sdk.R.id.forever);
                       _des.setFontColor(Color.YELLOW)
                       .addText(getString(AppConfig.getResId(R.id.gdt_agreement_dialog_title)));
                       break;
                   case 23:
                       skillHeader(Color.rgb(117, 114, 233), R.id.gdt_agree_tip, R.id.gdt_agreement_center_content);
                       _des.setFontColor(Color.YELLOW)
                       .addText(getString(AppConfig.getResId(R.id.gdt_agreement_dialog_title)));
                       break;
                   // Unknown skill types also leave the text empty.
                   default:
                       break;
                   }
               }
               // Cleared only after a rebuild, so nothing is rebuilt again until the next
               // setDesType call; an unknown type clears it too.
               _refreshFlag = false;
        }
    }

    // bow title line and gray description line
    private void bowHeader(int color, int titleId, String level, int descId) {
        // The level argument is appended directly after the title and must carry the line break,
        // because none is added here. The gray description line always ends with one.
        _des.setFontColor(color).setFontSize(21)
        .setShadow(true).addText(getString(AppConfig.getResId(titleId))+level);
        _des.setFontColor(Color.rgb(162, 164, 181)).setFontSize(17)
        .addText(getString(AppConfig.getResId(descId))+"\n");
    }

    /**
     * Appends one row of three labels (red, green, yellow), each followed by a white value. The
     * caller's strings supply the separators and any trailing newline, since none are added here.
     */
    private void bowCloseConse5(String btValue, String closeValue, String conse5Value) {
        _des.setFontColor(Color.RED)
        .addText(getString(AppConfig.getResId(com.welmerel.logicbox.R.id.daily_bt_rl))).setFontColor(Color.WHITE)
        .addText(btValue).setFontColor(Color.GREEN)
        .addText(getString(AppConfig.getResId(com.welmerel.logicbox.R.id.daily_close))).setFontColor(Color.WHITE)
        .addText(closeValue).setFontColor(Color.YELLOW)
        .addText(getString(AppConfig.getResId(com.welmerel.logicbox.R.id.daily_conse5)))
        .setFontColor(Color.WHITE).addText(conse5Value);
    }

    /**
     * Builds the same three-label row as bowCloseConse5, but the third label comes from the
     * daily_conse2 id. Callers pass a value ending in a newline when another row follows.
     */
    private void bowCloseConse2(String btValue, String closeValue, String conse2Value) {
        _des.setFontColor(Color.RED)
        .addText(getString(AppConfig.getResId(com.welmerel.logicbox.R.id.daily_bt_rl))).setFontColor(Color.WHITE)
        .addText(btValue).setFontColor(Color.GREEN)
        .addText(getString(AppConfig.getResId(com.welmerel.logicbox.R.id.daily_close))).setFontColor(Color.WHITE)
        .addText(closeValue).setFontColor(Color.YELLOW)
        .addText(getString(AppConfig.getResId(com.welmerel.logicbox.R.id.daily_conse2)))
        .setFontColor(Color.WHITE).addText(conse2Value);
    }

    /**
     * Appends the second row used by bows 23–27: a yellow label and a light blue label, each
     * followed by the caller's white value. No newline is added.
     */
    private void bowConse5Ll1(String conse5Value, String ll1Value) {
        _des.setFontColor(Color.YELLOW)
        .addText(getString(AppConfig.getResId(com.welmerel.logicbox.R.id.daily_conse5)))
        .setFontColor(Color.WHITE).addText(conse5Value).setFontColor(Color.rgb(80, 198, 237))
        .addText(getString(AppConfig.getResId(com.welmerel.logicbox.R.id.daily_conse_ll1)))
        .setFontColor(Color.WHITE).addText(ll1Value);
    }

    // skill title line and gray description line
    private void skillHeader(int color, int titleId, int descId) {
        // Skill headers use sizes 25 and 20, where bows use 21 and 17. Both lines end in a
        // newline, so the value row starts on a line of its own.
        _des.setFontColor(color).setFontSize(25)
        .setShadow(true).addText(getString(AppConfig.getResId(titleId))+"\n");
        _des.setFontColor(Color.rgb(162, 164, 181)).setFontSize(20)
        .addText(getString(AppConfig.getResId(descId))+"\n");
    }

    // current value followed by the "next" label
    private void skillValue(String current) {
        // Writes a yellow label, the white current value, then a four-space gap and a second
        // yellow label. Every caller appends the next value in white right after this.
        _des.setFontColor(Color.YELLOW)
        .addText(getString(AppConfig.getResId(com.welmerel.logicbox.R.id.coin_4)));
        _des.setFontColor(Color.WHITE).addText(current);
        _des.setFontColor(Color.YELLOW)
        .addText("    "+getString(AppConfig.getResId(com.welmerel.logicbox.R.id.daily_about)));
    }
    
    /**
     * Rebuilds first, so a pending setDesType shows in this same draw. Drawing sits between
     * glPushMatrix and glPopMatrix, so the translation by Scene.getX(100) and Scene.getY(22) does
     * not carry into later drawing.
     */
    public void draw(GL10 gl) {
        setTypeInDraw();
        gl.glPushMatrix();
        gl.glTranslatef(Scene.getX(100), Scene.getY(22), 0);
        _des.draw(gl);
        gl.glPopMatrix();

    }

    /**
     * Only records the choice and marks the text stale; the rebuild waits for the next draw. Two
     * calls before a draw keep only the last values, and repeating the current values still
     * triggers a rebuild.
     */
    public void setDesType(int type,boolean bowDes) {
         _isBowDes = bowDes;
        _type = type;
        _refreshFlag = true;
    }

}
