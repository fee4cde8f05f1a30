package com.sylevel.battle;

import android.content.Intent;

import app.ui.widget.ActivityHelper;
import app.ui.widget.AppContext;

/**
 * Splash entry point that immediately forwards to LoginActivity and then closes itself.
 */
public class LaunchActivity extends AppContext {

	/**
	 * 初始化函数
	 */
	@Override
	public void onInit() {
	}

	/**
	 * 界面逻辑
	 */
	@Override
	public void startGame() {
		//设置屏幕模式
		ActivityHelper.setScreenMode(this, 1);
		//new 通用意图
		Intent intent = new Intent();
		//放入数据(名称:"指令",值:1001)
		intent.putExtra("指令", 1001);
		//创建新活动
		ActivityHelper.newActivity2(this, LoginActivity.class, intent);
		//切换进入动画
		ActivityHelper.setTransition(this, 2);
		//结束活动
		finish();
	}
}
