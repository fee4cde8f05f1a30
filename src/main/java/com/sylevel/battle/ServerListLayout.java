/*
 * Builds, in onInit, a padded full-size page with a header row (an icon beside a bold "服区列表"
 * label) and, under it, a footer row filled by a ProgressComponent. The fields stay null until
 * onInit has run.
 */
package com.sylevel.battle;

import android.content.Context;

import app.ui.widget.ContainerLayout;
import app.ui.widget.ImageWidget;
import app.ui.widget.ItemHolder;
import app.ui.widget.TextWidget;
import ui.list.ProgressComponent;

public class ServerListLayout extends ItemHolder{

	public ServerListLayout(Context context){
		super(context);
	}
	
	public ContainerLayout rootLayout;
	public ContainerLayout serverRow;
	public ImageWidget serverIcon;
	public TextWidget serverListLabel;
	public ContainerLayout footerRow;
	public ProgressComponent footerView;
	
	@Override
	public void onInit(){
		// rootLayout is assigned inside the setLayout argument, so the holder's layout and the
		// field are the same container.
		setLayout( rootLayout = new ContainerLayout( context ) );
		serverRow = new ContainerLayout( context );
		serverIcon = new ImageWidget( context );
		serverListLabel = new TextWidget( context );
		footerRow = new ContainerLayout( context );
		footerView = new ProgressComponent( context );
		
		rootLayout.setWidth(-1);
		rootLayout.setHeight(-1);
		rootLayout.setBackgroundColor(-14935012);
		rootLayout.setCenterHorizontal(true);
		rootLayout.setPaddingDp(16);
		rootLayout.addComponent(serverRow);
		serverRow.setWidth(-1);
		rootLayout.setMarginTop(serverRow, 30);
		serverRow.setGravity2(16);
		serverRow.addComponent(serverIcon);
		serverIcon.setImageResource2(R.drawable.server_list_icon);
		serverIcon.setWidthDp(24);
		serverIcon.setHeightDp(24);
		serverIcon.setAlpha(0.75);
		serverIcon.setScaleTypeIndex(0);
		serverRow.addComponent(serverListLabel);
		serverListLabel.setText2("服区列表");
		serverListLabel.setTextSize2(16);
		serverListLabel.setTextColor2(-1);
		// The label takes width -1, with 6 at its start next to the 24 dp icon and 30 at its end.
		// Its text is centred in the space left between those margins.
		serverRow.setMarginStart(serverListLabel, 6);
		serverRow.setMarginEnd(serverListLabel, 30);
		serverListLabel.setWidth(-1);
		serverListLabel.setGravity2(17);
		serverListLabel.setBold(true);
		// footerRow sits 10 below the header row, and it and footerView both take width and height
		// -1. footerView is the only widget on this page that is not a fixed icon or label.
		rootLayout.addComponent(footerRow);
		footerRow.setWidth(-1);
		footerRow.setHeight(-1);
		footerRow.setCenterHorizontal(true);
		rootLayout.setMarginTop(footerRow, 10);
		footerRow.addComponent(footerView);
		footerView.setWidth(-1);
		footerView.setHeight(-1);
	}
	
}
