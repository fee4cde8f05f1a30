package com.sylevel.battle;

import app.text.format.AttributeUtil;
import app.ui.widget.ColorUtil;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 战斗系统 - 战斗状态展示
 * 负责缓存构建、血条与名称 UI 刷新
 */
public class BattleState {
    // 我方队伍数据
    public static JSONArray allies = new JSONArray();

    // 敌方队伍数据
    public static JSONArray enemies = new JSONArray();

    //BEGIN::/*为__10构建缓存数据*/
    private static final JSONArray __20兼容_为__10构建缓存数据(JSONArray _10已加密数据) {
        // This builds one entry per fighter, keeping encrypted input order, with each attribute
        // decrypted into 缓存属性. 名称 is copied as stored, without decryption.
        JSONArray _10构建结果 = new JSONArray();
        for (int _10序号 = 0; _10序号 < JsonArrayUtil.size(_10已加密数据); _10序号++) {
            JSONObject _20队伍角色 = (JSONObject) JsonArrayUtil.get(_10已加密数据, _10序号);
            JSONObject _20角色属性 = (JSONObject) JsonUtil.get(_20队伍角色, "战斗属性");
            
            JSONObject _10属性缓存 = new JSONObject();
            JsonUtil.setValue(_10属性缓存, "生命", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "生命"), ""));
            // 当前生命 starts from the encrypted 生命 value, so every cached fighter begins at full
            // health.
            JsonUtil.setValue(_10属性缓存, "当前生命", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "生命"), ""));
            JsonUtil.setValue(_10属性缓存, "防御", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "防御"), ""));
            JsonUtil.setValue(_10属性缓存, "攻击", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "攻击"), ""));
            JsonUtil.setValue(_10属性缓存, "穿透", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "穿透"), ""));
            JsonUtil.setValue(_10属性缓存, "速度", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "速度"), ""));
            JsonUtil.setValue(_10属性缓存, "精力", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "精力"), ""));
            JsonUtil.setValue(_10属性缓存, "体力", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "体力"), ""));
            JsonUtil.setValue(_10属性缓存, "抗暴", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "抗暴"), ""));
            JsonUtil.setValue(_10属性缓存, "生命回复", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "生命回复"), ""));
            JsonUtil.setValue(_10属性缓存, "狂暴伤害", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "狂暴伤害"), ""));
            JsonUtil.setValue(_10属性缓存, "暴伤倍率", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "暴伤倍率"), ""));
            JsonUtil.setValue(_10属性缓存, "暴击率", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "暴击率"), ""));
            JsonUtil.setValue(_10属性缓存, "命中率", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "命中率"), ""));
            JsonUtil.setValue(_10属性缓存, "闪避率", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "闪避率"), ""));
            JsonUtil.setValue(_10属性缓存, "连击率", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "连击率"), ""));
            JsonUtil.setValue(_10属性缓存, "暴击回合", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "暴击回合"), ""));
            JsonUtil.setValue(_10属性缓存, "连击回合", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "连击回合"), ""));
            JsonUtil.setValue(_10属性缓存, "闪避回合", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "闪避回合"), ""));
            JsonUtil.setValue(_10属性缓存, "命中回合", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "命中回合"), ""));
            // The original 战斗属性 object is kept under _原战斗属性 so later code can still reach the
            // encrypted source. This key exists only in this builder.
            JsonUtil.setValue(_10属性缓存, "_原战斗属性", _20角色属性);
            
            JSONObject _10构建数据 = new JSONObject();
            JsonUtil.setValue(_10构建数据, "缓存属性", _10属性缓存);
            JsonUtil.setValue(_10构建数据, "名称", JsonUtil.getString(_20队伍角色, "名称"));
            JsonUtil.setValue(_10构建数据, "等级", CodecUtil.decryptString(JsonUtil.getString(_20队伍角色, "等级"), ""));
            
            JsonArrayUtil.add(_10构建结果, _10构建数据);
        }
        // An empty input array yields an empty result rather than null.
        return _10构建结果;
    }
    //END::/*为__10构建缓存数据*/

    //BEGIN::/*为__20构建缓存数据*/
    private static final JSONArray __20兼容_为__20构建缓存数据(JSONArray _20已加密数据) {
        // This builder produces the same entries as the one above, except that 名称 and 等级 are also
        // stored inside 缓存属性 and there is no _原战斗属性 key.
        JSONArray _20构建结果 = new JSONArray();
        for (int _20序号 = 0; _20序号 < JsonArrayUtil.size(_20已加密数据); _20序号++) {
            JSONObject _20队伍角色 = (JSONObject) JsonArrayUtil.get(_20已加密数据, _20序号);
            JSONObject _20角色属性 = (JSONObject) JsonUtil.get(_20队伍角色, "战斗属性");
            
            JSONObject _20属性缓存 = new JSONObject();
            JsonUtil.setValue(_20属性缓存, "名称", JsonUtil.getString(_20队伍角色, "名称"));
            JsonUtil.setValue(_20属性缓存, "等级", CodecUtil.decryptString(JsonUtil.getString(_20队伍角色, "等级"), ""));
            JsonUtil.setValue(_20属性缓存, "生命", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "生命"), ""));
            // As in the other builder, current health is initialised from maximum health.
            JsonUtil.setValue(_20属性缓存, "当前生命", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "生命"), ""));
            JsonUtil.setValue(_20属性缓存, "防御", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "防御"), ""));
            JsonUtil.setValue(_20属性缓存, "攻击", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "攻击"), ""));
            JsonUtil.setValue(_20属性缓存, "穿透", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "穿透"), ""));
            JsonUtil.setValue(_20属性缓存, "速度", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "速度"), ""));
            JsonUtil.setValue(_20属性缓存, "精力", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "精力"), ""));
            JsonUtil.setValue(_20属性缓存, "体力", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "体力"), ""));
            JsonUtil.setValue(_20属性缓存, "抗暴", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "抗暴"), ""));
            JsonUtil.setValue(_20属性缓存, "生命回复", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "生命回复"), ""));
            JsonUtil.setValue(_20属性缓存, "狂暴伤害", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "狂暴伤害"), ""));
            JsonUtil.setValue(_20属性缓存, "暴伤倍率", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "暴伤倍率"), ""));
            JsonUtil.setValue(_20属性缓存, "暴击率", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "暴击率"), ""));
            JsonUtil.setValue(_20属性缓存, "命中率", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "命中率"), ""));
            JsonUtil.setValue(_20属性缓存, "闪避率", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "闪避率"), ""));
            JsonUtil.setValue(_20属性缓存, "连击率", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "连击率"), ""));
            JsonUtil.setValue(_20属性缓存, "暴击回合", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "暴击回合"), ""));
            JsonUtil.setValue(_20属性缓存, "连击回合", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "连击回合"), ""));
            JsonUtil.setValue(_20属性缓存, "闪避回合", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "闪避回合"), ""));
            JsonUtil.setValue(_20属性缓存, "命中回合", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "命中回合"), ""));
            
            JSONObject _20构建数据 = new JSONObject();
            JsonUtil.setValue(_20构建数据, "缓存属性", _20属性缓存);
            JsonUtil.setValue(_20构建数据, "名称", JsonUtil.getString(_20队伍角色, "名称"));
            // 名称 and 等级 are written both inside 缓存属性 and at the entry's top level. Readers of
            // either location see the same values at build time.
            JsonUtil.setValue(_20构建数据, "等级", CodecUtil.decryptString(JsonUtil.getString(_20队伍角色, "等级"), ""));
            
            JsonArrayUtil.add(_20构建结果, _20构建数据);
        }
        return _20构建结果;
    }
    //END::/*为__20构建缓存数据*/

    //BEGIN::/*显示战斗状态（我方或敌方血条）*/
    private static final void __20兼容_显示战斗状态(BattleContext _20上下文, int _20目标方) {
        // The side value 0 refreshes allies, 1 refreshes enemies and 2 refreshes both. Any other
        // value draws nothing.
        if (_20目标方 == 0 || _20目标方 == 2) {
            for (int _20序号 = 0; _20序号 < JsonArrayUtil.size(allies); _20序号++) {
                JSONObject _20队伍角色 = (JSONObject) JsonArrayUtil.get(allies, _20序号);
                JSONObject _20角色属性 = (JSONObject) JsonUtil.get(_20队伍角色, "战斗属性");

                //BEGIN::/*生命值进度计算*/
                float _20生命比例 = AttributeUtil.toFloat(MathUtil.toNumber(MathUtil.divide(CodecUtil.decryptValue(JsonUtil.getString(_20角色属性, "当前生命"), ""), CodecUtil.decryptValue(JsonUtil.getString(_20角色属性, "生命"), ""))));
                //END::/*生命值进度计算*/

                //BEGIN::/*攻击预估进度计算*/
                float _20暴击回合 = CodecUtil.decryptInt(JsonUtil.getString(_20角色属性, "暴击回合"), "") + 1;
                // The attack bar divides the crit-round count plus one by this value. With a 暴击率
                // of 0 it is 10 - 0 + 2 = 12, so a 暴击回合 of 3 gives 4 / 12 ≈ 0.33 and a bar of
                // (int)(0.33 * 120) = 40.
                float _20连击比率 = 10 - ((CodecUtil.decryptInt(JsonUtil.getString(_20角色属性, "暴击率"), "") / 100) * 10) + 2;
                // The floor of 2 keeps the divisor positive however large 暴击率 gets, so the
                // estimate never exceeds half of (暴击回合 + 1). A 暴击回合 of 3 caps at 4 / 2 = 2, which
                // is 240 on the bar.
                if (_20连击比率 < 2.0F) {
                    _20连击比率 = 2.0F;
                }
                //END::/*攻击预估进度计算*/
                float _20攻击预估 = _20暴击回合 / _20连击比率;
                float _10计算结果 = 100.0F * _20生命比例;
                // 狂暴 shows only when health is at most 20% and above 0.1%. A fighter at exactly 0
                // health gets no tag. For example, 150/1000 gives 15.0 and shows the tag, while
                // 300/1000 gives 30.0 and shows none.
                String _20狂暴状态 = (_10计算结果 <= 20.0F && _10计算结果 > 0.1F) ? " <font color='#ff0000'><b>狂暴</b></font>" : "";

                // Only indices 0 to 2 have HUD slots. A fourth or later party member is computed
                // but never drawn.
                switch (_20序号) {
                    case 0:
                        _20上下文.hud.allySlot0Name.setHtml("<font color='"+ ColorUtil.toColorHex(ColorConsts.dividerLight, true, true) +"'>" + JsonUtil.getString(_20队伍角色, "名称") + "</font> <small>(" + CodecUtil.decryptAndDecode(JsonUtil.getString(_20队伍角色, "等级"), "") + "级)" + _20狂暴状态 + "</small>");
                        // Both bars scale their ratio by 120, so full health maps to 120. A ratio
                        // of 0.3 maps to (int)36.0 = 36, with the fraction truncated.
                        _20上下文.hud.allySlot0HpBar.setProgress(((int)(_20生命比例 * 120.0F)));
                        _20上下文.hud.allySlot0AtkBar.setProgress(((int)(_20攻击预估 * 120.0F)));
                        _20上下文.hud.allySlot0HpText.setText(CodecUtil.decryptAndDecode(JsonUtil.getString(_20角色属性, "当前生命"), "") + "/" + CodecUtil.decryptAndDecode(JsonUtil.getString(_20角色属性, "生命"), ""));
                        // -1 为不透明白色
                        _20上下文.hud.allySlot0HpText.setTextColor(-1);
                        // Below 40% health, for example 300/1000 = 0.3, the text switches to the
                        // divider colour.
                        if (_20生命比例 < 0.4F) {
                            _20上下文.hud.allySlot0HpText.setTextColor(ColorConsts.dividerLight);
                        }
                        break;
                    case 1:
                        _20上下文.hud.allySlot1Name.setHtml("<font color='"+ ColorUtil.toColorHex(ColorConsts.dividerLight, true, true) +"'>" + JsonUtil.getString(_20队伍角色, "名称") + "</font> <small>(" + CodecUtil.decryptAndDecode(JsonUtil.getString(_20队伍角色, "等级"), "") + "级)" + _20狂暴状态 + "</small>");
                        _20上下文.hud.allySlot1HpBar.setProgress(((int)(_20生命比例 * 120.0F)));
                        _20上下文.hud.allySlot1AtkBar.setProgress(((int)(_20攻击预估 * 120.0F)));
                        _20上下文.hud.allySlot1HpText.setText(CodecUtil.decryptAndDecode(JsonUtil.getString(_20角色属性, "当前生命"), "") + "/" + CodecUtil.decryptAndDecode(JsonUtil.getString(_20角色属性, "生命"), ""));
                        _20上下文.hud.allySlot1HpText.setTextColor(-1);
                        if (_20生命比例 < 0.4F) {
                            _20上下文.hud.allySlot1HpText.setTextColor(ColorConsts.dividerLight);
                        }
                        break;
                    case 2:
                        _20上下文.hud.allySlot2Name.setHtml("<font color='"+ ColorUtil.toColorHex(ColorConsts.dividerLight, true, true) +"'>" + JsonUtil.getString(_20队伍角色, "名称") + "</font> <small>(" + CodecUtil.decryptAndDecode(JsonUtil.getString(_20队伍角色, "等级"), "") + "级)" + _20狂暴状态 + "</small>");
                        _20上下文.hud.allySlot2HpBar.setProgress(((int)(_20生命比例 * 120.0F)));
                        _20上下文.hud.allySlot2AtkBar.setProgress(((int)(_20攻击预估 * 120.0F)));
                        _20上下文.hud.allySlot2HpText.setText(CodecUtil.decryptAndDecode(JsonUtil.getString(_20角色属性, "当前生命"), "") + "/" + CodecUtil.decryptAndDecode(JsonUtil.getString(_20角色属性, "生命"), ""));
                        _20上下文.hud.allySlot2HpText.setTextColor(-1);
                        if (_20生命比例 < 0.4F) {
                            _20上下文.hud.allySlot2HpText.setTextColor(ColorConsts.dividerLight);
                        }
                        break;
                }
            }
        }

        // This branch is not an else, so a side value of 2 runs both loops, allies first.
        if (_20目标方 == 1 || _20目标方 == 2) {
            for (int _20序号 = 0; _20序号 < JsonArrayUtil.size(enemies); _20序号++) {
                JSONObject _20队伍角色 = (JSONObject) JsonArrayUtil.get(enemies, _20序号);
                JSONObject _20角色属性 = (JSONObject) JsonUtil.get(_20队伍角色, "战斗属性");

                //BEGIN::/*生命值进度计算*/
                float _20生命比例 = AttributeUtil.toFloat(MathUtil.toNumber(MathUtil.divide(CodecUtil.decryptValue(JsonUtil.getString(_20角色属性, "当前生命"), ""), CodecUtil.decryptValue(JsonUtil.getString(_20角色属性, "生命"), ""))));
                //END::/*生命值进度计算*/

                //BEGIN::/*攻击预估进度计算*/
                float _20暴击回合 = CodecUtil.decryptInt(JsonUtil.getString(_20角色属性, "暴击回合"), "") + 1;
                // The enemy side uses the same attack-estimate formula and the same floor of 2 as
                // the ally side. Change both together or the two sides' bars stop being
                // comparable.
                float _20连击比率 = 10 - ((CodecUtil.decryptInt(JsonUtil.getString(_20角色属性, "暴击率"), "") / 100) * 10) + 2;
                if (_20连击比率 < 2.0F) {
                    _20连击比率 = 2.0F;
                }
                //END::/*攻击预估进度计算*/
                float _20攻击预估 = _20暴击回合 / _20连击比率;
                float _10计算结果 = 100.0F * _20生命比例;

                // The enemy tag puts its space after the text because it is placed before the
                // level, unlike the ally tag, which is appended after the level.
                String _20狂暴状态 = (_10计算结果 <= 20.0F && _10计算结果 > 0.1F) ? "<font color='#ff0000'><b>狂暴</b></font> " : "";

                switch (_20序号) {
                    case 0:
                        _20上下文.hud.enemySlot0Name.setHtml("<small>" + _20狂暴状态 + "(" + CodecUtil.decryptAndDecode(JsonUtil.getString(_20队伍角色, "等级"), "") + "级)</small> <font color='"+ ColorUtil.toColorHex(ColorConsts.dividerLight, true, true) +"'>" + JsonUtil.getString(_20队伍角色, "名称") + "</font>" );
                        _20上下文.hud.enemySlot0HpBar.setProgress(((int)(_20生命比例 * 120.0F)));
                        _20上下文.hud.enemySlot0AtkBar.setProgress(((int)(_20攻击预估 * 120.0F)));
                        _20上下文.hud.enemySlot0HpText.setText(CodecUtil.decryptAndDecode(JsonUtil.getString(_20角色属性, "当前生命"), "") + "/" + CodecUtil.decryptAndDecode(JsonUtil.getString(_20角色属性, "生命"), ""));
                        _20上下文.hud.enemySlot0HpText.setTextColor(-1);
                        if (_20生命比例 < 0.4F) {
                            _20上下文.hud.enemySlot0HpText.setTextColor(ColorConsts.dividerLight);
                        }
                        break;
                    case 1:
                        // Slot 1 always carries the [精英] tag and slot 2 the [首领] tag, whatever
                        // fighter sits there, so the order of the enemies array decides which
                        // labels appear.
                        _20上下文.hud.enemySlot1Name.setHtml("<small>" + _20狂暴状态 + "(" + CodecUtil.decryptAndDecode(JsonUtil.getString(_20队伍角色, "等级"), "") + "级)</small> <font color='"+ ColorUtil.toColorHex(ColorConsts.dividerLight, true, true) +"'>" + JsonUtil.getString(_20队伍角色, "名称") + "</font><font color='#00bb22'>[精英]</font>");
                        _20上下文.hud.enemySlot1HpBar.setProgress(((int)(_20生命比例 * 120.0F)));
                        _20上下文.hud.enemySlot1AtkBar.setProgress(((int)(_20攻击预估 * 120.0F)));
                        _20上下文.hud.enemySlot1HpText.setText(CodecUtil.decryptAndDecode(JsonUtil.getString(_20角色属性, "当前生命"), "") + "/" + CodecUtil.decryptAndDecode(JsonUtil.getString(_20角色属性, "生命"), ""));
                        _20上下文.hud.enemySlot1HpText.setTextColor(-1);
                        if (_20生命比例 < 0.4F) {
                            _20上下文.hud.enemySlot1HpText.setTextColor(ColorConsts.dividerLight);
                        }
                        break;
                    case 2:
                        _20上下文.hud.enemySlot2Name.setHtml("<small>" + _20狂暴状态 + "(" + CodecUtil.decryptAndDecode(JsonUtil.getString(_20队伍角色, "等级"), "") + "级)</small> <font color='"+ ColorUtil.toColorHex(ColorConsts.dividerLight, true, true) +"'>" + JsonUtil.getString(_20队伍角色, "名称") + "</font><font color='#ff9900'>[首领]</font>");
                        _20上下文.hud.enemySlot2HpBar.setProgress(((int)(_20生命比例 * 120.0F)));
                        _20上下文.hud.enemySlot2AtkBar.setProgress(((int)(_20攻击预估 * 120.0F)));
                        _20上下文.hud.enemySlot2HpText.setText(CodecUtil.decryptAndDecode(JsonUtil.getString(_20角色属性, "当前生命"), "") + "/" + CodecUtil.decryptAndDecode(JsonUtil.getString(_20角色属性, "生命"), ""));
                        _20上下文.hud.enemySlot2HpText.setTextColor(-1);
                        if (_20生命比例 < 0.4F) {
                            _20上下文.hud.enemySlot2HpText.setTextColor(ColorConsts.dividerLight);
                        }
                        break;
                }
            }
        }
    }
    //END::/*显示战斗状态*/

}
