/*
 * Builds a fixed placeholder item for a map that is not yet unlocked, all inside onInit. A padded
 * vertical panel holds a bold title reading "Unknown map" and a smaller line reading "No one knows
 * the origin of this map!". A separate "Not unlocked" label sits on the same scroll layout. Every
 * widget is a public field, so code holding the page can change its text or colours after onInit
 * has run.
 */
package com.sylevel.battle;

import android.content.Context;

import app.ui.widget.ClickLinearLayout;
import app.ui.widget.ItemViewHolder;
import app.ui.widget.ScrollLayout;
import app.ui.widget.TextWidget;

public class MapLockedPage extends ItemViewHolder {

    public ScrollLayout mapRootLayout;
    public ClickLinearLayout mapPanel;
    public TextWidget mapTitleText;
    public TextWidget mapHintText;
    public TextWidget lockedText;

    public MapLockedPage(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        mapRootLayout = new ScrollLayout(context);
        setLayout(mapRootLayout);
        mapRootLayout.setWidth(-1);
        mapRootLayout.setHeight(-2);

        {
            mapPanel = new ClickLinearLayout(context);
            mapRootLayout.addComponent(mapPanel);
            mapPanel.setWidth(-1);
            mapPanel.setVertical(true);
            mapPanel.setPaddingDp(8);

            {
                mapTitleText = new TextWidget(context);
                mapPanel.addComponent(mapTitleText);
                mapTitleText.setText2("未知地图");
                mapTitleText.setBold(true);
                mapTitleText.setTextSize2(15);
                mapTitleText.setTextColor2(-10987432);
            }

            {
                mapHintText = new TextWidget(context);
                mapPanel.addComponent(mapHintText);
                mapHintText.setText2("无人知晓此地图来历！");
                mapHintText.setBold(true);
                mapHintText.setTextSize2(11);
                mapHintText.setTextColor2(-6447715);
            }
        }

        {
            // lockedText is added to mapRootLayout, not to mapPanel. Its place therefore comes
            // from the root's centring and top-anchor calls below, not from the panel's vertical
            // stacking.
            lockedText = new TextWidget(context);
            mapRootLayout.addComponent(lockedText);
            lockedText.setText2("未解锁");
            lockedText.setBold(true);
            lockedText.setTextSize2(12);
            lockedText.setTextColor2(-9671572);
            // Centring on both axes and an anchor-top of 16 are all set on mapRootLayout with
            // lockedText as the key, so the child must already be added at this point.
            mapRootLayout.setCenterHorizontal(lockedText, true);
            mapRootLayout.setCenterVertical(lockedText, true);
            mapRootLayout.setAnchorTop(lockedText, 16);
        }
    }
}
