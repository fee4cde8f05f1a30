package com.sylevel.battle;

public class JsonArrayMatcher extends JsonArrayUtil2 {}
