/*
 * Exposes CurrencyFormatter under this name and declares no members.
 */
package com.sylevel.battle;

public class EquipmentUtils extends CurrencyFormatter {}
