package com.sylevel.battle;

import java.math.BigInteger;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds counters, attribute names, sort options, and the lists of material,
 * pill and equipment box names.
 */
public class ItemGrantUtils {

    /**
     * pageIndex and pageCount are static, so every ItemGrantUtils instance shares one paging
     * position.
     */
    private static int pageIndex;
    private static int pageCount;

    /**
     * Static and starts true, so coin mode is on for every instance until something turns it off.
     */
    private static boolean coinMode = true;
    /**
     * A BigInteger, so the seed may grow past the range of long without overflowing.
     */
    public static BigInteger seed = new BigInteger("0");
    public static int batchSize = 1;

    public String attributeName1 = "";

    public String attributeName2 = "";
    public String attributeName3 = "";

    // 每种属性映射到循环中的下一种属性
    public JSONObject restraintCycle = JsonUtil.parseObject(" {\n" +
            "\t\"生命\":\"防御\",\n" +
            "\t\"防御\":\"攻击\",\n" +
            "\t\"攻击\":\"穿透\",\n" +
            "\t\"穿透\":\"生命回复\",\n" +
            "\t\"生命回复\":\"速度\",\n" +
            "\t\"速度\":\"抗暴\",\n" +
            "\t\"抗暴\":\"生命\"\n" +
            "\t} ");
    
    public String equipText = "";
    public ItemSorter itemSorter = new ItemSorter();
    /**
     * Index into sortOptions; only 0 to 5 name an option.
     */
    public int sortIndex = 0;
    public String[] sortOptions = {
        "按品质降序", "按品质升序", "按等级降序", "按等级升序", "按时间降序", "按时间升序"
    };
    

    public boolean showOnlyOwned = false;
    public int minLevel = 0;
    /**
     * Starts at 100 rather than 0, so the default layout is not the zero case.
     */
    public int layoutMode = 100;
    
    public ArrayList<String> equipIds = new ArrayList<String>();
    public ArrayList<String> indexList = new ArrayList<String>();
    
    /**
     * Parsed once per instance when it is built; each instance gets its own array.
     */
    public JSONArray materialNames = JsonArrayUtil.parseArray(" [\"洗炼石碎片\",\"龙髓残片\", \"附魔碎片\", \"晶石碎片\", \"黑晶石\", \"绿晶石\", \"青晶石\", \"蓝晶石\", \"紫晶石\", \"粉晶石\", \"黄晶石\"] ");
    public JSONArray pillNames = JsonArrayUtil.parseArray(" [\"修为丹\", \"经验丹\", \"定魂丹\", \"风灵果\", \"雪莲果\", \"百草液\", \"淬骨丹\", \"八珍丸\"] ");
    public JSONArray equipmentBoxNames = JsonArrayUtil.parseArray(" [\"1阶装备盲盒\", \"2阶装备盲盒\", \"3阶装备盲盒\", \"4阶装备盲盒\", \"5阶装备盲盒\", \"6阶装备盲盒\", \"7阶装备盲盒\", \"8阶装备盲盒\"] ");

}
