/*
 * Maps a position code to a pivot pair of x and y fractions, which ScaleAnimationFactory uses.
 */
package com.sylevel.battle;

/** 根据类型返回 pivot float[]（1-9 按九宫格排列） */
public class PivotUtils {
    public static final int PIVOT_TOP_LEFT       = 1;
    public static final int PIVOT_TOP_CENTER     = 2;
    public static final int PIVOT_CENTER         = 5; // 默认居中

    public static final float[] getPivot(int type) {
        // Unknown codes such as 0 or 10 match no case and keep this centre default; each call
        // returns a new array.
        float[] a = {0.5f, 0.5f};
        switch (type) {
            // Code n sits at column (n-1) mod 3 and row (n-1) / 3; for example, 6 gives column 2,
            // row 1, so {1.0, 0.5}, the middle of the right edge.
            case 1: a = new float[]{0.0f, 0.0f}; break;
            case 2: a = new float[]{0.5f, 0.0f}; break;
            case 3: a = new float[]{1.0f, 0.0f}; break;
            case 4: a = new float[]{0.0f, 0.5f}; break;
            case 5: a = new float[]{0.5f, 0.5f}; break;
            case 6: a = new float[]{1.0f, 0.5f}; break;
            case 7: a = new float[]{0.0f, 1.0f}; break;
            case 8: a = new float[]{0.5f, 1.0f}; break;
            case 9: a = new float[]{1.0f, 1.0f}; break;
        }
        return a;
    }
}
