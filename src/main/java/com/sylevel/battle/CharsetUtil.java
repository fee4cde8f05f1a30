/*
 * Supplies the standard library's UTF-8 charset constant.
 */
package com.sylevel.battle;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class CharsetUtil {
    public static Charset utf8() {
        return StandardCharsets.UTF_8;
    }
}
