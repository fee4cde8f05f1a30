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
        // Each call starts a fresh thread and returns at once, without waiting for the styling to
        // finish. Two calls in a row start two threads that apply the same values independently.
        new Thread(new Runnable() {
            @Override
            public void run() {
                activity.ui.headerTitle.setTextTint(ThemeColors.dividerLightAlt);
                // The five boxes share one argument set, so a change meant for all of them has to
                // be made on all five lines.
                ViewAnimator.applyRoundedBackground(activity.ui.boxA, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.ui.boxB, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.ui.boxC, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.ui.boxD, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.ui.boxE, 0, 3, ThemeColors.textMuted, 10.0);
                // These three rings take literal color ints instead of ThemeColors fields, so a
                // theme change does not reach them.
                ViewAnimator.applyRoundedBackground(activity.ui.ringRed, -11506785, 0, 0, 6.0);
                ViewAnimator.applyRoundedBackground(activity.ui.ringBlue, -12937158, 0, 0, 6.0);
                ViewAnimator.applyRoundedBackground(activity.ui.ringOrange, -1800192, 0, 0, 6.0);
                // This is the only view given a shadow background rather than a rounded one. It
                // takes two extra numeric arguments compared with applyRoundedBackground.
                ViewAnimator.applyShadowBackground(activity.ui.backdrop, -16777216, 3, ThemeColors.textMuted, 0.0, 0.0, 10.0, 10.0);
                activity.ui.title.setFillColor(ThemeColors.textBlack);
                activity.ui.subtitle.setTextTint(ThemeColors.dividerLight);
                activity.ui.caption.setTextTint(ThemeColors.accentGrayText);
                activity.ui.boxA.setTextTint(ThemeColors.dividerLight);
                activity.ui.boxB.setTextTint(ThemeColors.dividerLight);
                activity.ui.boxC.setTextTint(ThemeColors.dividerLight);
                activity.ui.boxD.setTextTint(ThemeColors.dividerLight);
                activity.ui.boxE.setTextTint(ThemeColors.dividerLight);
                activity.ui.footerTitle.setFillColor(ThemeColors.textBlack);
                activity.ui.footerSub.setTextTint(ThemeColors.dividerLight);
                activity.ui.footerCaption.setTextTint(ThemeColors.accentGrayText);
                // Every panel root gets the same fill. A new panel needs its own line here, or it
                // keeps whatever fill its layout gives it.
                activity.infoPanel.root.setFillColor(ThemeColors.textBlack);
                activity.equipPanel.root.setFillColor(ThemeColors.textBlack);
                activity.skillPanel.root.setFillColor(ThemeColors.textBlack);
                activity.itemPanel.root.setFillColor(ThemeColors.textBlack);
                activity.recordPanel.root.setFillColor(ThemeColors.textBlack);
                activity.bagPanel.root.setFillColor(ThemeColors.textBlack);
                activity.topBar.root.setFillColor(ThemeColors.textBlack);
                activity.shopPanel.root.setFillColor(ThemeColors.textBlack);
                activity.cartPanel.root.setFillColor(ThemeColors.textBlack);
                activity.craftPanel.root.setFillColor(ThemeColors.textBlack);
                // The six value slots share one background style and the six icons share another.
                // The lines are not in index order, so check by name when adding or removing a
                // slot.
                ViewAnimator.applyRoundedBackground(activity.infoPanel.slot1Value, ThemeColors.bgBlack, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.infoPanel.slot3Value, ThemeColors.bgBlack, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.infoPanel.slot5Value, ThemeColors.bgBlack, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.infoPanel.slot2Value, ThemeColors.bgBlack, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.infoPanel.slot4Value, ThemeColors.bgBlack, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.infoPanel.slot6Value, ThemeColors.bgBlack, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.infoPanel.slot1Icon, 0, 3, ThemeColors.warnOrange, 10.0);
                ViewAnimator.applyRoundedBackground(activity.infoPanel.slot3Icon, 0, 3, ThemeColors.warnOrange, 10.0);
                ViewAnimator.applyRoundedBackground(activity.infoPanel.slot2Icon, 0, 3, ThemeColors.warnOrange, 10.0);
                ViewAnimator.applyRoundedBackground(activity.infoPanel.slot5Icon, 0, 3, ThemeColors.warnOrange, 10.0);
                ViewAnimator.applyRoundedBackground(activity.infoPanel.slot4Icon, 0, 3, ThemeColors.warnOrange, 10.0);
                ViewAnimator.applyRoundedBackground(activity.infoPanel.slot6Icon, 0, 3, ThemeColors.warnOrange, 10.0);
                ViewAnimator.applyRoundedBackground(activity.infoPanel.summaryField, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.infoPanel.tabButton1, 0, 3, ThemeColors.textMuted, 6.0);
                ViewAnimator.applyRoundedBackground(activity.infoPanel.tabButton2, 0, 3, ThemeColors.textMuted, 6.0);
                ViewAnimator.applyRoundedBackground(activity.infoPanel.tabButton3, 0, 3, ThemeColors.textMuted, 6.0);
                // selectedTab is the only info-panel button given both a non-zero fill and a
                // different stroke color from tabButton1 to tabButton3. Restyling the tabs without
                // it would make the selected tab look unlike the rest.
                ViewAnimator.applyRoundedBackground(activity.infoPanel.selectedTab, ThemeColors.selectionOverlay, 3, ThemeColors.successGreen, 6.0);
                ViewAnimator.applyRoundedBackground(activity.infoPanel.optionField1, 0, 3, ThemeColors.borderGray, 6.0);
                ViewAnimator.applyRoundedBackground(activity.infoPanel.optionField2, 0, 3, ThemeColors.borderGray, 6.0);
                ViewAnimator.applyRoundedBackground(activity.infoPanel.entryField1, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.infoPanel.entryField2, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.infoPanel.entryField3, 0, 3, ThemeColors.borderGray, 10.0);
                // The chips use a thinner stroke, a literal stroke color and the widest corner
                // value in this panel. The literal is not linked to ThemeColors.
                ViewAnimator.applyRoundedBackground(activity.infoPanel.chip1, 0, 2, -8553091, 14.0);
                ViewAnimator.applyRoundedBackground(activity.infoPanel.chip4, 0, 2, -8553091, 14.0);
                ViewAnimator.applyRoundedBackground(activity.infoPanel.chip2, 0, 2, -8553091, 14.0);
                ViewAnimator.applyRoundedBackground(activity.infoPanel.chip5, 0, 2, -8553091, 14.0);
                ViewAnimator.applyRoundedBackground(activity.infoPanel.chip3, 0, 2, -8553091, 14.0);
                ViewAnimator.applyRoundedBackground(activity.infoPanel.chip6, 0, 2, -8553091, 14.0);
                activity.infoPanel.entryField1.setTextTint(ThemeColors.dimText);
                activity.infoPanel.entryField2.setTextTint(ThemeColors.dimText);
                activity.infoPanel.entryField3.setTextTint(ThemeColors.dimText);
                activity.infoPanel.headerLabel.setTextTint(ThemeColors.dividerLight);
                activity.infoPanel.summaryField.setTextTint(ThemeColors.dimText);
                activity.infoPanel.slot1Value.setTextTint(ThemeColors.dimText);
                activity.infoPanel.slot2Value.setTextTint(ThemeColors.dimText);
                activity.infoPanel.slot3Value.setTextTint(ThemeColors.dimText);
                activity.infoPanel.slot4Value.setTextTint(ThemeColors.dimText);
                activity.infoPanel.slot5Value.setTextTint(ThemeColors.dimText);
                activity.infoPanel.slot6Value.setTextTint(ThemeColors.dimText);
                activity.infoPanel.noteLabel1.setTextTint(ThemeColors.dimText);
                activity.infoPanel.noteLabel2.setTextTint(ThemeColors.dimText);
                activity.infoPanel.listBackground1.setFillColor(ThemeColors.bgBlack);
                activity.infoPanel.listBackground2.setFillColor(ThemeColors.bgBlack);
                activity.infoPanel.tabButton1.setTextTint(ThemeColors.dividerLight);
                activity.infoPanel.tabButton2.setTextTint(ThemeColors.dividerLight);
                activity.infoPanel.tabButton3.setTextTint(ThemeColors.dividerLight);
                activity.infoPanel.selectedTab.setTextTint(ThemeColors.dividerLight);
                activity.infoPanel.optionField1.setTextTint(ThemeColors.dimText);
                activity.infoPanel.optionField2.setTextTint(ThemeColors.dimText);
                activity.infoPanel.statLabel1.setTextTint(ThemeColors.dimText);
                activity.infoPanel.statLabel2.setTextTint(ThemeColors.dimText);
                activity.infoPanel.statLabel3.setTextTint(ThemeColors.dimText);
                activity.infoPanel.statLabel4.setTextTint(ThemeColors.dimText);
                activity.infoPanel.footerLabel.setTextTint(ThemeColors.highlightText);
                // The icons that got a warnOrange stroke above also get a warnOrange icon tint
                // here, so the two lines need to change together to keep them matching.
                activity.infoPanel.slot1Icon.setIconTint(ThemeColors.warnOrange);
                activity.infoPanel.slot2Icon.setIconTint(ThemeColors.warnOrange);
                activity.infoPanel.slot3Icon.setIconTint(ThemeColors.warnOrange);
                activity.infoPanel.slot4Icon.setIconTint(ThemeColors.warnOrange);
                activity.infoPanel.slot5Icon.setIconTint(ThemeColors.warnOrange);
                activity.infoPanel.slot6Icon.setIconTint(ThemeColors.warnOrange);
                activity.infoPanel.statFrame1.setBorderTint(ThemeColors.warnOrange);
                activity.infoPanel.statFrame2.setBorderTint(ThemeColors.warnOrange);
                activity.infoPanel.statFrame3.setBorderTint(ThemeColors.warnOrange);
                activity.infoPanel.statFrame4.setBorderTint(ThemeColors.warnOrange);
                ViewAnimator.applyRoundedBackground(activity.equipPanel.statField1, 0, 3, ThemeColors.borderGray, 5.0);
                ViewAnimator.applyRoundedBackground(activity.equipPanel.statField2, 0, 3, ThemeColors.borderGray, 5.0);
                ViewAnimator.applyRoundedBackground(activity.equipPanel.statField3, 0, 3, ThemeColors.borderGray, 5.0);
                ViewAnimator.applyRoundedBackground(activity.equipPanel.statField4, 0, 3, ThemeColors.borderGray, 5.0);
                ViewAnimator.applyRoundedBackground(activity.equipPanel.statField5, 0, 3, ThemeColors.borderGray, 5.0);
                // actionButton has a textBlack fill, unlike the zero-fill stat fields around it,
                // and its text tint is set on the next line.
                ViewAnimator.applyRoundedBackground(activity.equipPanel.actionButton, ThemeColors.textBlack, 3, ThemeColors.textMuted, 10.0);
                activity.equipPanel.actionButton.setTextTint(ThemeColors.dividerLight);
                activity.equipPanel.statField1.setTextTint(ThemeColors.dimText);
                activity.equipPanel.statField2.setTextTint(ThemeColors.dimText);
                activity.equipPanel.statField3.setTextTint(ThemeColors.dimText);
                activity.equipPanel.statField4.setTextTint(ThemeColors.dimText);
                activity.equipPanel.statField5.setTextTint(ThemeColors.dimText);
                activity.equipPanel.titleLabel.setTextTint(ThemeColors.titleText);
                // The title label gets both a text tint and a border tint. The same pair is
                // repeated for the item, record and craft panel titles.
                activity.equipPanel.titleLabel.setBorderTint(ThemeColors.titleBorder);
                ViewAnimator.applyRoundedBackground(activity.shopPanel.firstCard, ThemeColors.textBlack, 3, ThemeColors.borderGray, 10.0);
                // The divider views use a corner value of 0.0, unlike the 10.0 of the cards beside
                // them.
                ViewAnimator.applyRoundedBackground(activity.shopPanel.firstDivider, 0, 3, ThemeColors.borderGray, 0.0);
                ViewAnimator.applyRoundedBackground(activity.shopPanel.firstField, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.shopPanel.firstInput, 0, 2, ThemeColors.borderGray, 8.0);
                ViewAnimator.applyRoundedBackground(activity.shopPanel.secondCard, ThemeColors.textBlack, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.shopPanel.secondDivider, 0, 3, ThemeColors.borderGray, 0.0);
                ViewAnimator.applyRoundedBackground(activity.shopPanel.secondField, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.shopPanel.secondInput, 0, 2, ThemeColors.borderGray, 8.0);
                activity.shopPanel.hintLabel.setTextTint(ThemeColors.highlightText);
                activity.shopPanel.headerLabel.setTextTint(ThemeColors.dividerLightAlt);
                activity.shopPanel.firstSubtitle.setTextTint(ThemeColors.dimText);
                activity.shopPanel.firstCaption1.setTextTint(ThemeColors.accentGrayText);
                activity.shopPanel.firstCaption2.setTextTint(ThemeColors.accentGrayText);
                activity.shopPanel.firstInput.setTextTint(ThemeColors.dividerLight);
                // Input views get a hint tint as well as a text tint. Both are set for each input
                // in this method.
                activity.shopPanel.firstInput.setHintTint(ThemeColors.accentGrayText);
                activity.shopPanel.firstField.setTextTint(ThemeColors.dimText);
                activity.shopPanel.secondSubtitle.setTextTint(ThemeColors.dimText);
                activity.shopPanel.secondCaption1.setTextTint(ThemeColors.accentGrayText);
                activity.shopPanel.secondCaption2.setTextTint(ThemeColors.accentGrayText);
                activity.shopPanel.secondInput.setTextTint(ThemeColors.dividerLight);
                activity.shopPanel.secondInput.setHintTint(ThemeColors.accentGrayText);
                activity.shopPanel.secondField.setTextTint(ThemeColors.dimText);
                ViewAnimator.applyRoundedBackground(activity.bagPanel.slotCard1, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.bagPanel.slotCard2, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.bagPanel.slotCard3, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.bagPanel.slotCard4, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.bagPanel.slotCard5, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.bagPanel.slotCard6, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.bagPanel.valueField4, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.bagPanel.valueField3, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.bagPanel.valueField5, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.bagPanel.valueField6, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.bagPanel.valueField1, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.bagPanel.valueField2, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.bagPanel.mutedValueField, 0, 3, ThemeColors.textMuted, 10.0);
                // accentValueField is stroked and tinted with dividerLightAlt, while its
                // neighbours use borderGray and dimText.
                ViewAnimator.applyRoundedBackground(activity.bagPanel.accentValueField, 0, 3, ThemeColors.dividerLightAlt, 10.0);
                ViewAnimator.applyRoundedBackground(activity.bagPanel.valueField7, 0, 3, ThemeColors.borderGray, 10.0);
                activity.bagPanel.valueField7.setTextTint(ThemeColors.dimText);
                activity.bagPanel.titleLabel.setTextTint(ThemeColors.titleText);
                activity.bagPanel.slotLabel1.setTextTint(ThemeColors.dividerLight);
                activity.bagPanel.slotLabel2.setTextTint(ThemeColors.dividerLight);
                activity.bagPanel.slotLabel3.setTextTint(ThemeColors.dividerLight);
                activity.bagPanel.slotLabel4.setTextTint(ThemeColors.dividerLight);
                activity.bagPanel.slotLabel5.setTextTint(ThemeColors.dividerLight);
                activity.bagPanel.slotLabel6.setTextTint(ThemeColors.dividerLight);
                activity.bagPanel.sectionLabel.setTextTint(ThemeColors.dividerLight);
                activity.bagPanel.accentValueField.setTextTint(ThemeColors.dividerLightAlt);
                activity.bagPanel.mutedValueField.setTextTint(ThemeColors.dimText);
                activity.bagPanel.infoLabel1.setTextTint(ThemeColors.dimText);
                activity.bagPanel.valueField4.setTextTint(ThemeColors.dimText);
                activity.bagPanel.valueField3.setTextTint(ThemeColors.dimText);
                activity.bagPanel.valueField5.setTextTint(ThemeColors.dimText);
                activity.bagPanel.valueField6.setTextTint(ThemeColors.dimText);
                activity.bagPanel.valueField1.setTextTint(ThemeColors.dimText);
                activity.bagPanel.valueField2.setTextTint(ThemeColors.dimText);
                activity.bagPanel.infoLabel2.setTextTint(ThemeColors.dimText);
                activity.bagPanel.infoLabel3.setTextTint(ThemeColors.dimText);
                activity.bagPanel.statusLabel.setTextTint(ThemeColors.accentGrayText);
                // statusLabel gets a fill color as well as a text tint. recordPanel.emptyLabel and
                // recordPanel.statusLabel get the same pair further down.
                activity.bagPanel.statusLabel.setFillColor(ThemeColors.textBlack);
                activity.cartPanel.messageLabel.setTextTint(ThemeColors.dividerLightAlt);
                activity.cartPanel.hintLabel.setTextTint(ThemeColors.highlightText);
                // noticePanel shares the message and hint tints with cartPanel and alertPanel, and
                // adds a filled action button.
                ViewAnimator.applyRoundedBackground(activity.noticePanel.actionButton, ThemeColors.textBlack, 3, ThemeColors.textMuted, 10.0);
                activity.noticePanel.messageLabel.setTextTint(ThemeColors.dividerLightAlt);
                activity.noticePanel.hintLabel.setTextTint(ThemeColors.highlightText);
                activity.noticePanel.actionButton.setTextTint(ThemeColors.dividerLight);
                activity.alertPanel.messageLabel.setTextTint(ThemeColors.dividerLightAlt);
                activity.alertPanel.hintLabel.setTextTint(ThemeColors.highlightText);
                ViewAnimator.applyRoundedBackground(activity.skillPanel.skillField1, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.skillPanel.skillField2, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.skillPanel.skillField3, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.skillPanel.skillFrame, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.skillPanel.levelField1, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.skillPanel.levelField2, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.skillPanel.levelField3, 0, 3, ThemeColors.textMuted, 10.0);
                activity.skillPanel.titleLabel.setTextTint(ThemeColors.dividerLight);
                activity.skillPanel.sectionLabel.setTextTint(ThemeColors.dividerLight);
                activity.skillPanel.skillField1.setTextTint(ThemeColors.dimText);
                activity.skillPanel.skillField2.setTextTint(ThemeColors.dimText);
                activity.skillPanel.skillField3.setTextTint(ThemeColors.dimText);
                activity.skillPanel.detailLabel1.setTextTint(ThemeColors.dimText);
                activity.skillPanel.detailLabel2.setTextTint(ThemeColors.dimText);
                activity.skillPanel.detailLabel3.setTextTint(ThemeColors.dimText);
                activity.skillPanel.detailLabel4.setTextTint(ThemeColors.dimText);
                activity.skillPanel.detailLabel5.setTextTint(ThemeColors.dimText);
                activity.skillPanel.detailLabel6.setTextTint(ThemeColors.dimText);
                activity.skillPanel.detailLabel7.setTextTint(ThemeColors.dimText);
                activity.skillPanel.levelField1.setTextTint(ThemeColors.dimText);
                activity.skillPanel.levelField2.setTextTint(ThemeColors.dimText);
                activity.skillPanel.levelField3.setTextTint(ThemeColors.dimText);
                activity.skillPanel.skillIcon.setIconTint(ThemeColors.warnOrange);
                // The preview frame has a bgBlack fill, a stroke of 2 and a corner value of 0.0,
                // which no other item-panel view uses.
                ViewAnimator.applyRoundedBackground(activity.itemPanel.previewFrame, ThemeColors.bgBlack, 2, ThemeColors.borderGray, 0.0);
                ViewAnimator.applyRoundedBackground(activity.itemPanel.tabField1, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.itemPanel.tabField3, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.itemPanel.tabField2, 0, 3, ThemeColors.textMuted, 10.0);
                // The first two tag badges are stroked with dividerLightAlt and the third with
                // borderGray. Only the third gets a text tint below.
                ViewAnimator.applyRoundedBackground(activity.itemPanel.tagBadge1, ThemeColors.textBlack, 2, ThemeColors.dividerLightAlt, 5.0);
                ViewAnimator.applyRoundedBackground(activity.itemPanel.tagBadge2, ThemeColors.textBlack, 2, ThemeColors.dividerLightAlt, 5.0);
                ViewAnimator.applyRoundedBackground(activity.itemPanel.tagBadge3, ThemeColors.textBlack, 2, ThemeColors.borderGray, 5.0);
                ViewAnimator.applyRoundedBackground(activity.itemPanel.propertyField1, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.itemPanel.propertyField3, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.itemPanel.propertyField2, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.itemPanel.propertyField4, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.itemPanel.propertyField5, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.itemPanel.propertyField6, 0, 3, ThemeColors.borderGray, 10.0);
                activity.itemPanel.nameLabel.setTextTint(ThemeColors.emphasisText);
                activity.itemPanel.tabField2.setTextTint(ThemeColors.dimText);
                activity.itemPanel.tabField1.setTextTint(ThemeColors.dimText);
                activity.itemPanel.tabField3.setTextTint(ThemeColors.dimText);
                activity.itemPanel.descriptionLabel.setTextTint(ThemeColors.accentGrayText);
                activity.itemPanel.titleLabel.setTextTint(ThemeColors.titleText);
                activity.itemPanel.titleLabel.setBorderTint(ThemeColors.titleBorder);
                activity.itemPanel.tagBadge3.setTextTint(ThemeColors.accentGrayText);
                activity.itemPanel.propertyField1.setTextTint(ThemeColors.dimText);
                activity.itemPanel.propertyField3.setTextTint(ThemeColors.dimText);
                activity.itemPanel.propertyField2.setTextTint(ThemeColors.dimText);
                activity.itemPanel.propertyField4.setTextTint(ThemeColors.dimText);
                activity.itemPanel.propertyField5.setTextTint(ThemeColors.dimText);
                activity.itemPanel.propertyField6.setTextTint(ThemeColors.dimText);
                // The option-panel fields use a corner value of 0.0, while the similar fields on
                // other panels use 10.0.
                ViewAnimator.applyRoundedBackground(activity.optionPanel.optionField1, 0, 3, ThemeColors.borderGray, 0.0);
                ViewAnimator.applyRoundedBackground(activity.optionPanel.optionField2, 0, 3, ThemeColors.borderGray, 0.0);
                ViewAnimator.applyRoundedBackground(activity.optionPanel.optionField3, 0, 3, ThemeColors.borderGray, 0.0);
                ViewAnimator.applyRoundedBackground(activity.detailPanel.inputField1, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.detailPanel.inputField2, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.detailPanel.accentField, 0, 3, ThemeColors.dividerLightAlt, 10.0);
                ViewAnimator.applyRoundedBackground(activity.formPanel.accentField, 0, 3, ThemeColors.dividerLightAlt, 10.0);
                ViewAnimator.applyRoundedBackground(activity.formPanel.inputField1, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.formPanel.inputField2, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.formPanel.inputField3, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.formPanel.inputField4, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.formPanel.inputField5, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.formPanel.secondAccentField, 0, 3, ThemeColors.dividerLightAlt, 10.0);
                activity.optionPanel.optionField1.setTextTint(ThemeColors.dimText);
                activity.optionPanel.optionField2.setTextTint(ThemeColors.dimText);
                activity.optionPanel.optionField3.setTextTint(ThemeColors.dimText);
                activity.optionPanel.captionLabel.setTextTint(ThemeColors.accentGrayText);
                activity.messagePanel.messageLabel.setTextTint(ThemeColors.dividerLightAlt);
                activity.messagePanel.detailLabel.setTextTint(ThemeColors.dimText);
                activity.tipPanel.detailLabel.setTextTint(ThemeColors.dimText);
                activity.tipPanel.messageLabel.setTextTint(ThemeColors.dividerLightAlt);
                activity.waitPanel.messageLabel.setTextTint(ThemeColors.dividerLightAlt);
                activity.emptyPanel.messageLabel.setTextTint(ThemeColors.dividerLightAlt);
                activity.detailPanel.detailLabel1.setTextTint(ThemeColors.dimText);
                activity.detailPanel.detailLabel3.setTextTint(ThemeColors.dimText);
                activity.detailPanel.titleLabel.setTextTint(ThemeColors.dividerLightAlt);
                activity.detailPanel.detailLabel2.setTextTint(ThemeColors.dimText);
                activity.detailPanel.inputField1.setTextTint(ThemeColors.dimText);
                activity.detailPanel.inputField2.setTextTint(ThemeColors.dimText);
                activity.detailPanel.captionLabel1.setTextTint(ThemeColors.accentGrayText);
                // highlightBar takes focusStroke as a fill color, the same value that
                // editorPanel.focusInput uses for its focused stroke.
                activity.detailPanel.highlightBar.setFillColor(ThemeColors.focusStroke);
                activity.detailPanel.captionLabel2.setTextTint(ThemeColors.accentGrayText);
                activity.detailPanel.accentField.setTextTint(ThemeColors.dividerLightAlt);
                activity.summaryPanel.captionLabel.setTextTint(ThemeColors.accentGrayText);
                activity.summaryPanel.detailLabel1.setTextTint(ThemeColors.dimText);
                activity.summaryPanel.detailLabel2.setTextTint(ThemeColors.dimText);
                activity.summaryPanel.detailLabel3.setTextTint(ThemeColors.dimText);
                activity.formPanel.captionLabel.setTextTint(ThemeColors.accentGrayText);
                activity.formPanel.detailLabel1.setTextTint(ThemeColors.dimText);
                activity.formPanel.detailLabel2.setTextTint(ThemeColors.dimText);
                activity.formPanel.accentField.setTextTint(ThemeColors.dividerLightAlt);
                activity.formPanel.inputField1.setTextTint(ThemeColors.dimText);
                activity.formPanel.inputField2.setTextTint(ThemeColors.dimText);
                activity.formPanel.inputField3.setTextTint(ThemeColors.dimText);
                activity.formPanel.inputField4.setTextTint(ThemeColors.dimText);
                activity.formPanel.secondAccentField.setTextTint(ThemeColors.dividerLightAlt);
                activity.bannerPanel.messageLabel.setTextTint(ThemeColors.dividerLightAlt);
                ViewAnimator.applyRoundedBackground(activity.editorPanel.contentFrame, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.editorPanel.inputField3, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.editorPanel.inputField4, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.editorPanel.inputField5, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.editorPanel.inputField6, 0, 3, ThemeColors.borderGray, 10.0);
                // focusInput is the only view styled through StateDrawables. It takes two
                // background sets: the first matches the plain input fields, and the second uses
                // focusFill, stroke 2, focusStroke and 8.0. The trailing 10 is passed through as
                // it stands.
                ShapeDrawer.applyRoundedStates(activity.editorPanel.focusInput, 0, 3, ThemeColors.borderGray, 10.0, ThemeColors.focusFill, 2,
                        ThemeColors.focusStroke, 8.0, 10);
                ViewAnimator.applyRoundedBackground(activity.editorPanel.inputField7, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.editorPanel.inputField8, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.editorPanel.inputField9, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.editorPanel.inputField10, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.editorPanel.inputField1, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.editorPanel.inputField2, 0, 3, ThemeColors.borderGray, 10.0);
                // highlightFrame is stroked with titleBorder, the same color used for the panel
                // title borders.
                ViewAnimator.applyRoundedBackground(activity.editorPanel.highlightFrame, 0, 3, ThemeColors.titleBorder, 10.0);
                ViewAnimator.applyRoundedBackground(activity.editorPanel.noteField, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.editorPanel.bottomCard, ThemeColors.textBlack, 3, ThemeColors.borderGray, 10.0);
                activity.editorPanel.noteField.setTextTint(ThemeColors.accentGrayText);
                activity.editorPanel.inputField3.setTextTint(ThemeColors.dimText);
                activity.editorPanel.inputField4.setTextTint(ThemeColors.dimText);
                activity.editorPanel.inputField5.setTextTint(ThemeColors.dimText);
                activity.editorPanel.inputField6.setTextTint(ThemeColors.dimText);
                activity.editorPanel.focusInput.setTextTint(ThemeColors.dividerLight);
                activity.editorPanel.inputField7.setTextTint(ThemeColors.dimText);
                activity.editorPanel.inputField8.setTextTint(ThemeColors.dimText);
                activity.editorPanel.inputField9.setTextTint(ThemeColors.dimText);
                activity.editorPanel.inputField10.setTextTint(ThemeColors.dimText);
                activity.editorPanel.captionLabel.setTextTint(ThemeColors.accentGrayText);
                activity.editorPanel.secondCaptionLabel.setTextTint(ThemeColors.accentGrayText);
                activity.editorPanel.titleLabel.setTextTint(ThemeColors.dividerLightAlt);
                activity.editorPanel.inputField1.setTextTint(ThemeColors.dimText);
                activity.editorPanel.inputField2.setTextTint(ThemeColors.dimText);
                ViewAnimator.applyRoundedBackground(activity.recordPanel.filterButton1, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.recordPanel.filterButton2, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.recordPanel.modeButton1, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.recordPanel.modeButton2, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.recordPanel.modeButton3, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.recordPanel.modeButton4, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.recordPanel.typeButton1, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.recordPanel.typeButton2, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.recordPanel.typeButton3, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.recordPanel.typeButton4, 0, 3, ThemeColors.textMuted, 10.0);
                // The page buttons and searchField get a textBlack fill, while the other
                // record-panel buttons and fields use a fill of 0.
                ViewAnimator.applyRoundedBackground(activity.recordPanel.pageButton1, ThemeColors.textBlack, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.recordPanel.pageButton2, ThemeColors.textBlack, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.recordPanel.listFrame, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.recordPanel.filterField1, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.recordPanel.filterField2, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.recordPanel.filterField3, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.recordPanel.filterField4, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.recordPanel.filterField5, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.recordPanel.searchField, ThemeColors.textBlack, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.recordPanel.accentField, 0, 3, ThemeColors.dividerLightAlt, 10.0);
                ViewAnimator.applyRoundedBackground(activity.recordPanel.detailField1, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.recordPanel.detailField2, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.recordPanel.gridCell1, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.recordPanel.gridCell2, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.recordPanel.gridCell3, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.recordPanel.gridCell4, 0, 3, ThemeColors.borderGray, 10.0);
                activity.recordPanel.modeButton1.setTextTint(ThemeColors.dividerLight);
                activity.recordPanel.modeButton2.setTextTint(ThemeColors.dividerLight);
                activity.recordPanel.modeButton3.setTextTint(ThemeColors.dividerLight);
                activity.recordPanel.modeButton4.setTextTint(ThemeColors.dividerLight);
                activity.recordPanel.typeButton1.setTextTint(ThemeColors.dividerLight);
                activity.recordPanel.typeButton2.setTextTint(ThemeColors.dividerLight);
                activity.recordPanel.typeButton3.setTextTint(ThemeColors.dividerLight);
                activity.recordPanel.typeButton4.setTextTint(ThemeColors.dividerLight);
                activity.recordPanel.filterButton1.setTextTint(ThemeColors.dividerLight);
                activity.recordPanel.filterButton2.setTextTint(ThemeColors.dividerLight);
                activity.recordPanel.titleLabel.setTextTint(ThemeColors.titleText);
                activity.recordPanel.infoLabel1.setTextTint(ThemeColors.dimText);
                activity.recordPanel.infoLabel2.setTextTint(ThemeColors.dimText);
                activity.recordPanel.pageButton1.setTextTint(ThemeColors.dividerLight);
                activity.recordPanel.pageButton2.setTextTint(ThemeColors.dividerLight);
                activity.recordPanel.infoLabel3.setTextTint(ThemeColors.dimText);
                activity.recordPanel.infoLabel4.setTextTint(ThemeColors.dimText);
                activity.recordPanel.captionLabel.setTextTint(ThemeColors.accentGrayText);
                // menuIcon is the only view tinted with ThemeColors.iconTint.
                activity.recordPanel.menuIcon.setIconTint(ThemeColors.iconTint);
                activity.recordPanel.emptyLabel.setTextTint(ThemeColors.accentGrayText);
                activity.recordPanel.rowLabel1.setTextTint(ThemeColors.dimText);
                activity.recordPanel.rowLabel2.setTextTint(ThemeColors.dimText);
                activity.recordPanel.rowLabel4.setTextTint(ThemeColors.dimText);
                activity.recordPanel.rowLabel5.setTextTint(ThemeColors.dimText);
                activity.recordPanel.rowLabel3.setTextTint(ThemeColors.dimText);
                activity.recordPanel.rowLabel6.setTextTint(ThemeColors.dimText);
                activity.recordPanel.rowValue1.setTextTint(ThemeColors.dividerLight);
                activity.recordPanel.rowValue2.setTextTint(ThemeColors.dividerLight);
                activity.recordPanel.rowValue4.setTextTint(ThemeColors.dividerLight);
                activity.recordPanel.rowValue5.setTextTint(ThemeColors.dividerLight);
                activity.recordPanel.rowValue3.setTextTint(ThemeColors.dividerLight);
                activity.recordPanel.rowValue6.setTextTint(ThemeColors.dividerLight);
                activity.recordPanel.countLabel.setTextTint(ThemeColors.dimText);
                activity.recordPanel.emptyLabel.setFillColor(ThemeColors.textBlack);
                activity.recordPanel.messageLabel.setTextTint(ThemeColors.dividerLightAlt);
                activity.recordPanel.hintLabel.setTextTint(ThemeColors.highlightText);
                activity.recordPanel.statusLabel.setTextTint(ThemeColors.accentGrayText);
                activity.recordPanel.titleLabel.setBorderTint(ThemeColors.titleBorder);
                // countLabel gets textBlack as its border tint, unlike the titleBorder used on
                // titleLabel.
                activity.recordPanel.countLabel.setBorderTint(ThemeColors.textBlack);
                activity.recordPanel.filterField1.setTextTint(ThemeColors.dimText);
                activity.recordPanel.searchField.setTextTint(ThemeColors.dimText);
                activity.recordPanel.filterField2.setTextTint(ThemeColors.dimText);
                activity.recordPanel.filterField3.setTextTint(ThemeColors.dimText);
                activity.recordPanel.filterField4.setTextTint(ThemeColors.dimText);
                activity.recordPanel.filterField5.setTextTint(ThemeColors.dimText);
                activity.recordPanel.noteLabel2.setTextTint(ThemeColors.accentGrayText);
                activity.recordPanel.noteLabel3.setTextTint(ThemeColors.accentGrayText);
                activity.recordPanel.noteLabel1.setTextTint(ThemeColors.accentGrayText);
                activity.recordPanel.statusLabel.setFillColor(ThemeColors.textBlack);
                activity.recordPanel.detailLabel1.setTextTint(ThemeColors.dimText);
                activity.recordPanel.detailLabel2.setTextTint(ThemeColors.dimText);
                activity.recordPanel.detailCaption.setTextTint(ThemeColors.accentGrayText);
                activity.recordPanel.accentField.setTextTint(ThemeColors.dividerLightAlt);
                activity.recordPanel.detailField1.setTextTint(ThemeColors.dimText);
                activity.recordPanel.detailField2.setTextTint(ThemeColors.dimText);
                ViewAnimator.applyRoundedBackground(activity.craftPanel.accentFrame, 0, 3, ThemeColors.dividerLightAlt, 10.0);
                ViewAnimator.applyRoundedBackground(activity.craftPanel.recipeButton1, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.craftPanel.recipeButton2, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.craftPanel.recipeButton3, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.craftPanel.recipeButton4, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.craftPanel.recipeButton5, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.craftPanel.recipeButton6, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.craftPanel.recipeButton7, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.craftPanel.recipeButton8, 0, 3, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.craftPanel.amountField1, 0, 3, ThemeColors.borderGray, 10.0);
                ViewAnimator.applyRoundedBackground(activity.craftPanel.amountField2, 0, 3, ThemeColors.borderGray, 10.0);
                activity.craftPanel.headerLabel.setTextTint(ThemeColors.dividerLight);
                activity.craftPanel.hintLabel.setTextTint(ThemeColors.highlightText);
                activity.craftPanel.recipeButton1.setTextTint(ThemeColors.dividerLight);
                activity.craftPanel.recipeButton2.setTextTint(ThemeColors.dividerLight);
                activity.craftPanel.recipeButton3.setTextTint(ThemeColors.dividerLight);
                activity.craftPanel.recipeButton4.setTextTint(ThemeColors.dividerLight);
                activity.craftPanel.recipeButton5.setTextTint(ThemeColors.dividerLight);
                activity.craftPanel.recipeButton6.setTextTint(ThemeColors.dividerLight);
                activity.craftPanel.titleLabel.setTextTint(ThemeColors.titleText);
                activity.craftPanel.recipeButton7.setTextTint(ThemeColors.dividerLight);
                activity.craftPanel.recipeButton8.setTextTint(ThemeColors.dividerLight);
                activity.craftPanel.amountField1.setTextTint(ThemeColors.dimText);
                activity.craftPanel.amountField2.setTextTint(ThemeColors.dimText);
                activity.craftPanel.titleLabel.setBorderTint(ThemeColors.titleBorder);
                activity.craftPanel.materialName1.setTextTint(ThemeColors.dimText);
                activity.craftPanel.materialCount1.setTextTint(ThemeColors.dividerLight);
                activity.craftPanel.materialName2.setTextTint(ThemeColors.dimText);
                activity.craftPanel.materialCount2.setTextTint(ThemeColors.dividerLight);
                activity.craftPanel.materialName3.setTextTint(ThemeColors.dimText);
                activity.craftPanel.materialCount3.setTextTint(ThemeColors.dividerLight);
                activity.craftPanel.materialName4.setTextTint(ThemeColors.dimText);
                activity.craftPanel.materialCount4.setTextTint(ThemeColors.dividerLight);
                activity.craftPanel.materialName5.setTextTint(ThemeColors.dimText);
                activity.craftPanel.materialCount5.setTextTint(ThemeColors.dividerLight);
                activity.craftPanel.materialName6.setTextTint(ThemeColors.dimText);
                activity.craftPanel.materialCount6.setTextTint(ThemeColors.dividerLight);
                activity.craftPanel.materialName7.setTextTint(ThemeColors.dimText);
                activity.craftPanel.materialCount7.setTextTint(ThemeColors.dividerLight);
                activity.craftPanel.materialName8.setTextTint(ThemeColors.dimText);
                activity.craftPanel.materialCount8.setTextTint(ThemeColors.dividerLight);
                activity.craftPanel.materialName9.setTextTint(ThemeColors.dimText);
                activity.craftPanel.materialCount9.setTextTint(ThemeColors.dividerLight);
                activity.craftPanel.materialName10.setTextTint(ThemeColors.dimText);
                activity.craftPanel.materialCount10.setTextTint(ThemeColors.dividerLight);
                // Every dialog follows the same pattern: a container background with dialogFill
                // and dialogStroke, then its buttons and labels, and finally the dialog window
                // background set on the matching activity.*Dialog field.
                ViewAnimator.applyRoundedBackground(activity.noteDialogView.container, ThemeColors.dialogFill, 4, ThemeColors.dialogStroke, 10.0);
                ViewAnimator.applyRoundedBackground(activity.noteDialogView.primaryButton, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.noteDialogView.divider1, 0, 2, ThemeColors.textMuted, 0.0);
                ViewAnimator.applyRoundedBackground(activity.noteDialogView.divider2, 0, 2, ThemeColors.textMuted, 0.0);
                ViewAnimator.applyRoundedBackground(activity.noteDialogView.divider3, 0, 2, ThemeColors.textMuted, 0.0);
                ViewAnimator.applyRoundedBackground(activity.noteDialogView.inputField, 0, 2, ThemeColors.borderGray, 0.0);
                ViewAnimator.applyRoundedBackground(activity.noteDialogView.textInput, 0, 2, ThemeColors.accentGrayText, 10.0);
                ViewAnimator.applyRoundedBackground(activity.noteDialogView.secondaryButton, 0, 2, ThemeColors.textMuted, 10.0);
                activity.noteDialogView.titleLabel.setTextTint(ThemeColors.titleText);
                activity.noteDialogView.detailLabel2.setTextTint(ThemeColors.dimText);
                activity.noteDialogView.messageLabel.setTextTint(ThemeColors.dividerLightAlt);
                activity.noteDialogView.detailLabel3.setTextTint(ThemeColors.dimText);
                activity.noteDialogView.detailLabel4.setTextTint(ThemeColors.dimText);
                activity.noteDialogView.detailLabel1.setTextTint(ThemeColors.dimText);
                activity.noteDialogView.inputField.setTextTint(ThemeColors.dimText);
                activity.noteDialogView.captionLabel2.setTextTint(ThemeColors.accentGrayText);
                activity.noteDialogView.textInput.setTextTint(ThemeColors.dividerLight);
                activity.noteDialogView.textInput.setHintTint(ThemeColors.accentGrayText);
                activity.noteDialogView.captionLabel1.setTextTint(ThemeColors.accentGrayText);
                activity.noteDialogView.primaryButton.setTextTint(ThemeColors.dividerLight);
                activity.noteDialogView.secondaryButton.setTextTint(ThemeColors.dividerLight);
                // Each call builds a new background object through ColorUtil.createBackground, so
                // no dialog shares a background instance with another.
                activity.noteDialog.applyBackground(ColorUtil.createBackground(ThemeColors.dialogWindowColor, true, true));
                ViewAnimator.applyRoundedBackground(activity.choiceDialogView.container, ThemeColors.dialogFill, 4, ThemeColors.dialogStroke, 10.0);
                ViewAnimator.applyRoundedBackground(activity.choiceDialogView.optionButton1, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.choiceDialogView.optionButton2, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.choiceDialogView.optionButton3, 0, 2, ThemeColors.textMuted, 10.0);
                activity.choiceDialogView.titleLabel.setTextTint(ThemeColors.titleText);
                activity.choiceDialogView.detailLabel.setTextTint(ThemeColors.dimText);
                activity.choiceDialogView.optionButton1.setTextTint(ThemeColors.dividerLight);
                activity.choiceDialogView.optionButton2.setTextTint(ThemeColors.dividerLight);
                activity.choiceDialogView.optionButton3.setTextTint(ThemeColors.dividerLight);
                activity.choiceDialog.applyBackground(ColorUtil.createBackground(ThemeColors.dialogWindowColor, true, true));
                // The sort, filter, picker, rename and preview containers use a corner value of
                // 0.0, the note, choice, value, color and palette containers use 10.0, and the
                // input, amount and comment containers use 20.0.
                ViewAnimator.applyRoundedBackground(activity.sortDialogView.container, ThemeColors.dialogFill, 4, ThemeColors.dialogStroke, 0.0);
                ViewAnimator.applyRoundedBackground(activity.sortDialogView.optionButton1, 0, 3, ThemeColors.textMuted, 0.0);
                ViewAnimator.applyRoundedBackground(activity.sortDialogView.optionButton2, 0, 3, ThemeColors.textMuted, 0.0);
                ViewAnimator.applyRoundedBackground(activity.sortDialogView.optionButton3, 0, 3, ThemeColors.textMuted, 0.0);
                activity.sortDialogView.titleLabel.setTextTint(ThemeColors.titleText);
                activity.sortDialogView.detailLabel.setTextTint(ThemeColors.dimText);
                activity.sortDialogView.optionButton1.setTextTint(ThemeColors.dividerLight);
                activity.sortDialogView.optionButton2.setTextTint(ThemeColors.dividerLight);
                activity.sortDialogView.optionButton3.setTextTint(ThemeColors.dividerLight);
                activity.sortDialog.applyBackground(ColorUtil.createBackground(ThemeColors.dialogWindowColor, true, true));
                ViewAnimator.applyRoundedBackground(activity.filterDialogView.container, ThemeColors.dialogFill, 4, ThemeColors.dialogStroke, 0.0);
                ViewAnimator.applyRoundedBackground(activity.filterDialogView.optionButton1, 0, 3, ThemeColors.textMuted, 0.0);
                ViewAnimator.applyRoundedBackground(activity.filterDialogView.optionButton2, 0, 3, ThemeColors.textMuted, 0.0);
                ViewAnimator.applyRoundedBackground(activity.filterDialogView.optionButton3, 0, 3, ThemeColors.textMuted, 0.0);
                activity.filterDialogView.titleLabel.setTextTint(ThemeColors.titleText);
                activity.filterDialogView.detailLabel.setTextTint(ThemeColors.dimText);
                activity.filterDialogView.optionButton1.setTextTint(ThemeColors.dividerLight);
                activity.filterDialogView.optionButton2.setTextTint(ThemeColors.dividerLight);
                activity.filterDialogView.optionButton3.setTextTint(ThemeColors.dividerLight);
                activity.filterDialog.applyBackground(ColorUtil.createBackground(ThemeColors.dialogWindowColor, true, true));
                ViewAnimator.applyRoundedBackground(activity.pickerDialogView.container, ThemeColors.dialogFill, 4, ThemeColors.dialogStroke, 0.0);
                ViewAnimator.applyRoundedBackground(activity.pickerDialogView.actionButton1, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.pickerDialogView.actionButton2, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.pickerDialogView.choiceButton1, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.pickerDialogView.choiceButton2, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.pickerDialogView.choiceButton3, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.pickerDialogView.choiceButton4, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.pickerDialogView.choiceButton5, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.pickerDialogView.choiceButton6, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.pickerDialogView.choiceButton7, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.pickerDialogView.choiceButton8, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.pickerDialogView.choiceButton9, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.pickerDialogView.choiceButton10, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.pickerDialogView.choiceButton11, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.pickerDialogView.choiceButton12, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.pickerDialogView.choiceButton13, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.pickerDialogView.choiceButton14, 0, 2, ThemeColors.textMuted, 10.0);
                // selectedField is stroked with dimText instead of textMuted, which sets it apart
                // from the fourteen choice buttons.
                ViewAnimator.applyRoundedBackground(activity.pickerDialogView.selectedField, 0, 2, ThemeColors.dimText, 10.0);
                activity.pickerDialogView.selectedField.setTextTint(ThemeColors.dimText);
                activity.pickerDialogView.headerLabel.setTextTint(ThemeColors.dividerLight);
                activity.pickerDialogView.detailLabel2.setTextTint(ThemeColors.dimText);
                activity.pickerDialogView.detailLabel1.setTextTint(ThemeColors.dimText);
                activity.pickerDialogView.actionButton1.setTextTint(ThemeColors.dividerLight);
                activity.pickerDialogView.actionButton2.setTextTint(ThemeColors.dividerLight);
                activity.pickerDialogView.choiceButton1.setTextTint(ThemeColors.dividerLight);
                activity.pickerDialogView.choiceButton2.setTextTint(ThemeColors.dividerLight);
                activity.pickerDialogView.choiceButton3.setTextTint(ThemeColors.dividerLight);
                activity.pickerDialogView.choiceButton4.setTextTint(ThemeColors.dividerLight);
                activity.pickerDialogView.choiceButton5.setTextTint(ThemeColors.dividerLight);
                activity.pickerDialogView.choiceButton6.setTextTint(ThemeColors.dividerLight);
                activity.pickerDialogView.detailLabel3.setTextTint(ThemeColors.dimText);
                activity.pickerDialogView.detailLabel4.setTextTint(ThemeColors.dimText);
                activity.pickerDialogView.detailLabel5.setTextTint(ThemeColors.dimText);
                activity.pickerDialogView.choiceButton7.setTextTint(ThemeColors.dividerLight);
                activity.pickerDialogView.choiceButton8.setTextTint(ThemeColors.dividerLight);
                activity.pickerDialogView.choiceButton9.setTextTint(ThemeColors.dividerLight);
                activity.pickerDialogView.choiceButton10.setTextTint(ThemeColors.dividerLight);
                activity.pickerDialogView.choiceButton11.setTextTint(ThemeColors.dividerLight);
                activity.pickerDialogView.choiceButton12.setTextTint(ThemeColors.dividerLight);
                activity.pickerDialogView.choiceButton13.setTextTint(ThemeColors.dividerLight);
                activity.pickerDialogView.choiceButton14.setTextTint(ThemeColors.dividerLight);
                activity.pickerDialog.applyBackground(ColorUtil.createBackground(ThemeColors.dialogWindowColor, true, true));
                ViewAnimator.applyRoundedBackground(activity.renameDialogView.container, ThemeColors.dialogFill, 4, ThemeColors.dialogStroke, 0.0);
                ViewAnimator.applyRoundedBackground(activity.renameDialogView.optionButton1, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.renameDialogView.optionButton2, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.renameDialogView.optionButton3, 0, 2, ThemeColors.textMuted, 10.0);
                activity.renameDialogView.headerLabel.setTextTint(ThemeColors.dividerLight);
                activity.renameDialogView.detailLabel1.setTextTint(ThemeColors.dimText);
                activity.renameDialogView.detailLabel2.setTextTint(ThemeColors.dimText);
                activity.renameDialogView.textInput.setTextTint(ThemeColors.dividerLight);
                activity.renameDialogView.textInput.setHintTint(ThemeColors.accentGrayText);
                activity.renameDialogView.optionButton1.setTextTint(ThemeColors.dividerLight);
                activity.renameDialogView.optionButton2.setTextTint(ThemeColors.dividerLight);
                activity.renameDialogView.optionButton3.setTextTint(ThemeColors.dividerLight);
                activity.renameDialog.applyBackground(ColorUtil.createBackground(ThemeColors.dialogWindowColor, true, true));
                ViewAnimator.applyRoundedBackground(activity.colorDialogView.container, ThemeColors.dialogFill, 3, ThemeColors.dialogStroke, 10.0);
                activity.colorDialogView.headerLabel.setTextTint(ThemeColors.dividerLight);
                activity.colorDialogView.captionLabel1.setTextTint(ThemeColors.accentGrayText);
                activity.colorDialogView.infoLabel1.setTextTint(ThemeColors.dividerLight);
                activity.colorDialogView.infoLabel2.setTextTint(ThemeColors.dividerLight);
                // labelColors has to hold at least eight entries. An index past its end throws and
                // ends the thread before the remaining dialogs are styled.
                activity.colorDialogView.colorLabel1.setTextTint(ColorUtil.textColorFor(ThemeColors.labelColors[0]));
                activity.colorDialogView.colorLabel2.setTextTint(ColorUtil.textColorFor(ThemeColors.labelColors[1]));
                activity.colorDialogView.colorLabel3.setTextTint(ColorUtil.textColorFor(ThemeColors.labelColors[2]));
                activity.colorDialogView.colorLabel4.setTextTint(ColorUtil.textColorFor(ThemeColors.labelColors[3]));
                activity.colorDialogView.colorLabel5.setTextTint(ColorUtil.textColorFor(ThemeColors.labelColors[4]));
                activity.colorDialogView.colorLabel6.setTextTint(ColorUtil.textColorFor(ThemeColors.labelColors[5]));
                activity.colorDialogView.colorLabel7.setTextTint(ColorUtil.textColorFor(ThemeColors.labelColors[6]));
                activity.colorDialogView.colorLabel8.setTextTint(ColorUtil.textColorFor(ThemeColors.labelColors[7]));
                activity.colorDialogView.captionLabel2.setTextTint(ThemeColors.accentGrayText);
                activity.colorDialogView.textInput.setTextTint(ThemeColors.dividerLight);
                activity.colorDialogView.textInput.setHintTint(ThemeColors.accentGrayText);
                activity.colorDialogView.actionLabel1.setTextTint(ThemeColors.dividerLight);
                activity.colorDialogView.actionLabel2.setTextTint(ThemeColors.dividerLight);
                activity.colorDialog.applyBackground(ColorUtil.createBackground(ThemeColors.dialogWindowColor, true, true));
                ViewAnimator.applyRoundedBackground(activity.paletteDialogView.container, ThemeColors.dialogFill, 3, ThemeColors.dialogStroke, 10.0);
                activity.paletteDialogView.headerLabel.setTextTint(ThemeColors.dividerLight);
                activity.paletteDialogView.captionLabel1.setTextTint(ThemeColors.accentGrayText);
                // The palette dialog repeats the color dialog's mapping from labelColors index to
                // label. Both lists must change together to keep matching text colors.
                activity.paletteDialogView.colorLabel1.setTextTint(ColorUtil.textColorFor(ThemeColors.labelColors[0]));
                activity.paletteDialogView.colorLabel2.setTextTint(ColorUtil.textColorFor(ThemeColors.labelColors[1]));
                activity.paletteDialogView.colorLabel3.setTextTint(ColorUtil.textColorFor(ThemeColors.labelColors[2]));
                activity.paletteDialogView.colorLabel4.setTextTint(ColorUtil.textColorFor(ThemeColors.labelColors[3]));
                activity.paletteDialogView.colorLabel5.setTextTint(ColorUtil.textColorFor(ThemeColors.labelColors[4]));
                activity.paletteDialogView.colorLabel6.setTextTint(ColorUtil.textColorFor(ThemeColors.labelColors[5]));
                activity.paletteDialogView.colorLabel7.setTextTint(ColorUtil.textColorFor(ThemeColors.labelColors[6]));
                activity.paletteDialogView.colorLabel8.setTextTint(ColorUtil.textColorFor(ThemeColors.labelColors[7]));
                activity.paletteDialogView.captionLabel3.setTextTint(ThemeColors.accentGrayText);
                activity.paletteDialogView.captionLabel2.setTextTint(ThemeColors.accentGrayText);
                activity.paletteDialogView.colorInput1.setTextTint(ThemeColors.dividerLight);
                activity.paletteDialogView.colorInput1.setHintTint(ThemeColors.accentGrayText);
                activity.paletteDialogView.colorInput2.setTextTint(ThemeColors.dividerLight);
                activity.paletteDialogView.colorInput2.setHintTint(ThemeColors.accentGrayText);
                activity.paletteDialogView.colorInput3.setTextTint(ThemeColors.dividerLight);
                activity.paletteDialogView.colorInput3.setHintTint(ThemeColors.accentGrayText);
                activity.paletteDialogView.colorInput4.setTextTint(ThemeColors.dividerLight);
                activity.paletteDialogView.colorInput4.setHintTint(ThemeColors.accentGrayText);
                activity.paletteDialogView.colorInput5.setTextTint(ThemeColors.dividerLight);
                activity.paletteDialogView.colorInput5.setHintTint(ThemeColors.accentGrayText);
                activity.paletteDialogView.colorInput6.setTextTint(ThemeColors.dividerLight);
                activity.paletteDialogView.colorInput6.setHintTint(ThemeColors.accentGrayText);
                activity.paletteDialogView.colorInput7.setTextTint(ThemeColors.dividerLight);
                activity.paletteDialogView.colorInput7.setHintTint(ThemeColors.accentGrayText);
                activity.paletteDialogView.colorInput8.setTextTint(ThemeColors.dividerLight);
                activity.paletteDialogView.colorInput8.setHintTint(ThemeColors.accentGrayText);
                activity.paletteDialogView.actionLabel1.setTextTint(ThemeColors.dividerLight);
                activity.paletteDialogView.actionLabel2.setTextTint(ThemeColors.dividerLight);
                activity.paletteDialog.applyBackground(ColorUtil.createBackground(ThemeColors.dialogWindowColor, true, true));
                ViewAnimator.applyRoundedBackground(activity.previewDialogView.container, ThemeColors.dialogFill, 4, ThemeColors.dialogStroke, 0.0);
                ViewAnimator.applyRoundedBackground(activity.previewDialogView.frame, 0, 2, ThemeColors.borderGray, 5.0);
                activity.previewDialogView.headerLabel.setTextTint(ThemeColors.dividerLight);
                activity.previewDialogView.captionLabel.setTextTint(ThemeColors.accentGrayText);
                activity.previewDialog.applyBackground(ColorUtil.createBackground(ThemeColors.dialogWindowColor, true, true));
                ViewAnimator.applyRoundedBackground(activity.inputDialogView.container, ThemeColors.dialogFill, 3, ThemeColors.dialogStroke, 20.0);
                ViewAnimator.applyRoundedBackground(activity.inputDialogView.optionButton1, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.inputDialogView.optionButton2, 0, 2, ThemeColors.textMuted, 10.0);
                activity.inputDialogView.headerLabel.setTextTint(ThemeColors.dividerLight);
                activity.inputDialogView.detailLabel1.setTextTint(ThemeColors.dimText);
                activity.inputDialogView.detailLabel2.setTextTint(ThemeColors.dimText);
                activity.inputDialogView.textInput.setTextTint(ThemeColors.dividerLight);
                activity.inputDialogView.textInput.setHintTint(ThemeColors.accentGrayText);
                activity.inputDialogView.optionButton1.setTextTint(ThemeColors.dividerLight);
                activity.inputDialogView.optionButton2.setTextTint(ThemeColors.dividerLight);
                activity.inputDialog.applyBackground(ColorUtil.createBackground(ThemeColors.dialogWindowColor, true, true));
                ViewAnimator.applyRoundedBackground(activity.amountDialogView.container, ThemeColors.dialogFill, 3, ThemeColors.dialogStroke, 20.0);
                ViewAnimator.applyRoundedBackground(activity.amountDialogView.optionButton1, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.amountDialogView.optionButton2, 0, 2, ThemeColors.textMuted, 10.0);
                activity.amountDialogView.headerLabel.setTextTint(ThemeColors.dividerLight);
                activity.amountDialogView.detailLabel1.setTextTint(ThemeColors.dimText);
                activity.amountDialogView.detailLabel2.setTextTint(ThemeColors.dimText);
                activity.amountDialogView.textInput.setTextTint(ThemeColors.dividerLight);
                activity.amountDialogView.textInput.setHintTint(ThemeColors.accentGrayText);
                activity.amountDialogView.optionButton1.setTextTint(ThemeColors.dividerLight);
                activity.amountDialogView.optionButton2.setTextTint(ThemeColors.dividerLight);
                activity.amountDialog.applyBackground(ColorUtil.createBackground(ThemeColors.dialogWindowColor, true, true));
                ViewAnimator.applyRoundedBackground(activity.commentDialogView.container, ThemeColors.dialogFill, 3, ThemeColors.dialogStroke, 20.0);
                ViewAnimator.applyRoundedBackground(activity.commentDialogView.optionButton1, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.commentDialogView.optionButton2, 0, 2, ThemeColors.textMuted, 10.0);
                activity.commentDialogView.headerLabel.setTextTint(ThemeColors.dividerLight);
                activity.commentDialogView.detailLabel1.setTextTint(ThemeColors.dimText);
                activity.commentDialogView.detailLabel2.setTextTint(ThemeColors.dimText);
                activity.commentDialogView.textInput.setTextTint(ThemeColors.dividerLight);
                activity.commentDialogView.textInput.setHintTint(ThemeColors.accentGrayText);
                activity.commentDialogView.optionButton1.setTextTint(ThemeColors.dividerLight);
                activity.commentDialogView.optionButton2.setTextTint(ThemeColors.dividerLight);
                activity.commentDialog.applyBackground(ColorUtil.createBackground(ThemeColors.dialogWindowColor, true, true));
                ViewAnimator.applyRoundedBackground(activity.valueDialogView.container, ThemeColors.dialogFill, 4, ThemeColors.dialogStroke, 10.0);
                ViewAnimator.applyRoundedBackground(activity.valueDialogView.optionButton2, 0, 2, ThemeColors.textMuted, 10.0);
                ViewAnimator.applyRoundedBackground(activity.valueDialogView.optionButton1, 0, 2, ThemeColors.textMuted, 10.0);
                // The value fields use a corner value of 0.0 and a dimText stroke, unlike the
                // rounded option buttons above them.
                ViewAnimator.applyRoundedBackground(activity.valueDialogView.valueField1, 0, 2, ThemeColors.dimText, 0.0);
                ViewAnimator.applyRoundedBackground(activity.valueDialogView.valueField2, 0, 2, ThemeColors.dimText, 0.0);
                ViewAnimator.applyRoundedBackground(activity.valueDialogView.valueField3, 0, 2, ThemeColors.dimText, 0.0);
                activity.valueDialogView.headerLabel.setTextTint(ThemeColors.dividerLight);
                activity.valueDialogView.captionLabel.setTextTint(ThemeColors.accentGrayText);
                activity.valueDialogView.valueField1.setTextTint(ThemeColors.dimText);
                activity.valueDialogView.valueField2.setTextTint(ThemeColors.dimText);
                activity.valueDialogView.valueField3.setTextTint(ThemeColors.dimText);
                activity.valueDialogView.optionButton2.setTextTint(ThemeColors.dividerLight);
                activity.valueDialogView.optionButton1.setTextTint(ThemeColors.dividerLight);
                activity.valueDialog.applyBackground(ColorUtil.createBackground(ThemeColors.dialogWindowColor, true, true));
            }
        }).start();
    }

}
