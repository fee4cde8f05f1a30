package com.sylevel.battle;

/**
 * 属性计算器
 */
public class AttributeCalculator extends BattleState {}
