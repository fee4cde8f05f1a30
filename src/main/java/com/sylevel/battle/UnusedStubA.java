/*
 * Declares an empty public class with no fields or methods.
 */
package com.sylevel.battle;

public class UnusedStubA {
}
