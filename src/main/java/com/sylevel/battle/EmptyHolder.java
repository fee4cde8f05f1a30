/*
 * A public class with no fields, methods or behavior of its own.
 */
package com.sylevel.battle;

public class EmptyHolder {
}
