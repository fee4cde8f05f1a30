/*
 * Builds a ConstraintLayout root holding one 38 dp logo image, which is placed by bias values set
 * on the root after the image is added.
 */
package com.sylevel.battle;

import android.content.Context;

import app.ui.widget.ConstraintLayout;
import app.ui.widget.ImageWidget;
import app.ui.widget.ItemViewHolder;

public class SplashLogoView extends ItemViewHolder {
    public ConstraintLayout rootLayout;
    public ImageWidget logoImage;

    public SplashLogoView(Context context){super(context);}

    @Override
    public void onInit() {
        
        setLayout(rootLayout=new ConstraintLayout(context));
        logoImage=new ImageWidget(context);
        rootLayout.setWidth(-1);
        rootLayout.setHeight(-1);
        rootLayout.addComponent(logoImage);
        logoImage.setImageResourceId(R.drawable.rn_13431);
        logoImage.setWidthDp(38);
        logoImage.setHeightDp(38);
        rootLayout.setHorizontalBias(logoImage,0.0);
        // The vertical bias is -0.0004, while the horizontal bias is exactly 0.0; both values are
        // passed as written.
        rootLayout.setVerticalBias(logoImage,-0.0004);
        
        
        
        
    }

}
