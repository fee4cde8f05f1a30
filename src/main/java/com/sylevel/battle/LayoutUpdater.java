/*
 * Restyles the battle activity's whole view tree from the static ThemeColors palette. One static
 * method starts a new thread whose run method walks, in a fixed order, the top strip under ui, ten
 * root layouts, each screen group held on BattleContext, and then each dialog group followed by
 * its popup. Each view gets one or more of these: a rounded shape through ViewAnimator, a flat
 * background color, or a text, hint, tint or filter color. ThemeColors, BattleContext and
 * ShapeDrawer are used without imports, so they live in this same package. Colors are read field
 * by field as the thread runs, so ThemeColors must already hold the wanted palette before the call
 * is made.
 */
package com.sylevel.battle;

import app.ui.widget.ColorUtil;
import app.ui.widget.ViewAnimator;

/**
 * Holds a single static entry point that pushes theme colors onto the views and dialogs that
 * BattleContext already holds. Nothing here keeps state, so every call rebuilds and reapplies all
 * backgrounds and tints from ThemeColors.
 */
public class LayoutUpdater {

    // Applies the theme colors and rounded backgrounds to every panel and dialog of the activity.
    public static final void applyLayoutAsync(BattleContext activity) {
        // The styling runs on a thread that is created and started at once, so applyLayoutAsync
        // returns before any view has changed and gives the caller no handle to wait on or join.
        // Each call starts its own thread, so two calls in a row give two threads that walk the
        // same views independently. A null activity is not rejected at the call: the
        // NullPointerException is thrown inside run, on the new thread, at the first field access.
        new Thread(new Runnable() {
            // run is one straight sequence with no branches, loops or try blocks. The first
            // exception thrown by any call, such as a null view field or a labelColors array
            // shorter than eight, ends the thread at that line. Views styled before it keep their
            // new colors, later views keep their old ones, and nothing reports the failure back to
            // the caller of applyLayoutAsync.
            @Override
            public void run() {
                // The nickname uses dividerLightAlt, while the five tab labels use dividerLight in
                // the text block below. Changing one of these palette entries therefore recolors
                // the nickname without touching the tabs, or the reverse.
                activity.ui.nicknameText.setTextColor2(ThemeColors.dividerLightAlt);
                // The five bottom tabs share one call shape: 0 as the first color, then the int 3,
                // textMuted as the second color, and 10.0 as the trailing double. Their text
                // colors are set further down in the same order, so a tab added to the ui group
                // needs an entry in both blocks.
                ViewAnimator.applyRoundedBackground(activity.ui.attrTabAttribute, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.ui.attrTabTrain, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.ui.attrTabMap, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.ui.attrTabBag, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.ui.attrTabTown, 0, 3, ThemeColors.textMuted, 10.0);
                // These three badges take literal int constants in the first color position and 0
                // in the slots where the tabs pass 3 and textMuted, with 6.0 as the trailing
                // value. Because no ThemeColors field feeds them, a palette change leaves these
                // three badges exactly as they were.
                ViewAnimator.applyRoundedBackground(activity.ui.onlineStatusText, -11506785, 0, 0, 6.0);
                ViewAnimator.applyRoundedBackground(activity.ui.levelText, -12937158, 0, 0, 6.0);
                ViewAnimator.applyRoundedBackground(activity.ui.vipText, -1800192, 0, 0, 6.0);
                // menuInner is the only view in the method passed to applyShadowBackground. Its
                // first color is a literal constant, the next two arguments repeat the tab pattern
                // of 3 and textMuted, and four doubles follow in the order 0.0, 0.0, 10.0, 10.0.
                ViewAnimator.applyShadowBackground(activity.ui.menuInner, -16777216, 3, ThemeColors.textMuted, 0.0, 0.0, 10.0, 10.0);
                // textBlack is never passed to setTextColor2 in this method. It serves as the
                // common fill for panels, root layouts and several buttons, and as one tint. Here
                // unlockPanel gets it as a plain fill through setBackgroundColor, with no
                // ViewAnimator shape.
                activity.ui.unlockPanel.setBackgroundColor(ThemeColors.textBlack);
                activity.ui.idleTitleText.setTextColor2(ThemeColors.dividerLight);
                activity.ui.unlockHintText.setTextColor2(ThemeColors.accentGrayText);
                activity.ui.attrTabAttribute.setTextColor2(ThemeColors.dividerLight);
                activity.ui.attrTabTrain.setTextColor2(ThemeColors.dividerLight);
                activity.ui.attrTabMap.setTextColor2(ThemeColors.dividerLight);
                activity.ui.attrTabBag.setTextColor2(ThemeColors.dividerLight);
                activity.ui.attrTabTown.setTextColor2(ThemeColors.dividerLight);
                // updatePanel mirrors unlockPanel: a textBlack fill, a dividerLight title, and
                // accentGrayText for its secondary line (backToGameText here, unlockHintText
                // there).
                activity.ui.updatePanel.setBackgroundColor(ThemeColors.textBlack);
                activity.ui.updateTitleText.setTextColor2(ThemeColors.dividerLight);
                activity.ui.backToGameText.setTextColor2(ThemeColors.accentGrayText);
                // Ten groups get their rootLayout filled with textBlack in this run of lines:
                // panel, mapScreen, bagUi, hud, views, buttons, mapPage, towerMenu, challengePanel
                // and controls. mapPage appears in this method only for this fill. sweepPanel,
                // battleView and the dialog groups styled below receive no root fill here.
                activity.panel.rootLayout.setBackgroundColor(ThemeColors.textBlack);
                activity.mapScreen.rootLayout.setBackgroundColor(ThemeColors.textBlack);
                activity.bagUi.rootLayout.setBackgroundColor(ThemeColors.textBlack);
                activity.hud.rootLayout.setBackgroundColor(ThemeColors.textBlack);
                activity.views.rootLayout.setBackgroundColor(ThemeColors.textBlack);
                activity.buttons.rootLayout.setBackgroundColor(ThemeColors.textBlack);
                activity.mapPage.rootLayout.setBackgroundColor(ThemeColors.textBlack);
                activity.towerMenu.rootLayout.setBackgroundColor(ThemeColors.textBlack);
                activity.challengePanel.rootLayout.setBackgroundColor(ThemeColors.textBlack);
                activity.controls.rootLayout.setBackgroundColor(ThemeColors.textBlack);
                // The six slot labels take bgBlack as fill and borderGray as border, while the six
                // slot icons below take 0 as fill and warnOrange as border. The letters here run
                // A, C, E, B, D, F and in the text block they run A to F. Each call touches only
                // its own view, so the order makes no difference.
                ViewAnimator.applyRoundedBackground(activity.panel.slotLabelA, ThemeColors.bgBlack, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.panel.slotLabelC, ThemeColors.bgBlack, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.panel.slotLabelE, ThemeColors.bgBlack, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.panel.slotLabelB, ThemeColors.bgBlack, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.panel.slotLabelD, ThemeColors.bgBlack, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.panel.slotLabelF, ThemeColors.bgBlack, 3, ThemeColors.borderGray, 10.0);
                // Each slot icon is styled twice: once with a rounded shape here, and later with
                // setColorFilter using the same warnOrange. The border and the icon color
                // therefore follow one palette entry. Changing ThemeColors.warnOrange also
                // recolors the four attribute icons and the bag capacity icon, which read the same
                // field.
                ViewAnimator.applyRoundedBackground(activity.panel.slotIconA, 0, 3, ThemeColors.warnOrange, 10.0);
                ViewAnimator.applyRoundedBackground(activity.panel.slotIconC, 0, 3, ThemeColors.warnOrange, 10.0);
                ViewAnimator.applyRoundedBackground(activity.panel.slotIconB, 0, 3, ThemeColors.warnOrange, 10.0);
                ViewAnimator.applyRoundedBackground(activity.panel.slotIconE, 0, 3, ThemeColors.warnOrange, 10.0);
                ViewAnimator.applyRoundedBackground(activity.panel.slotIconD, 0, 3, ThemeColors.warnOrange, 10.0);
                ViewAnimator.applyRoundedBackground(activity.panel.slotIconF, 0, 3, ThemeColors.warnOrange, 10.0);
                // powerText gets the same borderGray shape at 10.0 as the equip, set and suit
                // tabs, and dimText as its text color further down.
                ViewAnimator.applyRoundedBackground(activity.panel.powerText, 0, 3, ThemeColors.borderGray, 10.0);
                // talentX10Button, talentX100Button and talentAllButton share fill 0 with a
                // textMuted border at 6.0. talentX1Button alone gets selectionOverlay as fill and
                // successGreen as border. After every call the x1 button is therefore the one
                // drawn apart, whatever the other talent buttons looked like before; all four get
                // dividerLight text below.
                ViewAnimator.applyRoundedBackground(activity.panel.talentX10Button, 0, 3, ThemeColors.textMuted, 6.0);
                ViewAnimator.applyRoundedBackground(activity.panel.talentX100Button, 0, 3, ThemeColors.textMuted, 6.0);
                ViewAnimator.applyRoundedBackground(activity.panel.talentAllButton, 0, 3, ThemeColors.textMuted, 6.0);
                ViewAnimator.applyRoundedBackground(activity.panel.talentX1Button, ThemeColors.selectionOverlay, 3, ThemeColors.successGreen, 6.0);
                // The reset and view-all buttons use borderGray where the talent buttons use
                // textMuted, and dimText for their text where the talent buttons use dividerLight.
                // They keep the same 6.0 trailing value as the talent buttons.
                ViewAnimator.applyRoundedBackground(activity.panel.resetTalentButton, 0, 3, ThemeColors.borderGray, 6.0);
                ViewAnimator.applyRoundedBackground(activity.panel.viewAllBonusButton, 0, 3, ThemeColors.borderGray, 6.0);
                // The equip, set and suit tabs share one shape and later all take dimText. None of
                // the three gets a distinct fill the way talentX1Button does.
                ViewAnimator.applyRoundedBackground(activity.panel.equipTabText, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.panel.setTabText, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.panel.suitTabText, 0, 3, ThemeColors.borderGray, 10.0);
                // The six equipment containers take a literal border constant with the int 2 and
                // 14.0, the largest trailing value in the panel group. These borders are the
                // panel's only colors not taken from ThemeColors, so a theme change leaves them
                // unchanged.
                ViewAnimator.applyRoundedBackground(activity.panel.setSlotRow1, 0, 2, -8553091, 14.0);
                ViewAnimator.applyRoundedBackground(activity.panel.armorColumn, 0, 2, -8553091, 14.0);
                ViewAnimator.applyRoundedBackground(activity.panel.setSlotRow2, 0, 2, -8553091, 14.0);
                ViewAnimator.applyRoundedBackground(activity.panel.ringColumn, 0, 2, -8553091, 14.0);
                ViewAnimator.applyRoundedBackground(activity.panel.setSlotRow3, 0, 2, -8553091, 14.0);
                ViewAnimator.applyRoundedBackground(activity.panel.bootsColumn, 0, 2, -8553091, 14.0);
                // dimText is the default color for tab texts and secondary labels in the panel.
                // Apart from the four talent buttons, only combatAttrTitle (dividerLight) and
                // attrDescText (highlightText) use another color.
                activity.panel.equipTabText.setTextColor2(ThemeColors.dimText);
                activity.panel.setTabText.setTextColor2(ThemeColors.dimText);
                activity.panel.suitTabText.setTextColor2(ThemeColors.dimText);
                activity.panel.combatAttrTitle.setTextColor2(ThemeColors.dividerLight);
                activity.panel.powerText.setTextColor2(ThemeColors.dimText);
                activity.panel.slotLabelA.setTextColor2(ThemeColors.dimText);
                activity.panel.slotLabelB.setTextColor2(ThemeColors.dimText);
                activity.panel.slotLabelC.setTextColor2(ThemeColors.dimText);
                activity.panel.slotLabelD.setTextColor2(ThemeColors.dimText);
                activity.panel.slotLabelE.setTextColor2(ThemeColors.dimText);
                activity.panel.slotLabelF.setTextColor2(ThemeColors.dimText);
                activity.panel.noAttrTextA.setTextColor2(ThemeColors.dimText);
                activity.panel.noAttrTextB.setTextColor2(ThemeColors.dimText);
                // The two spacer views get bgBlack as a flat fill. This is the same entry used as
                // the slot-label fill above and as the HUD chat fill, so all of them follow
                // ThemeColors.bgBlack together.
                activity.panel.spacerTextA.setBackgroundColor(ThemeColors.bgBlack);
                activity.panel.spacerTextB.setBackgroundColor(ThemeColors.bgBlack);
                activity.panel.talentX10Button.setTextColor2(ThemeColors.dividerLight);
                activity.panel.talentX100Button.setTextColor2(ThemeColors.dividerLight);
                activity.panel.talentAllButton.setTextColor2(ThemeColors.dividerLight);
                activity.panel.talentX1Button.setTextColor2(ThemeColors.dividerLight);
                activity.panel.resetTalentButton.setTextColor2(ThemeColors.dimText);
                activity.panel.viewAllBonusButton.setTextColor2(ThemeColors.dimText);
                activity.panel.constitutionText.setTextColor2(ThemeColors.dimText);
                activity.panel.toughnessText.setTextColor2(ThemeColors.dimText);
                activity.panel.strengthText.setTextColor2(ThemeColors.dimText);
                activity.panel.intelligenceText.setTextColor2(ThemeColors.dimText);
                activity.panel.attrDescText.setTextColor2(ThemeColors.highlightText);
                activity.panel.slotIconA.setColorFilter(ThemeColors.warnOrange);
                activity.panel.slotIconB.setColorFilter(ThemeColors.warnOrange);
                activity.panel.slotIconC.setColorFilter(ThemeColors.warnOrange);
                activity.panel.slotIconD.setColorFilter(ThemeColors.warnOrange);
                activity.panel.slotIconE.setColorFilter(ThemeColors.warnOrange);
                activity.panel.slotIconF.setColorFilter(ThemeColors.warnOrange);
                // The four attribute icons go through setTintColor, while the slot icons above use
                // setColorFilter. Both setters take the same warnOrange int; which setter is used
                // depends on the view, not on the color.
                activity.panel.constitutionIcon.setTintColor(ThemeColors.warnOrange);
                activity.panel.toughnessIcon.setTintColor(ThemeColors.warnOrange);
                activity.panel.strengthIcon.setTintColor(ThemeColors.warnOrange);
                activity.panel.intelligenceIcon.setTintColor(ThemeColors.warnOrange);
                // The five zone buttons share borderGray at 5.0 and dimText text. backButton
                // instead gets a textBlack fill with a textMuted border at 10.0, and dividerLight
                // text.
                ViewAnimator.applyRoundedBackground(activity.mapScreen.mainZoneButton, 0, 3, ThemeColors.borderGray, 5.0);
                ViewAnimator.applyRoundedBackground(activity.mapScreen.chaosZoneButton, 0, 3, ThemeColors.borderGray, 5.0);
                ViewAnimator.applyRoundedBackground(activity.mapScreen.dragonZoneButton, 0, 3, ThemeColors.borderGray, 5.0);
                ViewAnimator.applyRoundedBackground(activity.mapScreen.darkZoneButton, 0, 3, ThemeColors.borderGray, 5.0);
                ViewAnimator.applyRoundedBackground(activity.mapScreen.tribulationZoneButton, 0, 3, ThemeColors.borderGray, 5.0);
                ViewAnimator.applyRoundedBackground(activity.mapScreen.backButton, ThemeColors.textBlack, 3, ThemeColors.textMuted, 10.0);
                activity.mapScreen.backButton.setTextColor2(ThemeColors.dividerLight);
                activity.mapScreen.mainZoneButton.setTextColor2(ThemeColors.dimText);
                activity.mapScreen.chaosZoneButton.setTextColor2(ThemeColors.dimText);
                activity.mapScreen.dragonZoneButton.setTextColor2(ThemeColors.dimText);
                activity.mapScreen.darkZoneButton.setTextColor2(ThemeColors.dimText);
                activity.mapScreen.tribulationZoneButton.setTextColor2(ThemeColors.dimText);
                // Screen titles follow one pairing: setTextColor2 with titleText and setTintColor
                // with titleBorder. The same pair is applied to hud.cityTitle, views.realmTitle
                // and controls.optionsTitle. buttons.lblName and playerInfoPanel.titleLabel get
                // titleText without the tint.
                activity.mapScreen.titleText.setTextColor2(ThemeColors.titleText);
                activity.mapScreen.titleText.setTintColor(ThemeColors.titleBorder);
                // The tower menu holds two parallel stage blocks. Each shape call for stageCard,
                // stageIconFrame, stageDescription and levelInput is repeated with the same
                // arguments for the second block. The icon frames take 0.0 as trailing value, and
                // the level inputs take the int 2 with 8.0, unlike the cards.
                ViewAnimator.applyRoundedBackground(activity.towerMenu.stageCard, ThemeColors.textBlack, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.towerMenu.stageIconFrame, 0, 3, ThemeColors.borderGray, 0.0);
                ViewAnimator.applyRoundedBackground(activity.towerMenu.stageDescription, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.towerMenu.levelInput, 0, 2, ThemeColors.borderGray, 8.0);
                ViewAnimator.applyRoundedBackground(activity.towerMenu.secondStageCard, ThemeColors.textBlack, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.towerMenu.secondStageIconFrame, 0, 3, ThemeColors.borderGray, 0.0);
                ViewAnimator.applyRoundedBackground(activity.towerMenu.secondStageDescription, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.towerMenu.secondLevelInput, 0, 2, ThemeColors.borderGray, 8.0);
                // challengeCountText uses highlightText and introText uses dividerLightAlt. Each
                // stage block then gets dimText for its title and description, accentGrayText for
                // its level and best level, and dividerLight for the input text.
                activity.towerMenu.challengeCountText.setTextColor2(ThemeColors.highlightText);
                activity.towerMenu.introText.setTextColor2(ThemeColors.dividerLightAlt);
                activity.towerMenu.stageTitle.setTextColor2(ThemeColors.dimText);
                activity.towerMenu.stageLevel.setTextColor2(ThemeColors.accentGrayText);
                activity.towerMenu.stageBestLevel.setTextColor2(ThemeColors.accentGrayText);
                activity.towerMenu.levelInput.setTextColor2(ThemeColors.dividerLight);
                // Every input given a hint color in this method gets accentGrayText for the hint
                // and dividerLight for typed text. Inputs added later should use the same pair so
                // they match.
                activity.towerMenu.levelInput.setHintTextColor2(ThemeColors.accentGrayText);
                activity.towerMenu.stageDescription.setTextColor2(ThemeColors.dimText);
                activity.towerMenu.secondStageTitle.setTextColor2(ThemeColors.dimText);
                activity.towerMenu.secondStageLevel.setTextColor2(ThemeColors.accentGrayText);
                activity.towerMenu.secondStageBestLevel.setTextColor2(ThemeColors.accentGrayText);
                activity.towerMenu.secondLevelInput.setTextColor2(ThemeColors.dividerLight);
                activity.towerMenu.secondLevelInput.setHintTextColor2(ThemeColors.accentGrayText);
                activity.towerMenu.secondStageDescription.setTextColor2(ThemeColors.dimText);
                // The battle cards and most start buttons share borderGray at 10.0. btnStart4
                // takes textMuted and btnStart5 takes dividerLightAlt instead. btnStart5's text
                // below also uses dividerLightAlt, so its border and label follow the same palette
                // entry.
                ViewAnimator.applyRoundedBackground(activity.buttons.myBattleCard, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.buttons.myPlayer, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.buttons.myPlayer3, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.buttons.enemyBattleCard, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.buttons.otherPlayer, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.buttons.otherPlayer3, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.buttons.btnStart7, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.buttons.btnStart3, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.buttons.btnStart8, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.buttons.btnStart9, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.buttons.btnStart, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.buttons.btnStart2, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.buttons.btnStart4, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.buttons.btnStart5, 0, 3, ThemeColors.dividerLightAlt, 10.0);
                ViewAnimator.applyRoundedBackground(activity.buttons.btnStart10, 0, 3, ThemeColors.borderGray, 10.0);
                activity.buttons.btnStart10.setTextColor2(ThemeColors.dimText);
                // lblName gets titleText with no matching tint call. The player and enemy name
                // fields and lblName2 all take dividerLight.
                activity.buttons.lblName.setTextColor2(ThemeColors.titleText);
                activity.buttons.myNameText.setTextColor2(ThemeColors.dividerLight);
                activity.buttons.myName2.setTextColor2(ThemeColors.dividerLight);
                activity.buttons.myName22.setTextColor2(ThemeColors.dividerLight);
                activity.buttons.enemyNameText.setTextColor2(ThemeColors.dividerLight);
                activity.buttons.name12.setTextColor2(ThemeColors.dividerLight);
                activity.buttons.name122.setTextColor2(ThemeColors.dividerLight);
                activity.buttons.lblName2.setTextColor2(ThemeColors.dividerLight);
                activity.buttons.btnStart5.setTextColor2(ThemeColors.dividerLightAlt);
                activity.buttons.btnStart4.setTextColor2(ThemeColors.dimText);
                activity.buttons.notWar.setTextColor2(ThemeColors.dimText);
                activity.buttons.btnStart7.setTextColor2(ThemeColors.dimText);
                activity.buttons.btnStart3.setTextColor2(ThemeColors.dimText);
                activity.buttons.btnStart8.setTextColor2(ThemeColors.dimText);
                activity.buttons.btnStart9.setTextColor2(ThemeColors.dimText);
                activity.buttons.btnStart.setTextColor2(ThemeColors.dimText);
                activity.buttons.btnStart2.setTextColor2(ThemeColors.dimText);
                activity.buttons.textLabel.setTextColor2(ThemeColors.dimText);
                activity.buttons.btnStartSpeed.setTextColor2(ThemeColors.dimText);
                // recordEntryBtn is styled as a flat textBlack block with accentGrayText, not
                // through ViewAnimator like the other buttons in this group. It therefore gets no
                // palette border.
                activity.buttons.recordEntryBtn.setTextColor2(ThemeColors.accentGrayText);
                activity.buttons.recordEntryBtn.setBackgroundColor(ThemeColors.textBlack);
                // challengePanel and battleView each expose a challengeCountText and a
                // dailyBonusText, and both get the same pair of colors (dividerLightAlt and
                // highlightText). Keeping the two panels alike means editing both spots together.
                activity.challengePanel.challengeCountText.setTextColor2(ThemeColors.dividerLightAlt);
                activity.challengePanel.dailyBonusText.setTextColor2(ThemeColors.highlightText);
                // sweepButton follows the tower and map back-button style: a textBlack fill, a
                // textMuted border at 10.0, and dividerLight text. The floor and count texts reuse
                // dividerLightAlt and highlightText, as the challenge panels do.
                ViewAnimator.applyRoundedBackground(activity.sweepPanel.sweepButton, ThemeColors.textBlack, 3, ThemeColors.textMuted, 10.0);
                activity.sweepPanel.floorText.setTextColor2(ThemeColors.dividerLightAlt);
                activity.sweepPanel.sweepCountText.setTextColor2(ThemeColors.highlightText);
                activity.sweepPanel.sweepButton.setTextColor2(ThemeColors.dividerLight);
                activity.battleView.challengeCountText.setTextColor2(ThemeColors.dividerLightAlt);
                activity.battleView.dailyBonusText.setTextColor2(ThemeColors.highlightText);
                // The bag's sort, sell-all, quality-sort, tab and auto-sell buttons share a
                // textMuted border at 10.0, while listArea uses borderGray. The seven filter
                // buttons further down get only a text color and no shape in this method.
                ViewAnimator.applyRoundedBackground(activity.bagUi.sortButton, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.bagUi.sellAllButton, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.bagUi.sortByQualityButton, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.bagUi.listArea, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.bagUi.equipTabButton, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.bagUi.itemTabButton, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.bagUi.autoSellButton, 0, 3, ThemeColors.textMuted, 10.0);
                activity.bagUi.capacityText.setTextColor2(ThemeColors.dividerLight);
                activity.bagUi.itemCountText.setTextColor2(ThemeColors.dividerLight);
                activity.bagUi.sortButton.setTextColor2(ThemeColors.dimText);
                activity.bagUi.sellAllButton.setTextColor2(ThemeColors.dimText);
                activity.bagUi.sortByQualityButton.setTextColor2(ThemeColors.dimText);
                activity.bagUi.filterAllButton.setTextColor2(ThemeColors.dimText);
                activity.bagUi.filterHelmetButton.setTextColor2(ThemeColors.dimText);
                activity.bagUi.filterArmorButton.setTextColor2(ThemeColors.dimText);
                activity.bagUi.filterWeaponButton.setTextColor2(ThemeColors.dimText);
                activity.bagUi.filterRingButton.setTextColor2(ThemeColors.dimText);
                activity.bagUi.filterNecklaceButton.setTextColor2(ThemeColors.dimText);
                activity.bagUi.filterBootsButton.setTextColor2(ThemeColors.dimText);
                activity.bagUi.equipTabButton.setTextColor2(ThemeColors.dimText);
                activity.bagUi.itemTabButton.setTextColor2(ThemeColors.dimText);
                activity.bagUi.autoSellButton.setTextColor2(ThemeColors.dimText);
                activity.bagUi.capacityIcon.setColorFilter(ThemeColors.warnOrange);
                // chatLayout is the HUD's only shape with 0.0 as trailing value and bgBlack as
                // fill. The new-message tip and scroll-down button share a textBlack fill with a
                // dividerLightAlt border at 5.0, and sendButton differs from them only in its
                // borderGray border.
                ViewAnimator.applyRoundedBackground(activity.hud.chatLayout, ThemeColors.bgBlack, 2, ThemeColors.borderGray, 0.0);
                ViewAnimator.applyRoundedBackground(activity.hud.backButton, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.hud.questButton, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.hud.shopButton, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.hud.newMsgTip, ThemeColors.textBlack, 2, ThemeColors.dividerLightAlt, 5.0);
                ViewAnimator.applyRoundedBackground(activity.hud.scrollDownButton, ThemeColors.textBlack, 2, ThemeColors.dividerLightAlt, 5.0);
                ViewAnimator.applyRoundedBackground(activity.hud.sendButton, ThemeColors.textBlack, 2, ThemeColors.borderGray, 5.0);
                ViewAnimator.applyRoundedBackground(activity.hud.settingsButton, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.hud.redeemButton, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.hud.magicButton, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.hud.mapButton, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.hud.exploreButton, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.hud.rewardButton, 0, 3, ThemeColors.borderGray, 10.0);
                // trainingTimeText is the only view in the method that reads emphasisText.
                // Changing that palette entry affects nothing else styled here.
                activity.hud.trainingTimeText.setTextColor2(ThemeColors.emphasisText);
                activity.hud.shopButton.setTextColor2(ThemeColors.dimText);
                activity.hud.backButton.setTextColor2(ThemeColors.dimText);
                activity.hud.questButton.setTextColor2(ThemeColors.dimText);
                activity.hud.emptyChatText.setTextColor2(ThemeColors.accentGrayText);
                activity.hud.cityTitle.setTextColor2(ThemeColors.titleText);
                activity.hud.cityTitle.setTintColor(ThemeColors.titleBorder);
                activity.hud.sendButton.setTextColor2(ThemeColors.accentGrayText);
                activity.hud.settingsButton.setTextColor2(ThemeColors.dimText);
                activity.hud.redeemButton.setTextColor2(ThemeColors.dimText);
                activity.hud.magicButton.setTextColor2(ThemeColors.dimText);
                activity.hud.mapButton.setTextColor2(ThemeColors.dimText);
                activity.hud.exploreButton.setTextColor2(ThemeColors.dimText);
                activity.hud.rewardButton.setTextColor2(ThemeColors.dimText);
                // The three gift-menu buttons take 0.0 as trailing value, unlike the 10.0 used by
                // the explore and ranking controls that follow.
                ViewAnimator.applyRoundedBackground(activity.giftMenuPanel.dailyGiftButton, 0, 3, ThemeColors.borderGray, 0.0);
                ViewAnimator.applyRoundedBackground(activity.giftMenuPanel.exchangeButton, 0, 3, ThemeColors.borderGray, 0.0);
                ViewAnimator.applyRoundedBackground(activity.giftMenuPanel.privilegeButton, 0, 3, ThemeColors.borderGray, 0.0);
                ViewAnimator.applyRoundedBackground(activity.explorePanel.exploreButton, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.explorePanel.autoExploreButton, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.explorePanel.viewPoolButton, 0, 3, ThemeColors.dividerLightAlt, 10.0);
                // claimButton and crossServerHeader take a dividerLightAlt border, while the other
                // ranking headers take borderGray. The text colors further down repeat this split:
                // claimButton and crossServerHeader use dividerLightAlt, and the level, power,
                // endless and abyss headers use dimText.
                ViewAnimator.applyRoundedBackground(activity.rankingPanel.claimButton, 0, 3, ThemeColors.dividerLightAlt, 10.0);
                ViewAnimator.applyRoundedBackground(activity.rankingPanel.levelHeader, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.rankingPanel.powerHeader, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.rankingPanel.endlessHeader, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.rankingPanel.abyssHeader, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.rankingPanel.realmHeader, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.rankingPanel.crossServerHeader, 0, 3, ThemeColors.dividerLightAlt, 10.0);
                activity.giftMenuPanel.dailyGiftButton.setTextColor2(ThemeColors.dimText);
                activity.giftMenuPanel.exchangeButton.setTextColor2(ThemeColors.dimText);
                activity.giftMenuPanel.privilegeButton.setTextColor2(ThemeColors.dimText);
                activity.giftMenuPanel.introText.setTextColor2(ThemeColors.accentGrayText);
                // Count texts in the equipment album, both task panels and the mail panel share
                // dividerLightAlt, as does the idle-reward title. taskPanel and taskPanelB each
                // need their own call.
                activity.equipmentAlbumPanel.countText.setTextColor2(ThemeColors.dividerLightAlt);
                activity.equipmentAlbumPanel.claimButton.setTextColor2(ThemeColors.dimText);
                activity.idleRewardPanel.idleText.setTextColor2(ThemeColors.dimText);
                activity.idleRewardPanel.titleText.setTextColor2(ThemeColors.dividerLightAlt);
                activity.taskPanel.taskCountText.setTextColor2(ThemeColors.dividerLightAlt);
                activity.taskPanelB.taskCountText.setTextColor2(ThemeColors.dividerLightAlt);
                activity.explorePanel.introText.setTextColor2(ThemeColors.dimText);
                activity.explorePanel.statusText.setTextColor2(ThemeColors.dimText);
                activity.explorePanel.floorText.setTextColor2(ThemeColors.dividerLightAlt);
                activity.explorePanel.logTitleText.setTextColor2(ThemeColors.dimText);
                activity.explorePanel.exploreButton.setTextColor2(ThemeColors.dimText);
                activity.explorePanel.autoExploreButton.setTextColor2(ThemeColors.dimText);
                activity.explorePanel.progressText.setTextColor2(ThemeColors.accentGrayText);
                // emptyText gets focusStroke as a flat background. This is one of only two places
                // focusStroke is read; the other is the second border set given to the transport
                // tile below.
                activity.explorePanel.emptyText.setBackgroundColor(ThemeColors.focusStroke);
                activity.explorePanel.spacerText.setTextColor2(ThemeColors.accentGrayText);
                activity.explorePanel.viewPoolButton.setTextColor2(ThemeColors.dividerLightAlt);
                activity.sectView.introText.setTextColor2(ThemeColors.accentGrayText);
                activity.sectView.rewardTitleText.setTextColor2(ThemeColors.dimText);
                activity.sectView.guildContributionText.setTextColor2(ThemeColors.dimText);
                activity.sectView.couponText.setTextColor2(ThemeColors.dimText);
                activity.rankingPanel.ruleText.setTextColor2(ThemeColors.accentGrayText);
                activity.rankingPanel.myRankText.setTextColor2(ThemeColors.dimText);
                activity.rankingPanel.rewardText.setTextColor2(ThemeColors.dimText);
                activity.rankingPanel.claimButton.setTextColor2(ThemeColors.dividerLightAlt);
                activity.rankingPanel.levelHeader.setTextColor2(ThemeColors.dimText);
                activity.rankingPanel.powerHeader.setTextColor2(ThemeColors.dimText);
                activity.rankingPanel.endlessHeader.setTextColor2(ThemeColors.dimText);
                activity.rankingPanel.abyssHeader.setTextColor2(ThemeColors.dimText);
                activity.rankingPanel.crossServerHeader.setTextColor2(ThemeColors.dividerLightAlt);
                activity.mailCountPanel.countText.setTextColor2(ThemeColors.dividerLightAlt);
                // mapPanel and the eight numbered tiles share the borderGray shape at 10.0 and,
                // for the tiles, dimText. The tile between tileFour and tileSix is transportTile,
                // which is styled through ShapeDrawer instead.
                ViewAnimator.applyRoundedBackground(activity.mapLayout.mapPanel, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.mapLayout.tileOne, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.mapLayout.tileTwo, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.mapLayout.tileThree, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.mapLayout.tileFour, 0, 3, ThemeColors.borderGray, 10.0);
                // The first four style arguments repeat the neighbouring tiles' call exactly (0,
                // 3, borderGray, 10.0). The next four supply a second set built from focusFill and
                // focusStroke with 2 and 8.0, followed by a trailing int 10. transportTile is also
                // the only tile given dividerLight text rather than dimText.
                ShapeDrawer.applyRoundedStates(activity.mapLayout.transportTile, 0, 3, ThemeColors.borderGray, 10.0, ThemeColors.focusFill, 2,
                        ThemeColors.focusStroke, 8.0, 10);
                ViewAnimator.applyRoundedBackground(activity.mapLayout.tileSix, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.mapLayout.tileSeven, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.mapLayout.tileEight, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.mapLayout.tileNine, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.mapLayout.warNoticeButton, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.mapLayout.helpButton, 0, 3, ThemeColors.borderGray, 10.0);
                // announcementBox is the only element in the method to use titleBorder as a shape
                // border; everywhere else titleBorder is passed to setTintColor on a title.
                // announcementText inside the box takes borderGray.
                ViewAnimator.applyRoundedBackground(activity.mapLayout.announcementBox, 0, 3, ThemeColors.titleBorder, 10.0);
                ViewAnimator.applyRoundedBackground(activity.mapLayout.announcementText, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.mapLayout.closeMapRow, ThemeColors.textBlack, 3, ThemeColors.borderGray, 10.0);
                activity.mapLayout.announcementText.setTextColor2(ThemeColors.accentGrayText);
                activity.mapLayout.tileOne.setTextColor2(ThemeColors.dimText);
                activity.mapLayout.tileTwo.setTextColor2(ThemeColors.dimText);
                activity.mapLayout.tileThree.setTextColor2(ThemeColors.dimText);
                activity.mapLayout.tileFour.setTextColor2(ThemeColors.dimText);
                activity.mapLayout.transportTile.setTextColor2(ThemeColors.dividerLight);
                activity.mapLayout.tileSix.setTextColor2(ThemeColors.dimText);
                activity.mapLayout.tileSeven.setTextColor2(ThemeColors.dimText);
                activity.mapLayout.tileEight.setTextColor2(ThemeColors.dimText);
                activity.mapLayout.tileNine.setTextColor2(ThemeColors.dimText);
                activity.mapLayout.introText.setTextColor2(ThemeColors.accentGrayText);
                activity.mapLayout.mapNotice.setTextColor2(ThemeColors.accentGrayText);
                activity.mapLayout.playerListLabel.setTextColor2(ThemeColors.dividerLightAlt);
                activity.mapLayout.warNoticeButton.setTextColor2(ThemeColors.dimText);
                activity.mapLayout.helpButton.setTextColor2(ThemeColors.dimText);
                // The ten upgrade buttons from settleButton to qiBloodButton share fill 0 with a
                // textMuted border at 10.0, and all take dividerLight text below.
                // oneKeyUpgradeButton and smartUpgradeButton add a textBlack fill to the same
                // border.
                ViewAnimator.applyRoundedBackground(activity.views.settleButton, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.views.upgradeTechniqueButton, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.views.trueEssenceButton, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.views.soulButton, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.views.spiritAcupointButton, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.views.divineSenseButton, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.views.heartMeridianButton, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.views.fistFootButton, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.views.boneButton, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.views.qiBloodButton, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.views.oneKeyUpgradeButton, ThemeColors.textBlack, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.views.smartUpgradeButton, ThemeColors.textBlack, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.views.attributePanel, 0, 3, ThemeColors.borderGray, 10.0);
                // The five tabs and wingsButton take borderGray shapes and dimText text.
                // wingsButton adds a textBlack fill that the tabs do not have.
                ViewAnimator.applyRoundedBackground(activity.views.realBodyTab, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.views.treasureTab, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.views.companionTab, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.views.titleTab, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.views.petTab, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.views.wingsButton, ThemeColors.textBlack, 3, ThemeColors.borderGray, 10.0);
                // multiplier1Button takes a dividerLightAlt border and dividerLightAlt text below,
                // while multiplier10Button and multiplier100Button take borderGray and dimText. As
                // with the talent buttons, every call leaves the x1 option drawn apart from the
                // other two.
                ViewAnimator.applyRoundedBackground(activity.views.multiplier1Button, 0, 3, ThemeColors.dividerLightAlt, 10.0);
                ViewAnimator.applyRoundedBackground(activity.views.multiplier10Button, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.views.multiplier100Button, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.views.petUpgradeButton, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.views.petOneKeyButton, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.views.resetButton, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.views.battleButton, 0, 3, ThemeColors.borderGray, 10.0);
                activity.views.trueEssenceButton.setTextColor2(ThemeColors.dividerLight);
                activity.views.soulButton.setTextColor2(ThemeColors.dividerLight);
                activity.views.spiritAcupointButton.setTextColor2(ThemeColors.dividerLight);
                activity.views.divineSenseButton.setTextColor2(ThemeColors.dividerLight);
                activity.views.heartMeridianButton.setTextColor2(ThemeColors.dividerLight);
                activity.views.fistFootButton.setTextColor2(ThemeColors.dividerLight);
                activity.views.boneButton.setTextColor2(ThemeColors.dividerLight);
                activity.views.qiBloodButton.setTextColor2(ThemeColors.dividerLight);
                activity.views.settleButton.setTextColor2(ThemeColors.dividerLight);
                activity.views.upgradeTechniqueButton.setTextColor2(ThemeColors.dividerLight);
                activity.views.realmTitle.setTextColor2(ThemeColors.titleText);
                activity.views.realmLevelText.setTextColor2(ThemeColors.dimText);
                activity.views.incomeText.setTextColor2(ThemeColors.dimText);
                activity.views.oneKeyUpgradeButton.setTextColor2(ThemeColors.dividerLight);
                activity.views.smartUpgradeButton.setTextColor2(ThemeColors.dividerLight);
                activity.views.techniqueText.setTextColor2(ThemeColors.dimText);
                activity.views.cultivationText.setTextColor2(ThemeColors.dimText);
                activity.views.techniqueHintText.setTextColor2(ThemeColors.accentGrayText);
                // meridianFigure is the only view in the method that reads iconTint, and it gets
                // the color through setColorFilter.
                activity.views.meridianFigure.setColorFilter(ThemeColors.iconTint);
                activity.views.wingsLockedText.setTextColor2(ThemeColors.accentGrayText);
                // The six stats each pair a dimText label with a dividerLight value text, in the
                // same order for both: hp, attack, defense, penetration, speed, crit resist.
                activity.views.hpLabel.setTextColor2(ThemeColors.dimText);
                activity.views.attackLabel.setTextColor2(ThemeColors.dimText);
                activity.views.defenseLabel.setTextColor2(ThemeColors.dimText);
                activity.views.penetrationLabel.setTextColor2(ThemeColors.dimText);
                activity.views.speedLabel.setTextColor2(ThemeColors.dimText);
                activity.views.critResistLabel.setTextColor2(ThemeColors.dimText);
                activity.views.hpValueText.setTextColor2(ThemeColors.dividerLight);
                activity.views.attackValueText.setTextColor2(ThemeColors.dividerLight);
                activity.views.defenseValueText.setTextColor2(ThemeColors.dividerLight);
                activity.views.penetrationValueText.setTextColor2(ThemeColors.dividerLight);
                activity.views.speedValueText.setTextColor2(ThemeColors.dividerLight);
                activity.views.critResistValueText.setTextColor2(ThemeColors.dividerLight);
                activity.views.partLevelsLabel.setTextColor2(ThemeColors.dimText);
                // wingsLockedText and upgradeHintText each get a text color on one line and a
                // textBlack background on another. The flat fill is applied without any
                // ViewAnimator shape.
                activity.views.wingsLockedText.setBackgroundColor(ThemeColors.textBlack);
                activity.views.attributeTitleText.setTextColor2(ThemeColors.dividerLightAlt);
                activity.views.attributeHintText.setTextColor2(ThemeColors.highlightText);
                activity.views.upgradeHintText.setTextColor2(ThemeColors.accentGrayText);
                activity.views.realmTitle.setTintColor(ThemeColors.titleBorder);
                // partLevelsLabel is tinted with textBlack rather than titleBorder. It does not
                // follow the title pairing used for realmTitle just above.
                activity.views.partLevelsLabel.setTintColor(ThemeColors.textBlack);
                activity.views.realBodyTab.setTextColor2(ThemeColors.dimText);
                activity.views.wingsButton.setTextColor2(ThemeColors.dimText);
                activity.views.treasureTab.setTextColor2(ThemeColors.dimText);
                activity.views.companionTab.setTextColor2(ThemeColors.dimText);
                activity.views.titleTab.setTextColor2(ThemeColors.dimText);
                activity.views.petTab.setTextColor2(ThemeColors.dimText);
                activity.views.companionHintText.setTextColor2(ThemeColors.accentGrayText);
                activity.views.titleHintText.setTextColor2(ThemeColors.accentGrayText);
                activity.views.treasureHintText.setTextColor2(ThemeColors.accentGrayText);
                activity.views.upgradeHintText.setBackgroundColor(ThemeColors.textBlack);
                activity.views.treasureFragmentText.setTextColor2(ThemeColors.dimText);
                activity.views.treasureEssenceText.setTextColor2(ThemeColors.dimText);
                activity.views.upgradeCountLabel.setTextColor2(ThemeColors.accentGrayText);
                activity.views.multiplier1Button.setTextColor2(ThemeColors.dividerLightAlt);
                activity.views.multiplier10Button.setTextColor2(ThemeColors.dimText);
                activity.views.multiplier100Button.setTextColor2(ThemeColors.dimText);
                // itemSection is bordered with dividerLightAlt. The settings buttons from
                // darkThemeButton to exitButton take textMuted borders and dividerLight text,
                // while backButton and gmButton take borderGray borders and dimText text.
                ViewAnimator.applyRoundedBackground(activity.controls.itemSection, 0, 3, ThemeColors.dividerLightAlt, 10.0);
                ViewAnimator.applyRoundedBackground(activity.controls.darkThemeButton, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.controls.lightThemeButton, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.controls.syncButton, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.controls.autoSyncLabel, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.controls.floatWindowButton, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.controls.damageEffectButton, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.controls.websiteButton, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.controls.exitButton, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.controls.backButton, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.controls.gmButton, 0, 3, ThemeColors.borderGray, 10.0);
                activity.controls.loginStatusText.setTextColor2(ThemeColors.dividerLight);
                activity.controls.tipsText.setTextColor2(ThemeColors.highlightText);
                activity.controls.darkThemeButton.setTextColor2(ThemeColors.dividerLight);
                activity.controls.lightThemeButton.setTextColor2(ThemeColors.dividerLight);
                activity.controls.syncButton.setTextColor2(ThemeColors.dividerLight);
                activity.controls.autoSyncLabel.setTextColor2(ThemeColors.dividerLight);
                activity.controls.floatWindowButton.setTextColor2(ThemeColors.dividerLight);
                activity.controls.damageEffectButton.setTextColor2(ThemeColors.dividerLight);
                activity.controls.optionsTitle.setTextColor2(ThemeColors.titleText);
                activity.controls.websiteButton.setTextColor2(ThemeColors.dividerLight);
                activity.controls.exitButton.setTextColor2(ThemeColors.dividerLight);
                activity.controls.backButton.setTextColor2(ThemeColors.dimText);
                activity.controls.gmButton.setTextColor2(ThemeColors.dimText);
                activity.controls.optionsTitle.setTintColor(ThemeColors.titleBorder);
                // The ten label and input pairs, from account to note, follow one rule: dimText
                // for the label and dividerLight for the input. Unlike the dialog inputs, none of
                // these inputs gets a hint color.
                activity.controls.accountLabel.setTextColor2(ThemeColors.dimText);
                activity.controls.accountInput.setTextColor2(ThemeColors.dividerLight);
                activity.controls.titleLabel.setTextColor2(ThemeColors.dimText);
                activity.controls.titleInput.setTextColor2(ThemeColors.dividerLight);
                activity.controls.serverLabel.setTextColor2(ThemeColors.dimText);
                activity.controls.serverInput.setTextColor2(ThemeColors.dividerLight);
                activity.controls.rangeLabel.setTextColor2(ThemeColors.dimText);
                activity.controls.rangeInput.setTextColor2(ThemeColors.dividerLight);
                activity.controls.codeLabel.setTextColor2(ThemeColors.dimText);
                activity.controls.codeInput.setTextColor2(ThemeColors.dividerLight);
                activity.controls.typeLabel.setTextColor2(ThemeColors.dimText);
                activity.controls.typeInput.setTextColor2(ThemeColors.dividerLight);
                activity.controls.commandLabel.setTextColor2(ThemeColors.dimText);
                activity.controls.commandInput.setTextColor2(ThemeColors.dividerLight);
                activity.controls.contentLabel.setTextColor2(ThemeColors.dimText);
                activity.controls.contentInput.setTextColor2(ThemeColors.dividerLight);
                activity.controls.dataLabel.setTextColor2(ThemeColors.dimText);
                activity.controls.dataInput.setTextColor2(ThemeColors.dividerLight);
                activity.controls.noteLabel.setTextColor2(ThemeColors.dimText);
                activity.controls.noteInput.setTextColor2(ThemeColors.dividerLight);
                // Dialog bodies use dialogFill with a dialogStroke border. The player-info panel
                // takes the int 4 with 10.0. Its peace, war and duel buttons and recentText take
                // 0.0, while its close and challenge buttons take 10.0.
                ViewAnimator.applyRoundedBackground(activity.playerInfoPanel.mainPanel, ThemeColors.dialogFill, 4, ThemeColors.dialogStroke, 10.0);
                ViewAnimator.applyRoundedBackground(activity.playerInfoPanel.closeButton, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.playerInfoPanel.peaceButton, 0, 2, ThemeColors.textMuted, 0.0);
                ViewAnimator.applyRoundedBackground(activity.playerInfoPanel.warButton, 0, 2, ThemeColors.textMuted, 0.0);
                ViewAnimator.applyRoundedBackground(activity.playerInfoPanel.duelButton, 0, 2, ThemeColors.textMuted, 0.0);
                ViewAnimator.applyRoundedBackground(activity.playerInfoPanel.recentText, 0, 2, ThemeColors.borderGray, 0.0);
                ViewAnimator.applyRoundedBackground(activity.playerInfoPanel.duelAccountInput, 0, 2, ThemeColors.accentGrayText, 10.0);
                ViewAnimator.applyRoundedBackground(activity.playerInfoPanel.challengeButton, 0, 2, ThemeColors.textMuted, 10.0);
                activity.playerInfoPanel.titleLabel.setTextColor2(ThemeColors.titleText);
                activity.playerInfoPanel.statusText.setTextColor2(ThemeColors.dimText);
                activity.playerInfoPanel.modeHint.setTextColor2(ThemeColors.dividerLightAlt);
                activity.playerInfoPanel.peaceLabel.setTextColor2(ThemeColors.dimText);
                activity.playerInfoPanel.changeAvatarButton.setTextColor2(ThemeColors.dimText);
                activity.playerInfoPanel.spacer.setTextColor2(ThemeColors.dimText);
                activity.playerInfoPanel.recentText.setTextColor2(ThemeColors.dimText);
                activity.playerInfoPanel.toggleStateLabel.setTextColor2(ThemeColors.accentGrayText);
                activity.playerInfoPanel.duelAccountInput.setTextColor2(ThemeColors.dividerLight);
                activity.playerInfoPanel.duelAccountInput.setHintTextColor2(ThemeColors.accentGrayText);
                activity.playerInfoPanel.recentLabel.setTextColor2(ThemeColors.accentGrayText);
                activity.playerInfoPanel.closeButton.setTextColor2(ThemeColors.dividerLight);
                activity.playerInfoPanel.challengeButton.setTextColor2(ThemeColors.dividerLight);
                // Each dialog group ends by passing ColorUtil.toHex(dialogWindowColor, true, true)
                // to its popup's setShadowColor, so the popup and its content are restyled in the
                // same pass. The conversion is repeated for each popup rather than computed once,
                // and a new dialog group needs the same closing call to match.
                activity.playerInfoPopup.setShadowColor(ColorUtil.toHex(ThemeColors.dialogWindowColor, true, true));
                // avatarDialog, noticeDialog and settleDialog expose the same fields and get the
                // same text colors; they differ only in shape values. Avatar uses the int 2 and
                // 10.0 for its buttons and 10.0 for its panel. Notice and settle use the int 3 and
                // 0.0 for their buttons and 0.0 for their panels.
                ViewAnimator.applyRoundedBackground(activity.avatarDialog.dialogPanel, ThemeColors.dialogFill, 4, ThemeColors.dialogStroke, 10.0);
                ViewAnimator.applyRoundedBackground(activity.avatarDialog.cancelButton, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.avatarDialog.dismissButton, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.avatarDialog.confirmButton, 0, 2, ThemeColors.textMuted, 10.0);
                activity.avatarDialog.contentText.setTextColor2(ThemeColors.titleText);
                activity.avatarDialog.emptyText.setTextColor2(ThemeColors.dimText);
                activity.avatarDialog.cancelButton.setTextColor2(ThemeColors.dividerLight);
                activity.avatarDialog.dismissButton.setTextColor2(ThemeColors.dividerLight);
                activity.avatarDialog.confirmButton.setTextColor2(ThemeColors.dividerLight);
                activity.avatarPopup.setShadowColor(ColorUtil.toHex(ThemeColors.dialogWindowColor, true, true));
                ViewAnimator.applyRoundedBackground(activity.noticeDialog.dialogPanel, ThemeColors.dialogFill, 4, ThemeColors.dialogStroke, 0.0);
                ViewAnimator.applyRoundedBackground(activity.noticeDialog.cancelButton, 0, 3, ThemeColors.textMuted, 0.0);
                ViewAnimator.applyRoundedBackground(activity.noticeDialog.dismissButton, 0, 3, ThemeColors.textMuted, 0.0);
                ViewAnimator.applyRoundedBackground(activity.noticeDialog.confirmButton, 0, 3, ThemeColors.textMuted, 0.0);
                activity.noticeDialog.contentText.setTextColor2(ThemeColors.titleText);
                activity.noticeDialog.emptyText.setTextColor2(ThemeColors.dimText);
                activity.noticeDialog.cancelButton.setTextColor2(ThemeColors.dividerLight);
                activity.noticeDialog.dismissButton.setTextColor2(ThemeColors.dividerLight);
                activity.noticeDialog.confirmButton.setTextColor2(ThemeColors.dividerLight);
                activity.noticePopup.setShadowColor(ColorUtil.toHex(ThemeColors.dialogWindowColor, true, true));
                ViewAnimator.applyRoundedBackground(activity.settleDialog.dialogPanel, ThemeColors.dialogFill, 4, ThemeColors.dialogStroke, 0.0);
                ViewAnimator.applyRoundedBackground(activity.settleDialog.cancelButton, 0, 3, ThemeColors.textMuted, 0.0);
                ViewAnimator.applyRoundedBackground(activity.settleDialog.dismissButton, 0, 3, ThemeColors.textMuted, 0.0);
                ViewAnimator.applyRoundedBackground(activity.settleDialog.confirmButton, 0, 3, ThemeColors.textMuted, 0.0);
                activity.settleDialog.contentText.setTextColor2(ThemeColors.titleText);
                activity.settleDialog.emptyText.setTextColor2(ThemeColors.dimText);
                activity.settleDialog.cancelButton.setTextColor2(ThemeColors.dividerLight);
                activity.settleDialog.dismissButton.setTextColor2(ThemeColors.dividerLight);
                activity.settleDialog.confirmButton.setTextColor2(ThemeColors.dividerLight);
                activity.settlePopup.setShadowColor(ColorUtil.toHex(ThemeColors.dialogWindowColor, true, true));
                // ui9's sixteen action buttons all take the int 2 with textMuted and 10.0, and
                // each gets dividerLight text. upgradeCountText is the only ui9 view bordered with
                // dimText, which matches its own dimText text.
                ViewAnimator.applyRoundedBackground(activity.ui9.contentLayout, ThemeColors.dialogFill, 4, ThemeColors.dialogStroke, 0.0);
                ViewAnimator.applyRoundedBackground(activity.ui9.upgradeButton, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.ui9.recastButton, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.ui9.transferButton, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.ui9.multiplier1Button, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.ui9.multiplier1bButton, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.ui9.multiplier100Button, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.ui9.upgradeActionButton, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.ui9.oneKeyUpgradeButton, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.ui9.equipButton, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.ui9.lockButton1, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.ui9.sellButton, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.ui9.downButton, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.ui9.closeButton1, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.ui9.unequipButton, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.ui9.lockButton2, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.ui9.closeButton2, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.ui9.upgradeCountText, 0, 2, ThemeColors.dimText, 10.0);
                activity.ui9.upgradeCountText.setTextColor2(ThemeColors.dimText);
                activity.ui9.titleText.setTextColor2(ThemeColors.dividerLight);
                activity.ui9.errorTextB.setTextColor2(ThemeColors.dimText);
                activity.ui9.errorTextA.setTextColor2(ThemeColors.dimText);
                activity.ui9.upgradeButton.setTextColor2(ThemeColors.dividerLight);
                activity.ui9.recastButton.setTextColor2(ThemeColors.dividerLight);
                activity.ui9.transferButton.setTextColor2(ThemeColors.dividerLight);
                activity.ui9.multiplier1Button.setTextColor2(ThemeColors.dividerLight);
                activity.ui9.multiplier1bButton.setTextColor2(ThemeColors.dividerLight);
                activity.ui9.multiplier100Button.setTextColor2(ThemeColors.dividerLight);
                activity.ui9.upgradeActionButton.setTextColor2(ThemeColors.dividerLight);
                activity.ui9.oneKeyUpgradeButton.setTextColor2(ThemeColors.dividerLight);
                activity.ui9.equipButton.setTextColor2(ThemeColors.dividerLight);
                activity.ui9.lockButton1.setTextColor2(ThemeColors.dividerLight);
                activity.ui9.sellButton.setTextColor2(ThemeColors.dividerLight);
                activity.ui9.downButton.setTextColor2(ThemeColors.dividerLight);
                activity.ui9.closeButton1.setTextColor2(ThemeColors.dividerLight);
                activity.ui9.unequipButton.setTextColor2(ThemeColors.dividerLight);
                activity.ui9.lockButton2.setTextColor2(ThemeColors.dividerLight);
                activity.ui9.closeButton2.setTextColor2(ThemeColors.dividerLight);
                activity.upgradePopup.setShadowColor(ColorUtil.toHex(ThemeColors.dialogWindowColor, true, true));
                // actionMenu repeats the ui9 layout on a smaller scale: a dialogFill body at 0.0,
                // three textMuted buttons at 10.0, and an input with the usual dividerLight text
                // and accentGrayText hint.
                ViewAnimator.applyRoundedBackground(activity.actionMenu.contentLayout, ThemeColors.dialogFill, 4, ThemeColors.dialogStroke, 0.0);
                ViewAnimator.applyRoundedBackground(activity.actionMenu.primaryButton, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.actionMenu.sellButton, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.actionMenu.closeButton, 0, 2, ThemeColors.textMuted, 10.0);
                activity.actionMenu.itemInfoLabel.setTextColor2(ThemeColors.dividerLight);
                activity.actionMenu.errorLabel.setTextColor2(ThemeColors.dimText);
                activity.actionMenu.quantityPrompt.setTextColor2(ThemeColors.dimText);
                activity.actionMenu.quantityInput.setTextColor2(ThemeColors.dividerLight);
                activity.actionMenu.quantityInput.setHintTextColor2(ThemeColors.accentGrayText);
                activity.actionMenu.primaryButton.setTextColor2(ThemeColors.dividerLight);
                activity.actionMenu.sellButton.setTextColor2(ThemeColors.dividerLight);
                activity.actionMenu.closeButton.setTextColor2(ThemeColors.dividerLight);
                activity.itemUsePopup.setShadowColor(ColorUtil.toHex(ThemeColors.dialogWindowColor, true, true));
                // sellUi and autoSellPanel take the int 3 with 10.0 on their panels, where most
                // other dialog bodies take 4. Neither group gets shapes on its buttons here, only
                // text colors.
                ViewAnimator.applyRoundedBackground(activity.sellUi.contentLayout, ThemeColors.dialogFill, 3, ThemeColors.dialogStroke, 10.0);
                activity.sellUi.titleText.setTextColor2(ThemeColors.dividerLight);
                activity.sellUi.hintText.setTextColor2(ThemeColors.accentGrayText);
                activity.sellUi.currentDeviceText.setTextColor2(ThemeColors.dividerLight);
                activity.sellUi.allDeviceText.setTextColor2(ThemeColors.dividerLight);
                // Quality labels take their text color from ColorUtil.textColorFor applied to
                // ThemeColors.labelColors, not from a fixed palette text entry. Indices run 0 to
                // 7, alternating label then option, so quality3Option reads labelColors[5].
                // qualityName6 below also reads index 5 and shows the same derived color.
                // labelColors needs at least eight entries, or the index throws and the thread
                // stops before sellPopup and every later dialog are styled.
                activity.sellUi.quality1Label.setTextColor2(ColorUtil.textColorFor(ThemeColors.labelColors[0]));
                activity.sellUi.quality1Option.setTextColor2(ColorUtil.textColorFor(ThemeColors.labelColors[1]));
                activity.sellUi.quality2Label.setTextColor2(ColorUtil.textColorFor(ThemeColors.labelColors[2]));
                activity.sellUi.quality2Option.setTextColor2(ColorUtil.textColorFor(ThemeColors.labelColors[3]));
                activity.sellUi.quality3Label.setTextColor2(ColorUtil.textColorFor(ThemeColors.labelColors[4]));
                activity.sellUi.quality3Option.setTextColor2(ColorUtil.textColorFor(ThemeColors.labelColors[5]));
                activity.sellUi.quality4Label.setTextColor2(ColorUtil.textColorFor(ThemeColors.labelColors[6]));
                activity.sellUi.quality4Option.setTextColor2(ColorUtil.textColorFor(ThemeColors.labelColors[7]));
                activity.sellUi.minLevelLabel.setTextColor2(ThemeColors.accentGrayText);
                activity.sellUi.minLevelInput.setTextColor2(ThemeColors.dividerLight);
                activity.sellUi.minLevelInput.setHintTextColor2(ThemeColors.accentGrayText);
                activity.sellUi.cancelButton.setTextColor2(ThemeColors.dividerLight);
                activity.sellUi.confirmButton.setTextColor2(ThemeColors.dividerLight);
                activity.sellPopup.setShadowColor(ColorUtil.toHex(ThemeColors.dialogWindowColor, true, true));
                ViewAnimator.applyRoundedBackground(activity.autoSellPanel.panelLayout, ThemeColors.dialogFill, 3, ThemeColors.dialogStroke, 10.0);
                activity.autoSellPanel.titleText.setTextColor2(ThemeColors.dividerLight);
                activity.autoSellPanel.hintText.setTextColor2(ThemeColors.accentGrayText);
                activity.autoSellPanel.qualityName1.setTextColor2(ColorUtil.textColorFor(ThemeColors.labelColors[0]));
                activity.autoSellPanel.qualityName2.setTextColor2(ColorUtil.textColorFor(ThemeColors.labelColors[1]));
                activity.autoSellPanel.qualityName3.setTextColor2(ColorUtil.textColorFor(ThemeColors.labelColors[2]));
                activity.autoSellPanel.qualityName4.setTextColor2(ColorUtil.textColorFor(ThemeColors.labelColors[3]));
                activity.autoSellPanel.qualityName5.setTextColor2(ColorUtil.textColorFor(ThemeColors.labelColors[4]));
                activity.autoSellPanel.qualityName6.setTextColor2(ColorUtil.textColorFor(ThemeColors.labelColors[5]));
                activity.autoSellPanel.qualityName7.setTextColor2(ColorUtil.textColorFor(ThemeColors.labelColors[6]));
                activity.autoSellPanel.qualityName8.setTextColor2(ColorUtil.textColorFor(ThemeColors.labelColors[7]));
                activity.autoSellPanel.ruleText.setTextColor2(ThemeColors.accentGrayText);
                activity.autoSellPanel.qualityPromptText.setTextColor2(ThemeColors.accentGrayText);
                // The eight minimum-quality inputs get text and hint colors only, with no shape.
                // Each pair of calls must stay together, or one input would keep an old hint
                // color.
                activity.autoSellPanel.qualityMinInput1.setTextColor2(ThemeColors.dividerLight);
                activity.autoSellPanel.qualityMinInput1.setHintTextColor2(ThemeColors.accentGrayText);
                activity.autoSellPanel.qualityMinInput2.setTextColor2(ThemeColors.dividerLight);
                activity.autoSellPanel.qualityMinInput2.setHintTextColor2(ThemeColors.accentGrayText);
                activity.autoSellPanel.qualityMinInput3.setTextColor2(ThemeColors.dividerLight);
                activity.autoSellPanel.qualityMinInput3.setHintTextColor2(ThemeColors.accentGrayText);
                activity.autoSellPanel.qualityMinInput4.setTextColor2(ThemeColors.dividerLight);
                activity.autoSellPanel.qualityMinInput4.setHintTextColor2(ThemeColors.accentGrayText);
                activity.autoSellPanel.qualityMinInput5.setTextColor2(ThemeColors.dividerLight);
                activity.autoSellPanel.qualityMinInput5.setHintTextColor2(ThemeColors.accentGrayText);
                activity.autoSellPanel.qualityMinInput6.setTextColor2(ThemeColors.dividerLight);
                activity.autoSellPanel.qualityMinInput6.setHintTextColor2(ThemeColors.accentGrayText);
                activity.autoSellPanel.qualityMinInput7.setTextColor2(ThemeColors.dividerLight);
                activity.autoSellPanel.qualityMinInput7.setHintTextColor2(ThemeColors.accentGrayText);
                activity.autoSellPanel.qualityMinInput8.setTextColor2(ThemeColors.dividerLight);
                activity.autoSellPanel.qualityMinInput8.setHintTextColor2(ThemeColors.accentGrayText);
                activity.autoSellPanel.closeButton.setTextColor2(ThemeColors.dividerLight);
                activity.autoSellPanel.saveButton.setTextColor2(ThemeColors.dividerLight);
                activity.autoSellPopup.setShadowColor(ColorUtil.toHex(ThemeColors.dialogWindowColor, true, true));
                // itemPickDialog's panel takes 0.0 and its listArea takes the int 2 with 5.0. Only
                // the title and hint labels get text colors; the list contents are not touched by
                // this method.
                ViewAnimator.applyRoundedBackground(activity.itemPickDialog.panel, ThemeColors.dialogFill, 4, ThemeColors.dialogStroke, 0.0);
                ViewAnimator.applyRoundedBackground(activity.itemPickDialog.listArea, 0, 2, ThemeColors.borderGray, 5.0);
                activity.itemPickDialog.titleLabel.setTextColor2(ThemeColors.dividerLight);
                activity.itemPickDialog.hintLabel.setTextColor2(ThemeColors.accentGrayText);
                activity.selectPopup.setShadowColor(ColorUtil.toHex(ThemeColors.dialogWindowColor, true, true));
                // messageDialog, amountDialog and quickDialog receive identical calls. Their
                // panels take 20.0, the largest trailing value in the method, with textMuted
                // buttons at 10.0 and the shared input colors.
                ViewAnimator.applyRoundedBackground(activity.messageDialog.panel, ThemeColors.dialogFill, 3, ThemeColors.dialogStroke, 20.0);
                ViewAnimator.applyRoundedBackground(activity.messageDialog.cancelButton, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.messageDialog.confirmButton, 0, 2, ThemeColors.textMuted, 10.0);
                activity.messageDialog.infoLabel.setTextColor2(ThemeColors.dividerLight);
                activity.messageDialog.errorLabel.setTextColor2(ThemeColors.dimText);
                activity.messageDialog.hintLabel.setTextColor2(ThemeColors.dimText);
                activity.messageDialog.countInput.setTextColor2(ThemeColors.dividerLight);
                activity.messageDialog.countInput.setHintTextColor2(ThemeColors.accentGrayText);
                activity.messageDialog.cancelButton.setTextColor2(ThemeColors.dividerLight);
                activity.messageDialog.confirmButton.setTextColor2(ThemeColors.dividerLight);
                activity.messagePopup.setShadowColor(ColorUtil.toHex(ThemeColors.dialogWindowColor, true, true));
                ViewAnimator.applyRoundedBackground(activity.amountDialog.panel, ThemeColors.dialogFill, 3, ThemeColors.dialogStroke, 20.0);
                ViewAnimator.applyRoundedBackground(activity.amountDialog.cancelButton, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.amountDialog.confirmButton, 0, 2, ThemeColors.textMuted, 10.0);
                activity.amountDialog.infoLabel.setTextColor2(ThemeColors.dividerLight);
                activity.amountDialog.errorLabel.setTextColor2(ThemeColors.dimText);
                activity.amountDialog.hintLabel.setTextColor2(ThemeColors.dimText);
                activity.amountDialog.countInput.setTextColor2(ThemeColors.dividerLight);
                activity.amountDialog.countInput.setHintTextColor2(ThemeColors.accentGrayText);
                activity.amountDialog.cancelButton.setTextColor2(ThemeColors.dividerLight);
                activity.amountDialog.confirmButton.setTextColor2(ThemeColors.dividerLight);
                activity.amountPopup.setShadowColor(ColorUtil.toHex(ThemeColors.dialogWindowColor, true, true));
                ViewAnimator.applyRoundedBackground(activity.quickDialog.panel, ThemeColors.dialogFill, 3, ThemeColors.dialogStroke, 20.0);
                ViewAnimator.applyRoundedBackground(activity.quickDialog.cancelButton, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.quickDialog.confirmButton, 0, 2, ThemeColors.textMuted, 10.0);
                activity.quickDialog.infoLabel.setTextColor2(ThemeColors.dividerLight);
                activity.quickDialog.errorLabel.setTextColor2(ThemeColors.dimText);
                activity.quickDialog.hintLabel.setTextColor2(ThemeColors.dimText);
                activity.quickDialog.countInput.setTextColor2(ThemeColors.dividerLight);
                activity.quickDialog.countInput.setHintTextColor2(ThemeColors.accentGrayText);
                activity.quickDialog.cancelButton.setTextColor2(ThemeColors.dividerLight);
                activity.quickDialog.confirmButton.setTextColor2(ThemeColors.dividerLight);
                activity.quickPopup.setShadowColor(ColorUtil.toHex(ThemeColors.dialogWindowColor, true, true));
                // refinePanel's three row buttons are bordered with dimText at 0.0 and labeled in
                // dimText. The refine and cancel buttons get textMuted borders and dividerLight
                // text.
                ViewAnimator.applyRoundedBackground(activity.refinePanel.refineBox, ThemeColors.dialogFill, 4, ThemeColors.dialogStroke, 10.0);
                ViewAnimator.applyRoundedBackground(activity.refinePanel.refineButton, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.refinePanel.cancelButton, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.refinePanel.row1Button, 0, 2, ThemeColors.dimText, 0.0);
                ViewAnimator.applyRoundedBackground(activity.refinePanel.row2Button, 0, 2, ThemeColors.dimText, 0.0);
                ViewAnimator.applyRoundedBackground(activity.refinePanel.row3Button, 0, 2, ThemeColors.dimText, 0.0);
                activity.refinePanel.titleText.setTextColor2(ThemeColors.dividerLight);
                activity.refinePanel.descriptionText.setTextColor2(ThemeColors.accentGrayText);
                activity.refinePanel.row1Button.setTextColor2(ThemeColors.dimText);
                activity.refinePanel.row2Button.setTextColor2(ThemeColors.dimText);
                activity.refinePanel.row3Button.setTextColor2(ThemeColors.dimText);
                activity.refinePanel.refineButton.setTextColor2(ThemeColors.dividerLight);
                activity.refinePanel.cancelButton.setTextColor2(ThemeColors.dividerLight);
                // refinePopup's shadow is the last call, so when run finishes without an exception
                // every view listed above has been styled. No callback or flag tells other code
                // that this point was reached.
                activity.refinePopup.setShadowColor(ColorUtil.toHex(ThemeColors.dialogWindowColor, true, true));
            }
        }).start();
    }

}
