package com.sylevel.battle;

import java.math.BigInteger;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.widget.TimeUtil;
import app.ui.widget.RandomUtil;

import app.text.ObjectStrings;
import app.text.IntFormatter;
import app.text.LongFormatter;

public class AttributeCalculator {

    public final static String createEquipment(int main, int type) {
        if (type == 1) {
            // With type 1 the caller's main is ignored and a row is drawn at random, so every
            // table indexed by main must have enough rows.
            main = RandomUtil.nextInt(0, 47);
        }
        int type2 = 0;
        if (type == 1) {
            type2 = 50;
        }

        //装备结构
        JSONObject o1 = JsonObjects.parseObject(EquipmentUtils.equipmentTemplate);

        //兵器名称表
        JSONArray tb = JsonArrays.parseArray(BattleStage.equipmentTable);
        //品质档位表
        JSONArray ts = JsonArrays.parseArray(BattleStage.slotPairTable);
        //属性类型表
        JSONArray ta = JsonArrays.parseArray(BattleStage.slotTripleTable);

        //当前等级的属性类型
        JSONArray tbb = JsonArrays.getArray(ta, main);
        //固定50%
        int ss = RandomUtil.nextInt(1, 100) > 50 ? 0 : 1;

        //装备名称随机
        //兵器集合
        JSONArray mdb = (JSONArray) JsonArrays.get((JSONArray) JsonArrays.get(tb, main), ss);
        //属性类型
        int or = JsonArrays.getInt(tbb, ss);
        //兵器名
        int mdbsm = RandomUtil.nextInt(0, JsonArrays.size(mdb) - 1);
        //随机名称
        String mdsm = JsonArrays.getString(mdb, mdbsm);

        //初始等级随机
        int base = type2 + main;
        // Example: type 0 with main 10 gives base 10 and a range of 120 to 140; type 1 with main
        // 10 gives base 60 and a range of 720 to 765.
        int opr = RandomUtil.nextInt(base * 12,
                base / 2 + base * 12 + 5 + main);

        //品质档位
        JSONArray tsb = (JSONArray) JsonArrays.get(ts, main);
        if (type == 1) {
            // With type 1, the quality row comes from rows 40 to 47 instead of from main.
            tsb = (JSONArray) JsonArrays.get(ts, RandomUtil.nextInt(40, 47));
        }
        int xg = JsonArrays.getInt(tsb, 0);

        if (type == 1) {
            int top = RandomUtil.nextInt(1, 150);
            // The smaller threshold must be tested first, or tier 2 could never be reached; with
            // type 1, draws below 20 give tier 2 and draws from 20 to 49 give tier 1.
            if (top < 20) {
                xg = JsonArrays.getInt(tsb, 2);
            } else if (top < 50) {
                xg = JsonArrays.getInt(tsb, 1);
            }
        } else {
            int top = RandomUtil.nextInt(1, 150);
            // Without type 1 the odds are lower: draws below 5 give tier 2 and draws from 5 to 19
            // give tier 1.
            if (top < 5) {
                xg = JsonArrays.getInt(tsb, 2);
            } else if (top < 20) {
                xg = JsonArrays.getInt(tsb, 1);
            }
        }

        //属性生成
        //属性名
        JSONArray attr = (JSONArray) JsonArrays.get(JsonArrays.parseArray(EquipmentUtils.attributeTable), or);
        //属性值
        JSONArray attz = (JSONArray) JsonArrays.get(JsonArrays.parseArray(EquipmentUtils.attributeValueTable), or);

        //模板属性名集合
        JSONArray sx = (JSONArray) JsonObjects.get(o1, "属性名");
        //模板属性值集合
        JSONArray sz = (JSONArray) JsonObjects.get(o1, "属性值");

        //属性加成:兵器名序号乘初始等级
        BigInteger opt = BigIntegerMath.multiply(BigIntegerMath.fromInt(mdbsm),
                BigIntegerMath.fromInt(opr));

        //属性名添加进模板属性名集合
        JsonArrays.add(sx, ObjectStrings.toStringOf(JsonArrays.get(attr, 0)));
        //属性值运算后添加到模板属性值集合
        JsonArrays.add(sz, SecureStrings.encryptBigInteger(
                BigIntegerMath.add(BigIntegerMath.parse(ObjectStrings.toStringOf(JsonArrays.get(attz,
                        0))), opt), ""));

        //品质3以上第二条属性
        if (xg >= 3) {
            // Names and values are appended in pairs, so the two template lists stay the same
            // length.
            JsonArrays.add(sx, ObjectStrings.toStringOf(JsonArrays.get(attr,
                    1)));
            JsonArrays.add(sz, SecureStrings.encryptBigInteger(
                    BigIntegerMath.add(
                            BigIntegerMath.parse(ObjectStrings.toStringOf(JsonArrays.get(attz,
                                    1))), opt), ""));
        }

        //品质6以上第三条属性
        if (xg >= 6) {
            JsonArrays.add(sx,
                    ObjectStrings.toStringOf(JsonArrays.get(attr, 2)));
            JsonArrays.add(sz, SecureStrings.encryptBigInteger(
                    BigIntegerMath.add(
                            BigIntegerMath.parse(ObjectStrings.toStringOf(JsonArrays.get(attz,
                                    2))), opt), ""));
        }

        // The id joins the current time and a four-digit random number, so two items made in the
        // same instant can share an id.
        JsonObjects.setValue(o1, "编号", "MEQ" + LongFormatter.format(TimeUtil.currentTime()) + IntFormatter.format(RandomUtil.nextInt(1000, 9999)));

        JsonObjects.setValue(o1, "名称", ObjectStrings.toStringOf(mdsm));
        JsonObjects.setValue(o1, "类型", SecureStrings.encryptInt(or, ""));
        JsonObjects.setValue(o1, "等级", SecureStrings.encryptString("1", ""));
        JsonObjects.setValue(o1, "初始等级", SecureStrings.encryptInt(opr, ""));
        JsonObjects.setValue(o1, "品质", SecureStrings.encryptInt(xg, ""));
        JsonObjects.setValue(o1, "神赐", ZERO_VALUE);
        JsonObjects.setValue(o1, "定制", ZERO_VALUE);

        JsonObjects.setValue(o1, "时间", LongFormatter.format(TimeUtil.currentTime()));
        //初始等级大于1时强化到该等级
        if (opr > 1) {
            // The object is serialized before enhancing because the enhancer takes a JSON string;
            // every field must already be set here, and "等级" starts at "1", so opr - 1 steps lead
            // toward the initial level.
            return JsonObjects.toJsonString(JsonObjects.parseObject(EquipmentUtils.enhanceEquipment(JsonObjects.toJsonString(o1,
                    0), opr - 1)), 0);
        }
        return JsonObjects.toJsonString(o1, 0);
    }

    //神赐与定制的默认值
    public static String ZERO_VALUE = SecureStrings.encryptString("0", "");

}
