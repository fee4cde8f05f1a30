package com.sylevel.battle;

import android.content.Intent;

import app.ui.widget.ActivityHelper;
import app.ui.widget.AppContext;
import app.ui.widget.BaseView;
import app.ui.widget.FileUtil;
import app.ui.widget.ProcessUtils;
import app.ui.widget.StorageUtil;

/**
 * Shows the agreement on first run. It is skipped when the marker file under base exists.
 */
public class AgreementActivity extends AppContext {

	public AgreementView views;

	/**
	 * 初始化函数
	 */
	@Override
	public void onInit() {
		views = new AgreementView(this);
	}

	/**
	 * 界面逻辑
	 */
	@Override
	public void startGame() {
		//隐藏顶部状态栏
		ActivityHelper.hideTitleBar(this);
		//隐藏操作栏
		ActivityHelper.hideActionBar(this);
		//设置状态栏透明
		ActivityHelper.setStatusBarTransparent(this, true);
		//设置屏幕模式
		ActivityHelper.setScreenMode(this, 1);
		//设置内容视图
		this.setContentView(views);
		//如果文件存在 (根目录 + "/base/agreement.tsdb")
		if (FileUtil.exists(StorageUtil.getRootPath(this) + "/base/agreement.tsdb")){
			//new 通用意图
			Intent intent = new Intent();
			//放入数据(名称:"指令",值:1001)
			intent.putExtra("指令", 1001);
			//创建新活动
			ActivityHelper.newActivity2(this, LaunchActivity.class, intent);
			//切换进入动画
			ActivityHelper.setTransition(this, 2);
			//结束活动
			finish();
		}
		//编辑 协议.同意按钮.可点击4:真
		views.agreeButton.setClickable4(true);
		//编辑 协议.同意按钮.绑定点击监听: 执行
		views.agreeButton.setClickListener(new BaseView.ClickListener(){
				@Override 
				//覆写函数 执行
				public void dispatch() {
					//网页控件加载协议页面
					views.webView.loadUrl("file:///android_asset/agreement/chongzu.html");
					//编辑 协议.外部板面.可视性:假
					views.dialogCard.setVisible(false);
					//编辑 协议.确认板面.可视性:真
					views.readRow.setVisible(true);
				}
			});
		//编辑 协议.返回按钮.可点击4:真
		views.backButton.setClickable4(true);
		//编辑 协议.返回按钮.绑定点击监听: 执行
		views.backButton.setClickListener(new BaseView.ClickListener(){
				@Override 
				//覆写函数 执行
				public void dispatch() {
					//编辑 协议.外部板面.可视性:真
					views.dialogCard.setVisible(true);
					//编辑 协议.确认板面.可视性:假
					views.readRow.setVisible(false);
				}
			});
		//编辑 协议.退出按钮.可点击4:真
		views.rejectButton.setClickable4(true);
		//编辑 协议.退出按钮.绑定点击监听: 执行
		views.rejectButton.setClickListener(new BaseView.ClickListener(){
				@Override 
				//覆写函数 执行
				public void dispatch() {
					//结束活动
					finish();
					//结束当前进程
					ProcessUtils.killProcess();
				}
			});

	    // Only the permission request result leads onward into the game.
	    views.knownButton.setClickable4(true);

		views.knownButton.setClickListener(new BaseView.ClickListener(){
				@Override 
				//覆写函数 执行
				public void dispatch() {
					ActivityHelper.requestPermission(AgreementActivity.this, 1);
				}
			});

	}
    /**
     * Runs for any result, whether or not the permission was granted, and regardless of
     * requestCode. It writes the marker file and then launches LaunchActivity.
     */
    @Override
	public void onPermissionsResult(int requestCode ,String[] permissions ,int[] grantResults) {
			//文件.创建(根目录 + "/base/agreement.tsdb")
			FileUtil.createFile(StorageUtil.getRootPath(this) + "/base/agreement.tsdb" );
			//new 通用意图
			Intent intent=new Intent();
			//放入数据(名称:"指令",值:1001)
			intent.putExtra("指令", 1001);
			//创建新活动
			ActivityHelper.newActivity2(this, LaunchActivity.class, intent);
			//切换进入动画
			ActivityHelper.setTransition(this, 2);
			//结束活动
			finish();
	}
}
