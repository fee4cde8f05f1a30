/*
 * ShapeDrawer under a second name, with nothing added or overridden.
 */
package com.sylevel.battle;

public class ViewStyler extends ShapeDrawer {}
