/*
 * Builds in code the whole widget tree of a three-page equipment screen: a stats-and-slots page,
 * an equipment specialization page and a suit page, stacked in one scrolling column above a row of
 * three tab labels. Every widget is a public field, and all of them are assigned only in onInit,
 * so any code that fills in values or attaches click handlers works through these fields after
 * onInit has run. onInit first constructs every widget, then walks the tree top-down, attaching
 * each child to its parent and setting size, margin, weight, text and color. The texts set here
 * are initial values; nothing in this class changes them later or reacts to clicks.
 */
package com.sylevel.battle;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import app.ui.widget.ButtonView;
import app.ui.widget.ClickImageView;
import app.ui.widget.ClickLinearLayout;
import app.ui.widget.ClickRelativeLayout;
import app.ui.widget.ContainerLayout;
import app.ui.widget.GridContainer;
import app.ui.widget.ScrollLayout;
import app.ui.widget.BoxComponent;
import app.ui.widget.TextWidget;
import app.ui.widget.ItemViewHolder;

/**
 * Exposes every widget of the screen as a public field so that callers can write texts, swap
 * images and attach listeners directly. Each field stays null until onInit assigns it, so reading
 * any of them earlier fails.
 */
public class EquipmentPanel extends ItemViewHolder {

  

   /**
    * Only forwards the context to the base class. No widget exists when this returns, because all
    * fields are created in onInit.
    */
   public EquipmentPanel(Context context) {
      super(context);
   }
   
   /**
    * Root of the tree, handed to setLayout at the start of onInit; it fills its parent and paints
    * black behind all three pages.
    */
   public ClickRelativeLayout rootLayout;
   /**
    * topPanel is the vertical column under the root that holds the page area followed by the tab
    * row; suitPanel is the third page and is added to mainColumn after setPanel.
    */
   public ContainerLayout topPanel,//顶部
               suitPanel;
   /**
    * A two-unit-high text with empty content and a background color, used as a horizontal divider
    * below the equipment slots; spacerTextB does the same below the combat attributes.
    */
   public TextWidget spacerTextA;
   /**
    * Scrolling host for the three pages, which are added in this order: scrollPane (stats),
    * setPanel (specialization), suitPanel (suit).
    */
   public ScrollLayout mainColumn;
   /**
    * Wraps statsSection and is the only page hidden in onInit; setPanel and suitPanel are left
    * visible there.
    */
   public BoxComponent scrollPane;
   /**
    * statsSection is the vertical column that holds every row of the stats page; powerRow is its
    * first row, holding the power text and the one-click equip button.
    */
   public ContainerLayout statsSection,
               powerRow;
   /**
    * powerText shows the character power line; attrDescText is the small multi-line explanation
    * placed last in statsSection.
    */
   public TextWidget powerText,
               attrDescText;
   public ButtonView quickEquipButton;
   /**
    * Three rows of two slots: equipRow holds slot columns A and B, equipRow2 holds C and D, and
    * equipRow3 holds E and F. Despite the names, each slot column is a horizontal pair of icon and
    * label.
    */
   public ContainerLayout equipRow,
               equipRow2,
               equipRow3,
               slotColumnA,
               slotColumnB,
               slotColumnC,
               slotColumnD,
               slotColumnE,
               slotColumnF;
   /**
    * Slots A to F each pair a 30 by 30 icon with a 30-high label button beside it; each label
    * starts with the not-equipped text and a light background.
    */
   public ClickImageView slotIconA;
   public ButtonView slotLabelA;
   public ClickImageView slotIconB;
   public ButtonView slotLabelB;
   public ClickImageView slotIconC;
   public ButtonView slotLabelC;
   public ClickImageView slotIconD;
   public ButtonView slotLabelD;
   public ClickImageView slotIconE;
   public ButtonView slotLabelE;
   public ClickImageView slotIconF;
   public ButtonView slotLabelF;
   public TextWidget combatAttrTitle;
   /**
    * Two equal-weight texts side by side that both start as the no-attribute text; only the left
    * one is bold.
    */
   public ContainerLayout attrRowA;
   public TextWidget noAttrTextA;
   public TextWidget noAttrTextB;
   public TextWidget spacerTextB;
   public ContainerLayout attrRowB;
   /**
    * talentPointText shows the unspent talent point count; the four buttons next to it carry the
    * step labels x1, x10, x100 and all.
    */
   public TextWidget talentPointText;
   public ButtonView talentX1Button,
               talentX10Button,
               talentX100Button,
               talentAllButton;
   /**
    * constitutionRow splits into two weighted halves: constitutionColumn on the left and
    * toughnessRow on the right. strengthRow below repeats the pattern with strengthColumn and
    * intelligenceRow.
    */
   public ContainerLayout constitutionRow;
   public ContainerLayout constitutionColumn;
   public TextWidget toughnessText,
               strengthText,
               intelligenceText,
               constitutionText;
   /**
    * 16 by 16 buttons with empty text whose only content is a background drawable, each placed at
    * the end of its attribute's half row.
    */
   public ButtonView constitutionIcon,
               toughnessIcon,
               strengthIcon,
               intelligenceIcon;
   public ContainerLayout toughnessRow,
               strengthRow,
               strengthColumn,
               intelligenceRow;
   /**
    * Row under the attribute grid with the reset talents button and the view all bonuses button;
    * no width is set for the row itself.
    */
   public ContainerLayout talentButtonRow;
   public ButtonView resetTalentButton,
               viewAllBonusButton;
   public TextWidget setTitleText;
   /**
    * setPanel is the vertical specialization page; setRowA splits it into two weighted columns,
    * setColumnA (helmet, weapon, necklace) on the left and setRowB on the right.
    */
   public ContainerLayout setPanel,
               setRowA,
               setColumnA;
   /**
    * Each of the three set slot rows in setColumnA is a 40-high horizontal strip: a 40 by 40
    * tinted icon, a one-unit-wide vertical divider text, then a level text that fills the rest.
    */
   public ClickLinearLayout setSlotRow1;
   public ClickImageView setIcon1;
   public TextWidget setSpacer1;
   public ButtonView helmetLevelText;
   public ClickLinearLayout setSlotRow2;
   public ClickImageView setIcon2;
   public TextWidget setSpacer2;
   public ButtonView weaponLevelText;
   public ClickLinearLayout setSlotRow3;
   public ClickImageView setIcon3;
   public TextWidget setSpacer3;
   public ButtonView necklaceLevelText;
   /**
    * Despite its name, setRowB is made vertical in onInit and serves as the right column of
    * setRowA, holding the armor, ring and boots strips.
    */
   public ContainerLayout setRowB;
   /**
    * Despite their names, these are horizontal 40-high strips laid out like the left column's
    * rows: icon, divider, level text.
    */
   public ClickLinearLayout armorColumn,
               ringColumn,
               bootsColumn;
   public ClickImageView armorIcon,
               ringIcon,
               bootsIcon;
   public ButtonView armorLevelText,
                ringLevelText,
                bootsLevelText;
   /**
    * The three spacers are the vertical dividers of the right-column strips; the remaining texts
    * are the fixed captions placed under the slot columns of setPanel and under the suit art of
    * suitPanel.
    */
   public TextWidget armorSpacer,
                ringSpacer,
                bootsSpacer,
                setBonusText,
                setDescText,
                setTotalsText,
                suitInactiveText,
                suitBonusText,
                suitRequirementText;
   /**
    * A 240-high layered area at the top of the suit page; its image children and the slot row are
    * stacked in the order they are added.
    */
   public ClickRelativeLayout suitContent;
   public ClickImageView suitHeroImage,
               suitFrameImage,
               suitBackgroundImage;
   /**
    * suitSlotRow lays out three parts side by side: suitSlotColumn (labels aligned toward the
    * grid), suitSlotGrid (icons) and suitRowB (labels on the far side).
    */
   public ContainerLayout suitSlotRow;
   public ContainerLayout suitSlotColumn;
   public ButtonView suitSlotTextA,
               suitSlotTextB,
               suitSlotTextC;
   /**
    * Two-column, three-row grid that holds exactly the six suit slot icons, A to F.
    */
   public GridContainer suitSlotGrid;
   public ClickImageView suitSlotIconA,
               suitSlotIconB,
               suitSlotIconC,
               suitSlotIconD,
               suitSlotIconE,
               suitSlotIconF;
   /**
    * Right-hand label column of the suit slot row, mirroring suitSlotColumn but left-aligned.
    */
   public ContainerLayout suitRowB;
   public ButtonView suitRowTextA,
               suitRowTextB,
               suitRowTextC;
   /**
    * Bottom bar of three fixed-width tab labels for the three pages; no click handling is attached
    * in this class.
    */
   public ContainerLayout tabRow;
   public ButtonView equipTabText,
               setTabText,
               suitTabText;

   /**
    * Creates every widget with the inherited context, then builds the tree from the root down:
    * root, topPanel, mainColumn with its three pages, and finally tabRow. A child is configured
    * right after it is attached, and the per-child margin and weight calls go through the parent
    * after addComponent has made it a child. Calling this a second time would replace every field
    * with fresh widgets.
    */
   @Override
   public void onInit() {
      
      //创建底层
      setLayout(rootLayout = new ClickRelativeLayout(context));
      //创建顶部
      topPanel = new ContainerLayout(context);
      //滚动区域
      mainColumn = new ScrollLayout(context);
      // From here to the tab labels, widgets are only constructed; nothing is attached or styled
      // until the block that starts by sizing rootLayout.
      scrollPane = new BoxComponent(context);
      statsSection = new ContainerLayout(context);
      powerRow=new ContainerLayout(context);
      powerText=new TextWidget(context);
      quickEquipButton=new ButtonView(context);
      
      equipRow=new ContainerLayout(context);
      slotColumnA=new ContainerLayout(context);
      slotIconA=new ClickImageView(context);
      slotLabelA=new ButtonView(context);
      slotColumnB=new ContainerLayout(context);
      slotIconB=new ClickImageView(context);
      slotLabelB=new ButtonView(context);
      
      equipRow2=new ContainerLayout(context);
      slotColumnC=new ContainerLayout(context);
      slotIconC=new ClickImageView(context);
      slotLabelC=new ButtonView(context);
      slotColumnD=new ContainerLayout(context);
      slotIconD=new ClickImageView(context);
      slotLabelD=new ButtonView(context);
      
      equipRow3=new ContainerLayout(context);
      slotColumnE=new ContainerLayout(context);
      slotIconE=new ClickImageView(context);
      slotLabelE=new ButtonView(context);
      slotColumnF=new ContainerLayout(context);
      slotIconF=new ClickImageView(context);
      slotLabelF=new ButtonView(context);
      
      spacerTextA=new TextWidget(context);
      combatAttrTitle=new TextWidget(context);
      attrRowA=new ContainerLayout(context);
      noAttrTextA=new TextWidget(context);
      noAttrTextB=new TextWidget(context);
      spacerTextB=new TextWidget(context);
      
      attrRowB =new ContainerLayout(context);
      talentPointText=new TextWidget(context);
      talentX1Button=new ButtonView(context);
      talentX10Button=new ButtonView(context);
      talentX100Button=new ButtonView(context);
      talentAllButton=new ButtonView(context);
      
      constitutionRow=new ContainerLayout(context);
      constitutionColumn=new ContainerLayout(context);
      constitutionText=new TextWidget(context);
      constitutionIcon=new ButtonView(context);
      toughnessRow=new ContainerLayout(context);
      toughnessText=new TextWidget(context);
      toughnessIcon=new ButtonView(context);
      strengthRow=new ContainerLayout(context);
      strengthColumn=new ContainerLayout(context);
      strengthText=new TextWidget(context);
      strengthIcon=new ButtonView(context);
      intelligenceRow=new ContainerLayout(context);
      intelligenceText=new TextWidget(context);
      intelligenceIcon=new ButtonView(context);
      talentButtonRow=new ContainerLayout(context);
      resetTalentButton=new ButtonView(context);
      viewAllBonusButton=new ButtonView(context);
      attrDescText=new TextWidget(context);
      
      setPanel=new ContainerLayout(context);
      setTitleText=new TextWidget(context);
      
      setRowA=new ContainerLayout(context);
      setColumnA=new ContainerLayout(context);
      setSlotRow1=new ClickLinearLayout(context);
      setIcon1=new ClickImageView(context);
      setSpacer1=new TextWidget(context);
      helmetLevelText=new ButtonView(context);
      setSlotRow2=new ClickLinearLayout(context);
      setIcon2=new ClickImageView(context);
      setSpacer2=new TextWidget(context);
      weaponLevelText=new ButtonView(context);
      setSlotRow3=new ClickLinearLayout(context);
      setIcon3=new ClickImageView(context);
      setSpacer3=new TextWidget(context);
      necklaceLevelText=new ButtonView(context);
      
      setRowB=new ContainerLayout(context);
      armorColumn=new ClickLinearLayout(context);
      armorIcon=new ClickImageView(context);
      armorSpacer=new TextWidget(context);
      armorLevelText=new ButtonView(context);
      
      ringColumn=new ClickLinearLayout(context);
      ringIcon=new ClickImageView(context);
      ringSpacer=new TextWidget(context);
      ringLevelText=new ButtonView(context);
      
      bootsColumn=new ClickLinearLayout(context);
      bootsIcon=new ClickImageView(context);
      bootsSpacer=new TextWidget(context);
      bootsLevelText=new ButtonView(context);
      
      setBonusText=new TextWidget(context);
      setDescText=new TextWidget(context);
      setTotalsText=new TextWidget(context);
      
      suitPanel=new ContainerLayout(context);
      suitContent=new ClickRelativeLayout(context);
      suitHeroImage=new ClickImageView(context);
      suitFrameImage=new ClickImageView(context);
      suitBackgroundImage=new ClickImageView(context);
      suitSlotRow=new ContainerLayout(context);
      suitSlotColumn=new ContainerLayout(context);
      suitSlotTextA=new ButtonView(context);
      suitSlotTextB=new ButtonView(context);
      suitSlotTextC=new ButtonView(context);
      suitSlotGrid=new GridContainer(context);
      suitSlotIconA=new ClickImageView(context);
      suitSlotIconB=new ClickImageView(context);
      suitSlotIconC=new ClickImageView(context);
      suitSlotIconD=new ClickImageView(context);
      suitSlotIconE=new ClickImageView(context);
      suitSlotIconF=new ClickImageView(context);
      suitRowB=new ContainerLayout(context);
      suitRowTextA=new ButtonView(context);
      suitRowTextB=new ButtonView(context);
      suitRowTextC=new ButtonView(context);
      suitInactiveText=new TextWidget(context);
      suitBonusText=new TextWidget(context);
      suitRequirementText=new TextWidget(context);
      
      tabRow=new ContainerLayout(context);
      equipTabText=new ButtonView(context);
      setTabText=new ButtonView(context);
      suitTabText=new ButtonView(context);
      //底层
      rootLayout.setLayoutWidth(-1);
      rootLayout.setLayoutHeight(-1);
      rootLayout.setBackgroundColor(Color.BLACK);
      //顶部
      rootLayout.addComponent(topPanel);
      topPanel.setLayoutWidth(-1);
      topPanel.setLayoutHeight(-1);
      topPanel.setVertical(true);
      // 滚动区域
      topPanel.addComponent(mainColumn);
      mainColumn.setLayoutWidth(-1);
      mainColumn.setLayoutHeight(-1);
      // mainColumn carries the only weight in topPanel, so it takes the height left after tabRow's
      // fixed 28 units and its 8-unit top margin; without it the tab row could be pushed off
      // screen.
      topPanel.setChildWeight(mainColumn, 1);
      mainColumn.addComponent(scrollPane);
      scrollPane.setLayoutWidth(-1);
      scrollPane.setLayoutHeight(-1);
      // Only the stats page starts hidden. Showing or hiding pages for the tabs has to go through
      // the public fields, because no listener here does it.
      scrollPane.setVisible(false);
      scrollPane.addComponent(statsSection);
      statsSection.setLayoutWidth(-1);
      statsSection.setVertical(true);
      // Zero padding and a zero top margin for the first row keep the power line flush with the
      // top of the scroll area.
      statsSection.setPadding(0);
      statsSection.addComponent(powerRow);
      powerRow.setLayoutWidth(-1);
      statsSection.setTopMargin(powerRow, 0);
      powerRow.setGravity(Gravity.CENTER_VERTICAL);
      powerRow.addComponent(powerText);
      powerText.setText("人物战力：3500");
      powerText.setBold(true);
      powerText.setTextSize(15);
      powerText.setTextColor(-10526881);
      powerText.setLayoutWidth(-1);
      // powerText has weight 1 and the button is fixed at 56 by 20, so the text takes whatever
      // width is left and keeps the button at the right end of the row.
      powerRow.setChildWeight(powerText, 1);
      powerRow.addComponent(quickEquipButton);
      quickEquipButton.setText("一键装备");
      quickEquipButton.setBold(true);
      quickEquipButton.setTextSize(10);
      quickEquipButton.setTextColor(-8553091);
      quickEquipButton.setWidth(56);
      quickEquipButton.setGravity(Gravity.CENTER);
      quickEquipButton.setHeight(20);
      quickEquipButton.setBackgroundColor(-3348286);
      
      statsSection.addComponent(equipRow);
      equipRow.setLayoutWidth(-1);
      // Spacing between the slot rows is 10 above the first row and 6 above each later one, which
      // matches the 6-unit horizontal gap between the two slots in a row.
      statsSection.setTopMargin(equipRow, 10);
     equipRow.addComponent(slotColumnA);
     slotColumnA.setLayoutWidth(-1);
     slotColumnA.setGravity(Gravity.CENTER);
     equipRow.setChildWeight(slotColumnA, 1);
     // Both slot columns have weight 1, and only the left one has a margin, 6 on its right (the
     // right column gets 0 on its left). The gap between them is therefore 6, and the two columns
     // share the rest of the row evenly.
     equipRow.setRightMargin(slotColumnA, 6);
     slotColumnA.addComponent(slotIconA);
      slotIconA.setWidth(30);
      slotIconA.setHeight(30);
      slotIconA.setImageResource(R.drawable.slot_icon_a);
      slotIconA.setScaleType(0);
      slotIconA.setPadding(2);
     // The label is added after the icon so that it sits to the icon's right, with a 4-unit left
     // margin. Its full width fills whatever the slot column has left after the 30-wide icon.
     slotColumnA.addComponent(slotLabelA);
      slotLabelA.setHeight(30);
     slotLabelA.setLayoutWidth(-1);
      slotLabelA.setBackgroundColor(-789517);
     slotColumnA.setLeftMargin(slotLabelA, 4);
     // The label starts with the not-equipped text; the same text is used for all six slots and
     // for the six suit labels further down.
     slotLabelA.setText("未装备");
      slotLabelA.setTextSize(13);
      slotLabelA.setTextColor(-6184543);
      equipRow.addComponent(slotColumnB);
      slotColumnB.setLayoutWidth(-1);
      slotColumnB.setGravity(Gravity.CENTER);
      equipRow.setChildWeight(slotColumnB, 1);
      equipRow.setLeftMargin(slotColumnB, 0);
      slotColumnB.addComponent(slotIconB);
      slotIconB.setWidth(30);
      slotIconB.setHeight(30);
      slotIconB.setImageResource(R.drawable.slot_icon_b);
      slotIconB.setScaleType(0);
      slotIconB.setPadding(2);
     slotColumnB.addComponent(slotLabelB);
      slotLabelB.setHeight(30);
     slotLabelB.setLayoutWidth(-1);
      slotLabelB.setBackgroundColor(-789517);
     slotColumnB.setLeftMargin(slotLabelB, 4);
     slotLabelB.setText("未装备");
      slotLabelB.setTextSize(13);
      slotLabelB.setTextColor(-6184543);
      
      statsSection.addComponent(equipRow2);
      equipRow2.setLayoutWidth(-1);
      statsSection.setTopMargin(equipRow2, 6);
      equipRow2.addComponent(slotColumnC);
      slotColumnC.setLayoutWidth(-1);
      slotColumnC.setGravity(Gravity.CENTER);
      equipRow2.setChildWeight(slotColumnC, 1);
      // The second row copies equipRow exactly: equal weights, a 6-unit right margin on the left
      // column and the same 30-high icon and label sizes. Only the drawable differs.
      equipRow2.setRightMargin(slotColumnC, 6);
      slotColumnC.addComponent(slotIconC);
      slotIconC.setWidth(30);
      slotIconC.setHeight(30);
      slotIconC.setImageResource(R.drawable.slot_icon_c);
      slotIconC.setScaleType(0);
      slotIconC.setPadding(2);
     slotColumnC.addComponent(slotLabelC);
      slotLabelC.setHeight(30);
     slotLabelC.setLayoutWidth(-1);
      slotLabelC.setBackgroundColor(-789517);
     slotColumnC.setLeftMargin(slotLabelC, 4);
     slotLabelC.setText("未装备");
      slotLabelC.setTextSize(13);
      slotLabelC.setTextColor(-6184543);
      equipRow2.addComponent(slotColumnD);
      slotColumnD.setLayoutWidth(-1);
      slotColumnD.setGravity(Gravity.CENTER);
      equipRow2.setChildWeight(slotColumnD, 1);
      equipRow2.setLeftMargin(slotColumnD, 0);
      slotColumnD.addComponent(slotIconD);
      slotIconD.setWidth(30);
      slotIconD.setHeight(30);
      slotIconD.setImageResource(R.drawable.slot_icon_d);
      slotIconD.setScaleType(0);
      slotIconD.setPadding(2);
     slotColumnD.addComponent(slotLabelD);
      slotLabelD.setHeight(30);
     slotLabelD.setLayoutWidth(-1);
      slotLabelD.setBackgroundColor(-789517);
     slotColumnD.setLeftMargin(slotLabelD, 4);
     slotLabelD.setText("未装备");
      slotLabelD.setTextSize(13);
      slotLabelD.setTextColor(-6184543);
      
      statsSection.addComponent(equipRow3);
      equipRow3.setLayoutWidth(-1);
      statsSection.setTopMargin(equipRow3, 6);
     equipRow3.addComponent(slotColumnE);
     slotColumnE.setLayoutWidth(-1);
     slotColumnE.setGravity(Gravity.CENTER);
     equipRow3.setChildWeight(slotColumnE, 1);
     // The third row repeats the same pattern with slots E and F, so all six slots line up in two
     // even columns.
     equipRow3.setRightMargin(slotColumnE, 6);
     slotColumnE.addComponent(slotIconE);
      slotIconE.setWidth(30);
      slotIconE.setHeight(30);
      slotIconE.setImageResource(R.drawable.slot_icon_e);
      slotIconE.setScaleType(0);
      slotIconE.setPadding(2);
     slotColumnE.addComponent(slotLabelE);
      slotLabelE.setHeight(30);
     slotLabelE.setLayoutWidth(-1);
      slotLabelE.setBackgroundColor(-789517);
     slotColumnE.setLeftMargin(slotLabelE, 4);
     slotLabelE.setText("未装备");
      slotLabelE.setTextSize(13);
      slotLabelE.setTextColor(-6184543);
      equipRow3.addComponent(slotColumnF);
      slotColumnF.setLayoutWidth(-1);
      slotColumnF.setGravity(Gravity.CENTER);
      equipRow3.setChildWeight(slotColumnF, 1);
      equipRow3.setLeftMargin(slotColumnF, 0);
      slotColumnF.addComponent(slotIconF);
      slotIconF.setWidth(30);
      slotIconF.setHeight(30);
      slotIconF.setImageResource(R.drawable.slot_icon_f);
      slotIconF.setScaleType(0);
      slotIconF.setPadding(2);
     slotColumnF.addComponent(slotLabelF);
      slotLabelF.setHeight(30);
     slotLabelF.setLayoutWidth(-1);
      slotLabelF.setBackgroundColor(-789517);
     slotColumnF.setLeftMargin(slotLabelF, 4);
     slotLabelF.setText("未装备");
      slotLabelF.setTextSize(13);
      slotLabelF.setTextColor(-6184543);
      
      // The divider is an empty text whose visible part is its background color over a 2-unit
      // height at full width, with 10 units above it.
      statsSection.addComponent(spacerTextA);
      spacerTextA.setLayoutWidth(-1);
      statsSection.setTopMargin(spacerTextA, 10);
      spacerTextA.setText("");
      spacerTextA.setBackgroundColor(-1381654);
      spacerTextA.setLayoutHeight(2);
      // The section title is added straight to statsSection without a width, so it takes its
      // text's size; the 10-unit top margin separates it from the divider.
      statsSection.addComponent(combatAttrTitle);
      statsSection.setTopMargin(combatAttrTitle, 10);
      combatAttrTitle.setText("战斗属性");
      combatAttrTitle.setBold(true);
      combatAttrTitle.setTextSize(14);
      combatAttrTitle.setTextColor(-12279492);
      
      statsSection.addComponent(attrRowA);
      attrRowA.setLayoutWidth(-1);
      statsSection.setTopMargin(attrRowA, 4);
      attrRowA.addComponent(noAttrTextA);
      noAttrTextA.setLayoutWidth(-1);
      attrRowA.setChildWeight(noAttrTextA, 1);
      // Both texts have weight 1 and full width, so each takes half the row. The left one is bold
      // and the right one is not.
      noAttrTextA.setText("无属性");
      noAttrTextA.setTextSize(13);
      noAttrTextA.setTextColor(-9342607);
      noAttrTextA.setBold(true);
      attrRowA.addComponent(noAttrTextB);
      noAttrTextB.setLayoutWidth(-1);
      attrRowA.setChildWeight(noAttrTextB, 1);
      noAttrTextB.setTextSize(13);
      noAttrTextB.setText("无属性");
      noAttrTextB.setTextColor(-9342607);
      statsSection.addComponent(spacerTextB);
      spacerTextB.setLayoutWidth(-1);
      statsSection.setTopMargin(spacerTextB, 10);
      spacerTextB.setText("");
      spacerTextB.setBackgroundColor(-1381654);
      spacerTextB.setLayoutHeight(2);
      
      // In attrRowB the point text has weight 1 and the four buttons have fixed widths (36, 36,
      // 36, 38), so the buttons sit at the right end. Their right margins of 4, 4, 4 and 0 leave
      // 4-unit gaps between them and none after the last.
      statsSection.addComponent(attrRowB);
      attrRowB.setLayoutWidth(-1);
      statsSection.setTopMargin(attrRowB, 10);
      attrRowB.setGravity(Gravity.CENTER_VERTICAL);
      attrRowB.addComponent(talentPointText);
      talentPointText.setText("天赋点：0");
      talentPointText.setBold(true);
      talentPointText.setTextSize(14);
      talentPointText.setTextColor(-12279492);
      talentPointText.setLayoutWidth(-1);
      attrRowB.setChildWeight(talentPointText, 1);
      attrRowB.addComponent(talentX1Button);
      // Each step button is 18 high with centered bold text. The label strings are the only thing
      // in this class that tells the four apart.
      talentX1Button.setText("x1");
      talentX1Button.setBold(true);
      talentX1Button.setTextSize(11);
      talentX1Button.setTextColor(-12500671);
      talentX1Button.setWidth(36);
      talentX1Button.setGravity(Gravity.CENTER);
      talentX1Button.setHeight(18);
      attrRowB.setRightMargin(talentX1Button, 4);
      talentX1Button.setBackgroundColor(-5919);
      attrRowB.addComponent(talentX10Button);
      talentX10Button.setText("x10");
      talentX10Button.setBold(true);
      talentX10Button.setTextSize(11);
      talentX10Button.setTextColor(-12500671);
      talentX10Button.setWidth(36);
      talentX10Button.setGravity(Gravity.CENTER);
      talentX10Button.setHeight(18);
      attrRowB.setRightMargin(talentX10Button, 4);
      
      attrRowB.addComponent(talentX100Button);
      talentX100Button.setText("x100");
      talentX100Button.setBold(true);
      talentX100Button.setTextSize(11);
      talentX100Button.setTextColor(-12500671);
      talentX100Button.setWidth(36);
      talentX100Button.setGravity(Gravity.CENTER);
      talentX100Button.setHeight(18);
      attrRowB.setRightMargin(talentX100Button, 4);
      // The all button is 2 units wider (38) and uses text size 10 instead of 11; its right margin
      // of 0 ends the row flush.
      attrRowB.addComponent(talentAllButton);
      talentAllButton.setText("全部");
      talentAllButton.setBold(true);
      talentAllButton.setTextSize(10);
      talentAllButton.setTextColor(-12500671);
      talentAllButton.setWidth(38);
      talentAllButton.setGravity(Gravity.CENTER);
      talentAllButton.setHeight(18);
      attrRowB.setRightMargin(talentAllButton, 0);
      
      // Each half of constitutionRow has weight 1. Inside each half the text also has weight 1, so
      // it pushes its 16 by 16 icon to the right end of that half.
      statsSection.addComponent(constitutionRow);
      constitutionRow.setLayoutWidth(-1);
      statsSection.setTopMargin(constitutionRow, 4);
      constitutionRow.addComponent(constitutionColumn);
      constitutionColumn.setLayoutWidth(-1);
      constitutionRow.setChildWeight(constitutionColumn, 1);
      constitutionColumn.setGravity(Gravity.CENTER_VERTICAL);
      constitutionColumn.addComponent(constitutionText);
      constitutionText.setLayoutWidth(-1);
      constitutionColumn.setChildWeight(constitutionText, 1);
      constitutionText.setTextColor(-9342607);
      constitutionText.setTextSize(13);
      constitutionText.setBold(true);
      constitutionText.setText("体质：0");
      constitutionColumn.addComponent(constitutionIcon);
      constitutionIcon.setWidth(16);
      constitutionIcon.setHeight(16);
      constitutionIcon.setText("");
      constitutionIcon.setBackgroundResource(R.drawable.constitution_icon);
      // Only the left-half icons get a 10-unit right margin, which keeps the constitution icon
      // from touching the toughness text. toughnessIcon ends the row, so it has no margin.
      constitutionColumn.setRightMargin(constitutionIcon, 10);
      constitutionRow.addComponent(toughnessRow);
      toughnessRow.setLayoutWidth(-1);
      constitutionRow.setChildWeight(toughnessRow, 1);
      toughnessRow.setGravity(Gravity.CENTER_VERTICAL);
      toughnessRow.addComponent(toughnessText);
      toughnessText.setLayoutWidth(-1);
      toughnessRow.setChildWeight(toughnessText, 1);
      toughnessText.setTextColor(-9342607);
      toughnessText.setTextSize(13);
      toughnessText.setBold(true);
      toughnessText.setText("韧性：0");
      toughnessRow.addComponent(toughnessIcon);
      toughnessIcon.setWidth(16);
      toughnessIcon.setHeight(16);
      toughnessIcon.setText("");
      toughnessIcon.setBackgroundResource(R.drawable.toughness_icon);
      // strengthRow repeats the constitution row layout with strength on the left and intelligence
      // on the right, 4 units below it.
      statsSection.addComponent(strengthRow);
      strengthRow.setLayoutWidth(-1);
      statsSection.setTopMargin(strengthRow, 4);
      strengthRow.addComponent(strengthColumn);
      strengthColumn.setLayoutWidth(-1);
      strengthRow.setChildWeight(strengthColumn, 1);
      strengthColumn.setGravity(Gravity.CENTER_VERTICAL);
      strengthColumn.addComponent(strengthText);
      strengthText.setLayoutWidth(-1);
      strengthColumn.setChildWeight(strengthText, 1);
      strengthText.setTextColor(-9342607);
      strengthText.setTextSize(13);
      strengthText.setBold(true);
      strengthText.setText("力量：0");
      strengthColumn.addComponent(strengthIcon);
      strengthIcon.setWidth(16);
      strengthIcon.setHeight(16);
      strengthIcon.setText("");
      strengthIcon.setBackgroundResource(R.drawable.strength_icon);
      strengthColumn.setRightMargin(strengthIcon, 10);
      strengthRow.addComponent(intelligenceRow);
      intelligenceRow.setLayoutWidth(-1);
      strengthRow.setChildWeight(intelligenceRow, 1);
      intelligenceRow.setGravity(Gravity.CENTER_VERTICAL);
      intelligenceRow.addComponent(intelligenceText);
      intelligenceText.setLayoutWidth(-1);
      intelligenceRow.setChildWeight(intelligenceText, 1);
      intelligenceText.setTextColor(-9342607);
      intelligenceText.setTextSize(13);
      intelligenceText.setBold(true);
      intelligenceText.setText("智力：0");
      intelligenceRow.addComponent(intelligenceIcon);
      intelligenceIcon.setWidth(16);
      intelligenceIcon.setHeight(16);
      intelligenceIcon.setText("");
      intelligenceIcon.setBackgroundResource(R.drawable.intelligence_icon);
      // The two talent buttons sit at the row start in add order, 48 and 66 wide and 20 high, with
      // a 6-unit gap before the view-all button.
      statsSection.addComponent(talentButtonRow);
      statsSection.setTopMargin(talentButtonRow, 8);
      talentButtonRow.addComponent(resetTalentButton);
      resetTalentButton.setText("重置天赋");
      resetTalentButton.setBold(true);
      resetTalentButton.setTextSize(9);
      resetTalentButton.setTextColor(-12500671);
      resetTalentButton.setWidth(48);
      resetTalentButton.setGravity(Gravity.CENTER);
      resetTalentButton.setHeight(20);
      talentButtonRow.addComponent(viewAllBonusButton);
      viewAllBonusButton.setText("查看全部加成");
      viewAllBonusButton.setBold(true);
      viewAllBonusButton.setTextSize(9);
      viewAllBonusButton.setTextColor(-12500671);
      viewAllBonusButton.setWidth(66);
      viewAllBonusButton.setGravity(Gravity.CENTER);
      viewAllBonusButton.setHeight(20);
      talentButtonRow.setLeftMargin(viewAllBonusButton, 6);
      statsSection.addComponent(attrDescText);
      attrDescText.setTextSize(10);
      attrDescText.setTextColor(-5987164);
      // The conversion rates are fixed display text and nothing here applies them. By the text, 3
      // constitution would read as 30 health and 4 strength as 20 attack.
      attrDescText.setText("属性说明\n升级获得天赋点，所有天赋可灵活分配！\n1体质=10生命 1韧性=5防御 1力量=5攻击 1智力=2穿透");
      statsSection.setTopMargin(attrDescText, 8);
      
      //创建专精面板
      mainColumn.addComponent(setPanel);
      setPanel.setLayoutWidth(-1);
      setPanel.setLayoutHeight(-1);
      setPanel.setBackgroundColor(Color.BLACK);
      setPanel.setVertical(true);
      setPanel.setClickable(false);
     setPanel.addComponent(setTitleText);
      setTitleText.setText("装备专精");
      setTitleText.setBold(true);
      setTitleText.setTextSize(13);
      setTitleText.setTextColor(-3552823);
      setTitleText.setGravity(Gravity.CENTER);
      // The title uses a drawable background at a fixed 24-unit height, and its text is centered
      // within it.
      setTitleText.setBackgroundResource(R.drawable.set_title_icon);
      setTitleText.setHeight(24);
      setPanel.addComponent(setRowA);
      setRowA.setLayoutWidth(-1);
      setPanel.setTopMargin(setRowA, 10);
      setRowA.addComponent(setColumnA);
      setColumnA.setLayoutWidth(-1);
      setRowA.setChildWeight(setColumnA, 1);
      setColumnA.setVertical(true);
      // Both columns have weight 1, and the margins are 4 on setColumnA's right and 4 on setRowB's
      // left, so the two columns are equal with an 8-unit gap between them.
      setRowA.setRightMargin(setColumnA, 4);
      setColumnA.addComponent(setSlotRow1);
      setSlotRow1.setLayoutWidth(-1);
      // The strip is 40 high to match the 40 by 40 icon; the 4-unit icon padding shrinks the drawn
      // image to 32 by 32.
      setSlotRow1.setHeight(40);
      setSlotRow1.setGravity(Gravity.CENTER_VERTICAL);
      setSlotRow1.addComponent(setIcon1);
      setIcon1.setImageResource(R.drawable.helmet_set_icon);
      setIcon1.setWidth(40);
      setIcon1.setHeight(40);
      setIcon1.setPadding(4);
      // Every specialization icon gets the same color filter, so the six icons share one tint
      // whatever colors their drawables have.
      setIcon1.setColorFilter(-9342607);
      setSlotRow1.addComponent(setSpacer1);
      // The divider is a one-unit-wide text that stretches to the strip's full height and shows
      // only its background color.
      setSpacer1.setWidth(1);
      setSpacer1.setLayoutHeight(-1);
      setSpacer1.setBackgroundColor(-8553091);
      setSlotRow1.addComponent(helmetLevelText);
      helmetLevelText.setText("头冠0级");
      helmetLevelText.setBold(true);
      helmetLevelText.setTextSize(13);
      helmetLevelText.setTextColor(-12717960);
      helmetLevelText.setLayoutWidth(-1);
      helmetLevelText.setLayoutHeight(-1);
      helmetLevelText.setGravity(Gravity.CENTER_VERTICAL);
      // The level text fills the remaining width and height of the strip, with its text vertically
      // centered and a 10-unit left padding away from the divider.
      helmetLevelText.setPaddingLeft(10);
      setColumnA.addComponent(setSlotRow2);
      setSlotRow2.setLayoutWidth(-1);
      setSlotRow2.setHeight(40);
      setSlotRow2.setGravity(Gravity.CENTER_VERTICAL);
      // Only the second and third strips get an 8-unit top margin, so the first strip starts flush
      // with the top of the column.
      setColumnA.setTopMargin(setSlotRow2, 8);
      setSlotRow2.addComponent(setIcon2);
      setIcon2.setImageResource(R.drawable.weapon_set_icon);
      setIcon2.setWidth(40);
      setIcon2.setHeight(40);
      setIcon2.setPadding(4);
      setIcon2.setColorFilter(-9342607);
      setSlotRow2.addComponent(setSpacer2);
      setSpacer2.setWidth(1);
      setSpacer2.setLayoutHeight(-1);
      setSpacer2.setBackgroundColor(-8553091);
      setSlotRow2.addComponent(weaponLevelText);
      weaponLevelText.setText("武器0级");
      weaponLevelText.setBold(true);
      weaponLevelText.setTextSize(13);
      weaponLevelText.setTextColor(-12717960);
      weaponLevelText.setLayoutWidth(-1);
      weaponLevelText.setLayoutHeight(-1);
      weaponLevelText.setPaddingLeft(10);
      weaponLevelText.setGravity(Gravity.CENTER_VERTICAL);
      setColumnA.addComponent(setSlotRow3);
      setSlotRow3.setLayoutWidth(-1);
      setSlotRow3.setHeight(40);
      setSlotRow3.setGravity(Gravity.CENTER_VERTICAL);
      setColumnA.setTopMargin(setSlotRow3, 8);
     setSlotRow3.addComponent(setIcon3);
     setIcon3.setImageResource(R.drawable.necklace_set_icon);
      setIcon3.setWidth(40);
      setIcon3.setHeight(40);
      setIcon3.setPadding(4);
      setIcon3.setColorFilter(-9342607);
      setSlotRow3.addComponent(setSpacer3);
      setSpacer3.setWidth(1);
      setSpacer3.setLayoutHeight(-1);
      setSpacer3.setBackgroundColor(-8553091);
     setSlotRow3.addComponent(necklaceLevelText);
     necklaceLevelText.setText("项链0级");
      necklaceLevelText.setBold(true);
      necklaceLevelText.setTextSize(13);
      necklaceLevelText.setTextColor(-12717960);
      necklaceLevelText.setLayoutWidth(-1);
      necklaceLevelText.setLayoutHeight(-1);
      necklaceLevelText.setPaddingLeft(10);
      necklaceLevelText.setGravity(Gravity.CENTER_VERTICAL);
      setRowA.addComponent(setRowB);
      setRowB.setLayoutWidth(-1);
      setRowA.setChildWeight(setRowB, 1);
      setRowB.setVertical(true);
      setRowA.setLeftMargin(setRowB, 4);
      // The right-column strips add a 1-unit right margin after the icon and give the level text a
      // weight of 1.0 through setWeight, which the left-column strips do not.
      setRowB.addComponent(armorColumn);
      armorColumn.setLayoutWidth(-1);
      armorColumn.setHeight(40);
      armorColumn.setGravity(Gravity.CENTER_VERTICAL);
      armorColumn.addComponent(armorIcon);
      armorIcon.setImageResource(R.drawable.armor_set_icon);
      armorIcon.setWidth(40);
      armorIcon.setHeight(40);
      armorIcon.setPadding(4);
      armorIcon.setColorFilter(-9342607);
      armorColumn.setRightMargin(armorIcon, 1);
      armorColumn.addComponent(armorSpacer);
      armorSpacer.setWidth(1);
      armorSpacer.setLayoutHeight(-1);
      armorSpacer.setBackgroundColor(-8553091);
      armorColumn.addComponent(armorLevelText);
      armorLevelText.setText("护甲0级");
      armorLevelText.setBold(true);
      armorLevelText.setTextSize(13);
      armorLevelText.setTextColor(-12717960);
      armorLevelText.setLayoutWidth(-1);
      armorLevelText.setLayoutHeight(-1);
      armorColumn.setRightMargin(armorLevelText, 0);
      armorColumn.setWeight(armorLevelText, 1.0);
      armorLevelText.setGravity(Gravity.CENTER_VERTICAL);
      armorLevelText.setPaddingLeft(10);
      setRowB.addComponent(ringColumn);
      ringColumn.setLayoutWidth(-1);
      ringColumn.setHeight(40);
      ringColumn.setGravity(Gravity.CENTER_VERTICAL);
      setRowB.setTopMargin(ringColumn, 8);
      ringColumn.addComponent(ringIcon);
      ringIcon.setImageResource(R.drawable.ring_set_icon);
      ringIcon.setWidth(40);
      ringIcon.setHeight(40);
      ringIcon.setPadding(4);
      ringIcon.setColorFilter(-9342607);
      ringColumn.setRightMargin(ringIcon, 1);
      ringColumn.addComponent(ringSpacer);
      ringSpacer.setWidth(1);
      ringSpacer.setLayoutHeight(-1);
      ringSpacer.setBackgroundColor(-8553091);
      ringColumn.addComponent(ringLevelText);
      ringLevelText.setText("戒指0级");
      ringLevelText.setBold(true);
      ringLevelText.setTextSize(13);
      ringLevelText.setTextColor(-12717960);
      ringLevelText.setLayoutWidth(-1);
      ringLevelText.setLayoutHeight(-1);
      ringColumn.setRightMargin(ringLevelText, 0);
      ringColumn.setWeight(ringLevelText, 1.0);
      ringLevelText.setGravity(Gravity.CENTER_VERTICAL);
      ringLevelText.setPaddingLeft(10);
      setRowB.addComponent(bootsColumn);
      bootsColumn.setLayoutWidth(-1);
      bootsColumn.setHeight(40);
      bootsColumn.setGravity(Gravity.CENTER_VERTICAL);
      setRowB.setTopMargin(bootsColumn, 8);
      bootsColumn.addComponent(bootsIcon);
      bootsIcon.setImageResource(R.drawable.boots_set_icon);
      bootsIcon.setWidth(40);
      bootsIcon.setHeight(40);
      bootsIcon.setPadding(4);
      bootsIcon.setColorFilter(-9342607);
      bootsColumn.setRightMargin(bootsIcon, 1);
      bootsColumn.addComponent(bootsSpacer);
      bootsSpacer.setWidth(1);
      bootsSpacer.setLayoutHeight(-1);
      bootsSpacer.setBackgroundColor(-8553091);
      bootsColumn.addComponent(bootsLevelText);
      bootsLevelText.setText("鞋子0级");
      bootsLevelText.setBold(true);
      bootsLevelText.setTextSize(13);
      bootsLevelText.setTextColor(-12717960);
      bootsLevelText.setLayoutWidth(-1);
      bootsLevelText.setLayoutHeight(-1);
      bootsColumn.setRightMargin(bootsLevelText, 0);
      bootsColumn.setWeight(bootsLevelText, 1.0);
      bootsLevelText.setGravity(Gravity.CENTER_VERTICAL);
      bootsLevelText.setPaddingLeft(10);
      // The caption block starts 16 units below the two slot columns, farther than the 8-unit gaps
      // between its own lines.
      setPanel.addComponent(setBonusText);
      setBonusText.setText("专精加成属性");
      setBonusText.setTextSize(13);
      setBonusText.setTextColor(-14958625);
      setPanel.setTopMargin(setBonusText, 16);
      setPanel.addComponent(setDescText);
      setPanel.setTopMargin(setDescText, 8);
      setDescText.setTextSize(13);
      setDescText.setTextColor(-11112323);
      // The text states 0.5% per level, so a slot at level 10 would read as +5% total. The figure
      // is only displayed here; nothing in this class computes it.
      setDescText.setText("升级装备专精等级可提升对应部位的装备属性，每升1级对应槽位的装备总属性+0.5%！");
      setPanel.addComponent(setTotalsText);
      // The six lines go helmet, armor, weapon, ring, necklace, boots. That is the order of
      // reading the two slot columns across, row by row: left helmet then right armor, and so on.
      setTotalsText.setText("头冠总属性+0%\n护甲总属性+0%\n武器总属性+0%\n戒指总属性+0%\n项链总属性+0%\n鞋子总属性+0%");
      setTotalsText.setTextColor(-11112323);
      setPanel.setTopMargin(setTotalsText, 8);
      
      
      //套装面板
      mainColumn.addComponent(suitPanel);
      suitPanel.setLayoutWidth(-1);
      suitPanel.setLayoutHeight(-1);
      suitPanel.setBackgroundColor(Color.BLACK);
      suitPanel.setVertical(true);
      suitPanel.setClickable(false);
      suitPanel.setGravity(Gravity.START);
      suitPanel.addComponent(suitContent);
      suitContent.setLayoutWidth(-1);
      // suitContent is fixed at 240 high. The first two images fill it completely, so the art area
      // does not depend on the screen height.
      suitContent.setHeight(240);
      suitContent.addComponent(suitHeroImage);
      suitHeroImage.setLayoutWidth(-1);
      suitHeroImage.setLayoutHeight(-1);
      suitHeroImage.setImageResource(R.drawable.suit_hero_image);
      suitHeroImage.setScaleType(6);
      // The hero image is drawn at 0.58 alpha, so the black page background partly shows through
      // it. The frame image is added after it and stacks on top.
      suitHeroImage.setAlpha(0.58);
      
      suitContent.addComponent(suitFrameImage);
      suitFrameImage.setLayoutWidth(-1);
      suitFrameImage.setLayoutHeight(-1);
      suitFrameImage.setScaleType(0);
      suitFrameImage.setImageResource(R.drawable.suit_frame_image);
      suitContent.addComponent(suitBackgroundImage);
      suitBackgroundImage.setWidth(200);
      suitBackgroundImage.setHeight(200);
      // The 200 by 200 background image is centered in the 240-high area, leaving 20 units above
      // and 20 below it.
      suitContent.setCenterInParent(suitBackgroundImage, true);
      suitBackgroundImage.setImageResource(R.drawable.suit_background_image);
      suitContent.addComponent(suitSlotRow);
      // The slot row is centered in suitContent and spans its full width, so it overlays the
      // images added before it.
      suitContent.setCenterInParent(suitSlotRow, true);
      suitSlotRow.setLayoutWidth(-1);
      
      suitSlotRow.addComponent(suitSlotColumn);
      suitSlotColumn.setLayoutWidth(-1);
      // suitSlotColumn and suitRowB each have weight 1 while the grid has none, so the grid keeps
      // the width of its icons and the two label columns share the rest on either side.
      suitSlotRow.setChildWeight(suitSlotColumn, 1);
      suitSlotColumn.setGravity(Gravity.END);
      suitSlotColumn.setVertical(true);
      suitSlotColumn.addComponent(suitSlotTextA);
      suitSlotTextA.setHeight(40);
      suitSlotTextA.setLayoutWidth(-1);
      // Labels in the left column align to the end, toward the grid. Each is 40 high with a 5-unit
      // bottom margin, matching the icons so the three labels line up with the grid's three rows.
      suitSlotTextA.setGravity(Gravity.CENTER_VERTICAL|Gravity.END);
      suitSlotColumn.setBottomMargin(suitSlotTextA, 5);
      suitSlotTextA.setBold(true);
      suitSlotTextA.setTextSize(14);
      suitSlotTextA.setText("未装备");
      suitSlotTextA.setTextColor(-4605511);
      suitSlotColumn.addComponent(suitSlotTextB);
      suitSlotTextB.setHeight(40);
      suitSlotTextB.setLayoutWidth(-1);
      suitSlotTextB.setGravity(Gravity.CENTER_VERTICAL|Gravity.END);
      suitSlotColumn.setBottomMargin(suitSlotTextB, 5);
      suitSlotTextB.setBold(true);
      suitSlotTextB.setTextSize(14);
      suitSlotTextB.setText("未装备");
      suitSlotTextB.setTextColor(-4605511);
      // Only the middle left label gets 20 units of right padding, pulling its text away from the
      // grid. suitRowTextB gets the same 20 units on its left side to match.
      suitSlotTextB.setPaddingRight(20);
      suitSlotColumn.addComponent(suitSlotTextC);
      suitSlotTextC.setHeight(40);
      suitSlotTextC.setLayoutWidth(-1);
      suitSlotTextC.setGravity(Gravity.CENTER_VERTICAL|Gravity.END);
      suitSlotColumn.setBottomMargin(suitSlotTextC, 5);
      suitSlotTextC.setBold(true);
      suitSlotTextC.setTextSize(14);
      suitSlotTextC.setText("未装备");
      suitSlotTextC.setTextColor(-4605511);
      
      suitSlotRow.addComponent(suitSlotGrid);
      // Two columns times three rows gives six cells, exactly one for each of the six icons added
      // below.
      suitSlotGrid.setColumnCount(2);
      suitSlotGrid.setRowCount(3);
      suitSlotGrid.addComponent(suitSlotIconA);
      suitSlotIconA.setImageResource(R.drawable.suit_slot_icon_a);
      suitSlotIconA.setWidth(40);
      suitSlotIconA.setHeight(40);
      suitSlotIconA.setPadding(4);
      suitSlotGrid.setBottomMargin(suitSlotIconA, 5);
      suitSlotGrid.addComponent(suitSlotIconB);
      suitSlotIconB.setImageResource(R.drawable.suit_slot_icon_b);
      suitSlotIconB.setWidth(40);
      suitSlotIconB.setHeight(40);
      suitSlotIconB.setPadding(4);
      suitSlotGrid.setBottomMargin(suitSlotIconB, 5);
      suitSlotGrid.addComponent(suitSlotIconC);
      suitSlotIconC.setImageResource(R.drawable.suit_slot_icon_c);
      suitSlotIconC.setWidth(40);
      suitSlotIconC.setHeight(40);
      suitSlotIconC.setPadding(4);
      suitSlotGrid.setBottomMargin(suitSlotIconC, 5);
      // Icon C gets an extra 20-unit right margin on top of the 5-unit bottom margin that all six
      // icons share.
      suitSlotGrid.setRightMargin(suitSlotIconC, 20);
      suitSlotGrid.addComponent(suitSlotIconD);
      suitSlotIconD.setImageResource(R.drawable.suit_slot_icon_d);
      suitSlotIconD.setWidth(40);
      suitSlotIconD.setHeight(40);
      suitSlotIconD.setPadding(4);
      suitSlotGrid.setBottomMargin(suitSlotIconD, 5);
      
      
      suitSlotGrid.addComponent(suitSlotIconE);
     
      suitSlotIconE.setImageResource(R.drawable.suit_slot_icon_e);
      suitSlotIconE.setWidth(40);
      suitSlotIconE.setHeight(40);
      suitSlotIconE.setPadding(4);
      suitSlotGrid.setBottomMargin(suitSlotIconE, 5);
      suitSlotGrid.addComponent(suitSlotIconF);
      
      suitSlotIconF.setImageResource(R.drawable.suit_slot_icon_f);
      suitSlotIconF.setWidth(40);
      suitSlotIconF.setHeight(40);
      suitSlotIconF.setPadding(4);
      suitSlotGrid.setBottomMargin(suitSlotIconF, 5);
      
      suitSlotRow.addComponent(suitRowB);
      suitRowB.setLayoutWidth(-1);
      suitSlotRow.setChildWeight(suitRowB, 1);
      suitRowB.setGravity(Gravity.CENTER_VERTICAL);
      suitRowB.setVertical(true);
      suitRowB.addComponent(suitRowTextA);
      suitRowTextA.setHeight(40);
      suitRowTextA.setLayoutWidth(-1);
      suitRowTextA.setGravity(Gravity.CENTER_VERTICAL);
      suitRowB.setBottomMargin(suitRowTextA, 5);
      suitRowTextA.setBold(true);
      suitRowTextA.setTextSize(14);
      suitRowTextA.setText("未装备");
      suitRowTextA.setTextColor(-4605511);
      suitRowB.addComponent(suitRowTextB);
      suitRowTextB.setHeight(40);
      suitRowTextB.setLayoutWidth(-1);
      suitRowTextB.setGravity(Gravity.CENTER_VERTICAL);
      suitRowB.setBottomMargin(suitRowTextB, 5);
      suitRowTextB.setBold(true);
      suitRowTextB.setTextSize(14);
      suitRowTextB.setText("未装备");
      suitRowTextB.setTextColor(-4605511);
      suitRowTextB.setPaddingLeft(20);
      suitRowB.addComponent(suitRowTextC);
      suitRowTextC.setHeight(40);
      suitRowTextC.setLayoutWidth(-1);
      suitRowTextC.setGravity(Gravity.CENTER_VERTICAL);
      suitRowB.setBottomMargin(suitRowTextC, 5);
      suitRowTextC.setBold(true);
      suitRowTextC.setTextSize(14);
      suitRowTextC.setText("未装备");
      suitRowTextC.setTextColor(-4605511);
      // The three closing texts stack under the art area with no margins set: the not-active
      // notice, the full-set bonus and the requirement rule.
      suitPanel.addComponent(suitInactiveText);
      suitInactiveText.setText("套装属性未激活！");
      suitInactiveText.setTextSize(16);
      suitInactiveText.setBold(true);
      suitInactiveText.setTextColor(-9325525);
      suitPanel.addComponent(suitBonusText);
      // The +20% full red set bonus is fixed display text. Nothing in this class checks sets or
      // applies the bonus.
      suitBonusText.setText("全套红装额外加成：装备属性+20%");
      suitBonusText.setTextSize(12);
      suitBonusText.setTextColor(-16540204);
      suitPanel.addComponent(suitRequirementText);
      suitRequirementText.setTextSize(12);
      // The rule text says six equipped pieces whose names share the same two-character prefix
      // count as one set series. The text is only displayed, and no such check runs here.
      suitRequirementText.setText("套装需求：前缀二字相同则判定为同系套装，装备6六件同系装备激活套装属性！");
      suitRequirementText.setTextColor(-8092540);
      //底部标签栏
      topPanel.addComponent(tabRow);
      tabRow.setHeight(28);
      topPanel.setTopMargin(tabRow, 8);
     // All three tab labels are 60 wide and full row height. The second and third get 4-unit left
     // margins, and no click handlers are set on any of them in this class.
     tabRow.addComponent(equipTabText);
     equipTabText.setText("装备");
     equipTabText.setTextSize(13);
     equipTabText.setTextColor(-10197916);
     equipTabText.setLayoutHeight(-1);
     equipTabText.setWidth(60);
     tabRow.addComponent(setTabText);
     setTabText.setText("专精");
     setTabText.setTextSize(13);
     setTabText.setTextColor(-10197916);
     setTabText.setLayoutHeight(-1);
     setTabText.setWidth(60);
     tabRow.setLeftMargin(setTabText, 4);
     tabRow.addComponent(suitTabText);
     suitTabText.setText("套装");
     suitTabText.setTextSize(13);
     suitTabText.setTextColor(-10197916);
     suitTabText.setLayoutHeight(-1);
     suitTabText.setWidth(60);
     tabRow.setLeftMargin(suitTabText, 4);
    
     
     
   }//onInit
}
