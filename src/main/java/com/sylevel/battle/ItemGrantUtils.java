/*
 * Declares an AttributeRefiner subclass that adds no members of its own.
 */
package com.sylevel.battle;

public class ItemGrantUtils extends AttributeRefiner {}
