/*
 * Builds an equipment pickup settings page in onInit. A padded vertical panel holds a title, a
 * hint, a weighted scrollable box of eight quality rows, a rule line and a bar with two buttons.
 * Each row pairs a coloured quality name, rendered through RichTextPresenter, with a ", minimum
 * level:" label and a single-line text input. onInit only creates, lays out and labels these
 * widgets. Each one is a public field, so code holding the page can fill, read or wire them
 * afterwards.
 */
package com.sylevel.battle;

import android.content.Context;
import android.view.Gravity;

import app.ui.widget.BoxComponent;
import app.ui.widget.ClickTextView;
import app.ui.widget.ContainerLayout;
import app.ui.widget.EditTextWidget;
import app.ui.widget.ItemViewHolder;
import app.ui.widget.TextWidget;

/**
 * There is one field per widget. The eight quality rows form eight parallel groups (row, name,
 * label, input) sharing a number, so quality N's minimum lives in qualityMinInputN inside
 * qualityRowN.
 */
public class PickupSettingsPage extends ItemViewHolder {

    /**
     * rootLayout is the holder's layout and has panelLayout as its only child, which carries
     * everything else on the page.
     */
    public ContainerLayout rootLayout;
    public ContainerLayout panelLayout;
    public TextWidget titleText;
    public TextWidget hintText;
    /**
     * Despite its name, divider is not a separating line: it is the scrollable box that holds the
     * quality list.
     */
    public BoxComponent divider;
    public ContainerLayout qualityLayout;
    public TextWidget qualityPromptText;
    public ContainerLayout qualityRow1;
    /**
     * Name widgets are RichTextPresenter rather than TextWidget, and their text is set with
     * renderText instead of setText2.
     */
    public RichTextPresenter qualityName1;
    public TextWidget qualityMinLabel1;
    public EditTextWidget qualityMinInput1;
    public ContainerLayout qualityRow2;
    public RichTextPresenter qualityName2;
    public TextWidget qualityMinLabel2;
    public EditTextWidget qualityMinInput2;
    public ContainerLayout qualityRow3;
    public RichTextPresenter qualityName3;
    public TextWidget qualityMinLabel3;
    public EditTextWidget qualityMinInput3;
    public ContainerLayout qualityRow4;
    public RichTextPresenter qualityName4;
    public TextWidget qualityMinLabel4;
    public EditTextWidget qualityMinInput4;
    public ContainerLayout qualityRow5;
    public RichTextPresenter qualityName5;
    public TextWidget qualityMinLabel5;
    public EditTextWidget qualityMinInput5;
    public ContainerLayout qualityRow6;
    public RichTextPresenter qualityName6;
    public TextWidget qualityMinLabel6;
    public EditTextWidget qualityMinInput6;
    public ContainerLayout qualityRow7;
    public RichTextPresenter qualityName7;
    public TextWidget qualityMinLabel7;
    public EditTextWidget qualityMinInput7;
    public ContainerLayout qualityRow8;
    public RichTextPresenter qualityName8;
    public TextWidget qualityMinLabel8;
    public EditTextWidget qualityMinInput8;
    /**
     * These four widgets are added to panelLayout after the scrollable box, so they sit outside it
     * and do not scroll with the quality rows.
     */
    public TextWidget ruleText;
    public ContainerLayout buttonLayout;
    public ClickTextView closeButton;
    public ClickTextView saveButton;

    public PickupSettingsPage(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        // Widgets are created top-down. Each child is added to its parent before any parent-side
        // call such as setPosition, setSpacing, setWeight or the anchor setters names it. The
        // nested braces only group the steps for one widget.
        rootLayout = new ContainerLayout(context);
        setLayout(rootLayout);
        rootLayout.setWidth(-1);
        rootLayout.setHeight(-1);
        rootLayout.setPaddingDp(40);
        rootLayout.setGravity(Gravity.CENTER);

        {
            // panelLayout stacks its five children vertically in the order they are added: title,
            // hint, scrollable box, rule text, button bar. Moving an addComponent call moves that
            // widget on screen.
            panelLayout = new ContainerLayout(context);
            rootLayout.addComponent(panelLayout);
            panelLayout.setWidth(-1);
            panelLayout.setGravity(Gravity.CENTER);
            panelLayout.setVertical(true);
            panelLayout.setPaddingDp(16);

            {
                titleText = new TextWidget(context);
                panelLayout.addComponent(titleText);
                // The title reads "Pickup settings" and is centred, bold, size 16.
                titleText.setText2("拾取设置");
                titleText.setGravity2(Gravity.CENTER);
                titleText.setBold(true);
                titleText.setTextSize2(16);
                titleText.setTextColor2(-12105913);
            }

            {
                hintText = new TextWidget(context);
                panelLayout.addComponent(hintText);
                // The hint reads: tick the equipment qualities to pick up; unticked ones, or items
                // below the minimum level, are sold automatically.
                hintText.setText2("请勾选拾取的装备品质，未勾选或等级小于最低等级则自动出售!");
                hintText.setTextSize2(12);
                // setPosition (2) and setSpacing (15) are called on panelLayout with hintText as
                // the key. They shape how the panel places the hint, not the text inside it.
                panelLayout.setPosition(hintText, 2);
                panelLayout.setSpacing(hintText, 15);
                hintText.setTextColor2(-7435124);
                hintText.setGravity2(Gravity.CENTER_VERTICAL);
            }

            {
                // divider is the only child of panelLayout given a weight. qualityLayout is added
                // to it just below, which makes this box the scrolling container for the whole
                // quality list.
                divider = new BoxComponent(context);
                panelLayout.addComponent(divider);
                divider.setWidth(-1);
                divider.setHeight(-2);
                panelLayout.setWeight(divider, 1.0);
                // Scrolling is turned on. If the eight 28dp rows (224dp of rows alone) do not fit
                // the space the weight leaves, they are scrolled rather than clipped.
                divider.setScrollable(true);
            }

            {
                // qualityLayout stacks the prompt and the eight rows vertically. As the single
                // child of divider, it scrolls as one piece.
                qualityLayout = new ContainerLayout(context);
                divider.addComponent(qualityLayout);
                qualityLayout.setWidth(-1);
                qualityLayout.setVertical(true);

                {
                    qualityPromptText = new TextWidget(context);
                    qualityLayout.addComponent(qualityPromptText);
                    // The prompt reads "Please tick the qualities to pick up:" and gets position 0
                    // on qualityLayout.
                    qualityPromptText.setText2("请勾选拾取品质：");
                    qualityPromptText.setTextSize2(11);
                    qualityPromptText.setTextColor2(-7566196);
                    qualityLayout.setPosition(qualityPromptText, 0);
                }

                {
                    // Every row is 28dp high and receives three children in this order: coloured
                    // name, minimum-level label, input.
                    qualityRow1 = new ContainerLayout(context);
                    qualityLayout.addComponent(qualityRow1);
                    qualityRow1.setWidth(-1);
                    qualityRow1.setHeightDp(28);
                    // Only row 1 gets a setPosition call (4) on qualityLayout. Rows 2 to 8 keep
                    // whatever placement the layout gives without one.
                    qualityLayout.setPosition(qualityRow1, 4);

                    {
                        qualityName1 = new RichTextPresenter(context);
                        qualityRow1.addComponent(qualityName1);
                        qualityName1.setWidth(-2);
                        qualityName1.setHeight(-2);
                        qualityName1.setTextSize2(12);
                        // The name colours are eight distinct values, one per row, while every
                        // label shares one colour. Row 1's name uses that same label colour, so in
                        // row 1 the name and label look alike.
                        qualityName1.setTextColor2(-6645094);
                        // renderText receives the string with its bracketed tag prefix exactly as
                        // written. The row's number closes the text, running from 1 in this row to
                        // 8 in the last.
                        qualityName1.renderText("[kai] 拾取品质1");
                        qualityName1.setGravity2(Gravity.CENTER_VERTICAL);
                    }

                    {
                        qualityMinLabel1 = new TextWidget(context);
                        qualityRow1.addComponent(qualityMinLabel1);
                        qualityMinLabel1.setWidth(-2);
                        qualityMinLabel1.setHeight(-2);
                        qualityMinLabel1.setTextSize2(12);
                        qualityMinLabel1.setTextColor2(-6645094);
                        // The label ", minimum level:" is identical in all eight rows. Its leading
                        // full-width comma joins it visually to the name before it.
                        qualityMinLabel1.setText2("，最低等级：");
                    }

                    {
                        // Every input is single-line, has no padding and starts with empty text
                        // showing the hint "0". Text and hint share one colour, so an untouched
                        // field and a typed 0 look the same.
                        qualityMinInput1 = new EditTextWidget(context);
                        qualityRow1.addComponent(qualityMinInput1);
                        qualityMinInput1.setWidth(-1);
                        qualityMinInput1.setHeight(-2);
                        qualityMinInput1.setTextSize2(12);
                        qualityMinInput1.setPadding(0);
                        // onInit sets no input type on any of the eight inputs, so nothing here
                        // limits entry to digits. The hint "0" is placeholder only and is not the
                        // field's text.
                        qualityMinInput1.setHint2("0");
                        qualityMinInput1.setText2("");
                        qualityMinInput1.setSingleLine2(true);
                        qualityMinInput1.setHintTextColor2(-4934476);
                        qualityMinInput1.setTextColor2(-4934476);
                    }
                }

                {
                    // Rows 2 to 8 repeat row 1's build except for the name colour, the number in
                    // the name text and the setPosition call. A layout change to one row has to be
                    // copied to all eight to keep them matching.
                    qualityRow2 = new ContainerLayout(context);
                    qualityLayout.addComponent(qualityRow2);
                    qualityRow2.setWidth(-1);
                    qualityRow2.setHeightDp(28);

                    {
                        qualityName2 = new RichTextPresenter(context);
                        qualityRow2.addComponent(qualityName2);
                        qualityName2.setWidth(-2);
                        qualityName2.setHeight(-2);
                        qualityName2.setTextSize2(12);
                        qualityName2.setTextColor2(-12535020);
                        qualityName2.renderText("[kai] 拾取品质2");
                        qualityName2.setGravity2(Gravity.CENTER_VERTICAL);
                    }

                    {
                        qualityMinLabel2 = new TextWidget(context);
                        qualityRow2.addComponent(qualityMinLabel2);
                        qualityMinLabel2.setWidth(-2);
                        qualityMinLabel2.setHeight(-2);
                        qualityMinLabel2.setTextSize2(12);
                        qualityMinLabel2.setTextColor2(-6645094);
                        qualityMinLabel2.setText2("，最低等级：");
                    }

                    {
                        qualityMinInput2 = new EditTextWidget(context);
                        qualityRow2.addComponent(qualityMinInput2);
                        qualityMinInput2.setWidth(-1);
                        qualityMinInput2.setHeight(-2);
                        qualityMinInput2.setTextSize2(12);
                        qualityMinInput2.setPadding(0);
                        qualityMinInput2.setHint2("0");
                        qualityMinInput2.setText2("");
                        qualityMinInput2.setSingleLine2(true);
                        qualityMinInput2.setHintTextColor2(-4934476);
                        qualityMinInput2.setTextColor2(-4934476);
                    }
                }

                {
                    qualityRow3 = new ContainerLayout(context);
                    qualityLayout.addComponent(qualityRow3);
                    qualityRow3.setWidth(-1);
                    qualityRow3.setHeightDp(28);

                    {
                        qualityName3 = new RichTextPresenter(context);
                        qualityRow3.addComponent(qualityName3);
                        qualityName3.setWidth(-2);
                        qualityName3.setHeight(-2);
                        qualityName3.setTextSize2(12);
                        qualityName3.setTextColor2(-16725336);
                        qualityName3.renderText("[kai] 拾取品质3");
                        qualityName3.setGravity2(Gravity.CENTER_VERTICAL);
                    }

                    {
                        qualityMinLabel3 = new TextWidget(context);
                        qualityRow3.addComponent(qualityMinLabel3);
                        qualityMinLabel3.setWidth(-2);
                        qualityMinLabel3.setHeight(-2);
                        qualityMinLabel3.setTextSize2(12);
                        qualityMinLabel3.setTextColor2(-6645094);
                        qualityMinLabel3.setText2("，最低等级：");
                    }

                    {
                        qualityMinInput3 = new EditTextWidget(context);
                        qualityRow3.addComponent(qualityMinInput3);
                        qualityMinInput3.setWidth(-1);
                        qualityMinInput3.setHeight(-2);
                        qualityMinInput3.setTextSize2(12);
                        qualityMinInput3.setPadding(0);
                        qualityMinInput3.setHint2("0");
                        qualityMinInput3.setText2("");
                        qualityMinInput3.setSingleLine2(true);
                        // Row 3 sets text colour before hint colour, the reverse of the other
                        // rows. Both receive the same value, so the result is the same.
                        qualityMinInput3.setTextColor2(-4934476);
                        qualityMinInput3.setHintTextColor2(-4934476);
                    }
                }

                {
                    // Row 4 follows the row-2 pattern with its own name colour.
                    qualityRow4 = new ContainerLayout(context);
                    qualityLayout.addComponent(qualityRow4);
                    qualityRow4.setWidth(-1);
                    qualityRow4.setHeightDp(28);

                    {
                        qualityName4 = new RichTextPresenter(context);
                        qualityRow4.addComponent(qualityName4);
                        qualityName4.setWidth(-2);
                        qualityName4.setHeight(-2);
                        qualityName4.setTextSize2(12);
                        qualityName4.setTextColor2(-12614913);
                        qualityName4.renderText("[kai] 拾取品质4");
                        qualityName4.setGravity2(Gravity.CENTER_VERTICAL);
                    }

                    {
                        qualityMinLabel4 = new TextWidget(context);
                        qualityRow4.addComponent(qualityMinLabel4);
                        qualityMinLabel4.setWidth(-2);
                        qualityMinLabel4.setHeight(-2);
                        qualityMinLabel4.setTextSize2(12);
                        qualityMinLabel4.setTextColor2(-6645094);
                        qualityMinLabel4.setText2("，最低等级：");
                    }

                    {
                        qualityMinInput4 = new EditTextWidget(context);
                        qualityRow4.addComponent(qualityMinInput4);
                        qualityMinInput4.setWidth(-1);
                        qualityMinInput4.setHeight(-2);
                        qualityMinInput4.setTextSize2(12);
                        qualityMinInput4.setPadding(0);
                        qualityMinInput4.setHint2("0");
                        qualityMinInput4.setText2("");
                        qualityMinInput4.setSingleLine2(true);
                        qualityMinInput4.setHintTextColor2(-4934476);
                        qualityMinInput4.setTextColor2(-4934476);
                    }
                }

                {
                    // Row 5 follows the same pattern; only its name colour and number differ.
                    qualityRow5 = new ContainerLayout(context);
                    qualityLayout.addComponent(qualityRow5);
                    qualityRow5.setWidth(-1);
                    qualityRow5.setHeightDp(28);

                    {
                        qualityName5 = new RichTextPresenter(context);
                        qualityRow5.addComponent(qualityName5);
                        qualityName5.setWidth(-2);
                        qualityName5.setHeight(-2);
                        qualityName5.setTextSize2(12);
                        qualityName5.setTextColor2(-5094145);
                        qualityName5.renderText("[kai] 拾取品质5");
                        qualityName5.setGravity2(Gravity.CENTER_VERTICAL);
                    }

                    {
                        qualityMinLabel5 = new TextWidget(context);
                        qualityRow5.addComponent(qualityMinLabel5);
                        qualityMinLabel5.setWidth(-2);
                        qualityMinLabel5.setHeight(-2);
                        qualityMinLabel5.setTextSize2(12);
                        qualityMinLabel5.setTextColor2(-6645094);
                        qualityMinLabel5.setText2("，最低等级：");
                    }

                    {
                        qualityMinInput5 = new EditTextWidget(context);
                        qualityRow5.addComponent(qualityMinInput5);
                        qualityMinInput5.setWidth(-1);
                        qualityMinInput5.setHeight(-2);
                        qualityMinInput5.setTextSize2(12);
                        qualityMinInput5.setPadding(0);
                        qualityMinInput5.setHint2("0");
                        qualityMinInput5.setText2("");
                        qualityMinInput5.setSingleLine2(true);
                        qualityMinInput5.setHintTextColor2(-4934476);
                        qualityMinInput5.setTextColor2(-4934476);
                    }
                }

                {
                    // Row 6 follows the same pattern; only its name colour and number differ.
                    qualityRow6 = new ContainerLayout(context);
                    qualityLayout.addComponent(qualityRow6);
                    qualityRow6.setWidth(-1);
                    qualityRow6.setHeightDp(28);

                    {
                        qualityName6 = new RichTextPresenter(context);
                        qualityRow6.addComponent(qualityName6);
                        qualityName6.setWidth(-2);
                        qualityName6.setHeight(-2);
                        qualityName6.setTextSize2(12);
                        qualityName6.setTextColor2(-839682);
                        qualityName6.renderText("[kai] 拾取品质6");
                        qualityName6.setGravity2(Gravity.CENTER_VERTICAL);
                    }

                    {
                        qualityMinLabel6 = new TextWidget(context);
                        qualityRow6.addComponent(qualityMinLabel6);
                        qualityMinLabel6.setWidth(-2);
                        qualityMinLabel6.setHeight(-2);
                        qualityMinLabel6.setTextSize2(12);
                        qualityMinLabel6.setTextColor2(-6645094);
                        qualityMinLabel6.setText2("，最低等级：");
                    }

                    {
                        qualityMinInput6 = new EditTextWidget(context);
                        qualityRow6.addComponent(qualityMinInput6);
                        qualityMinInput6.setWidth(-1);
                        qualityMinInput6.setHeight(-2);
                        qualityMinInput6.setTextSize2(12);
                        qualityMinInput6.setPadding(0);
                        qualityMinInput6.setHint2("0");
                        qualityMinInput6.setText2("");
                        qualityMinInput6.setSingleLine2(true);
                        qualityMinInput6.setHintTextColor2(-4934476);
                        qualityMinInput6.setTextColor2(-4934476);
                    }
                }

                {
                    // Row 7 follows the same pattern; only its name colour and number differ.
                    qualityRow7 = new ContainerLayout(context);
                    qualityLayout.addComponent(qualityRow7);
                    qualityRow7.setWidth(-1);
                    qualityRow7.setHeightDp(28);

                    {
                        qualityName7 = new RichTextPresenter(context);
                        qualityRow7.addComponent(qualityName7);
                        qualityName7.setWidth(-2);
                        qualityName7.setHeight(-2);
                        qualityName7.setTextSize2(12);
                        qualityName7.setTextColor2(-28672);
                        qualityName7.renderText("[kai] 拾取品质7");
                        qualityName7.setGravity2(Gravity.CENTER_VERTICAL);
                    }

                    {
                        qualityMinLabel7 = new TextWidget(context);
                        qualityRow7.addComponent(qualityMinLabel7);
                        qualityMinLabel7.setWidth(-2);
                        qualityMinLabel7.setHeight(-2);
                        qualityMinLabel7.setTextSize2(12);
                        qualityMinLabel7.setTextColor2(-6645094);
                        qualityMinLabel7.setText2("，最低等级：");
                    }

                    {
                        qualityMinInput7 = new EditTextWidget(context);
                        qualityRow7.addComponent(qualityMinInput7);
                        qualityMinInput7.setWidth(-1);
                        qualityMinInput7.setHeight(-2);
                        qualityMinInput7.setTextSize2(12);
                        qualityMinInput7.setPadding(0);
                        qualityMinInput7.setHint2("0");
                        qualityMinInput7.setText2("");
                        qualityMinInput7.setSingleLine2(true);
                        qualityMinInput7.setHintTextColor2(-4934476);
                        qualityMinInput7.setTextColor2(-4934476);
                    }
                }

                {
                    // Row 8 is the last row. With the prompt, it brings qualityLayout to nine
                    // children, all inside the scrollable box.
                    qualityRow8 = new ContainerLayout(context);
                    qualityLayout.addComponent(qualityRow8);
                    qualityRow8.setWidth(-1);
                    qualityRow8.setHeightDp(28);

                    {
                        qualityName8 = new RichTextPresenter(context);
                        qualityRow8.addComponent(qualityName8);
                        qualityName8.setWidth(-2);
                        qualityName8.setHeight(-2);
                        qualityName8.setTextSize2(12);
                        qualityName8.setTextColor2(-65536);
                        qualityName8.renderText("[kai] 拾取品质8");
                        qualityName8.setGravity2(Gravity.CENTER_VERTICAL);
                    }

                    {
                        qualityMinLabel8 = new TextWidget(context);
                        qualityRow8.addComponent(qualityMinLabel8);
                        qualityMinLabel8.setWidth(-2);
                        qualityMinLabel8.setHeight(-2);
                        qualityMinLabel8.setTextSize2(12);
                        qualityMinLabel8.setTextColor2(-6645094);
                        qualityMinLabel8.setText2("，最低等级：");
                    }

                    {
                        qualityMinInput8 = new EditTextWidget(context);
                        qualityRow8.addComponent(qualityMinInput8);
                        qualityMinInput8.setWidth(-1);
                        qualityMinInput8.setHeight(-2);
                        qualityMinInput8.setTextSize2(12);
                        qualityMinInput8.setPadding(0);
                        qualityMinInput8.setHint2("0");
                        qualityMinInput8.setText2("");
                        qualityMinInput8.setSingleLine2(true);
                        qualityMinInput8.setHintTextColor2(-4934476);
                        qualityMinInput8.setTextColor2(-4934476);
                    }
                }
            }

            {
                ruleText = new TextWidget(context);
                panelLayout.addComponent(ruleText);
                // The pickup rule appears here only as text: an item of a ticked quality is picked
                // up when its level is greater than that quality's minimum, and everything else is
                // sold. With a minimum of 10, a level-12 item of a ticked quality is picked up and
                // a level-8 item is sold.
                ruleText.setText2("拾取规则：勾选品质，并且装备等级大于最低等级则拾取，反之全部自动出售!");
                ruleText.setTextSize2(10);
                ruleText.setTextColor2(-8882056);
                // Position 8 is applied to ruleText through panelLayout, the same way the hint and
                // the first row get theirs.
                panelLayout.setPosition(ruleText, 8);
            }

            {
                // buttonLayout has a fixed 30dp height, centre gravity and no width call. Its two
                // buttons are added close first, then save, and its position on panelLayout is 16.
                buttonLayout = new ContainerLayout(context);
                panelLayout.addComponent(buttonLayout);
                buttonLayout.setGravity(Gravity.CENTER);
                buttonLayout.setHeightDp(30);
                panelLayout.setPosition(buttonLayout, 16);

                {
                    closeButton = new ClickTextView(context);
                    buttonLayout.addComponent(closeButton);
                    // closeButton reads "Close window", is 80dp wide and uses text size 14.
                    closeButton.setText2("关闭窗口");
                    closeButton.setTextSize2(14);
                    closeButton.setTextColor2(-8816777);
                    closeButton.setWidthDp(80);
                    closeButton.setHeight(-1);
                    // Both buttons get the same anchors on buttonLayout (left 4, top 4). How they
                    // end up placed relative to each other comes from ContainerLayout together
                    // with the centre gravity set above.
                    buttonLayout.setAnchorLeft(closeButton, 4);
                    buttonLayout.setAnchorTop(closeButton, 4);
                }

                {
                    saveButton = new ClickTextView(context);
                    buttonLayout.addComponent(saveButton);
                    // saveButton reads "Save settings" and matches closeButton in size, colour and
                    // anchors, differing only in its label.
                    saveButton.setText2("保存设置");
                    saveButton.setTextSize2(14);
                    saveButton.setTextColor2(-8816777);
                    saveButton.setWidthDp(80);
                    saveButton.setHeight(-1);
                    // onInit attaches no listener to either button. Both are public fields, so
                    // code holding the page can reach them.
                    buttonLayout.setAnchorLeft(saveButton, 4);
                    buttonLayout.setAnchorTop(saveButton, 4);
                }
            }
        }
    }
}
