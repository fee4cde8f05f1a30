/*
 * Builds a list item holder whose onInit lays out one container, filling the parent width and
 * wrapping its height, that holds a single text widget at size 11.
 */
package com.sylevel.battle;

import android.content.Context;

import app.ui.widget.ContainerLayout;
import app.ui.widget.ItemHolder;
import app.ui.widget.TextWidget;

public class ContentPanel extends ItemHolder {

	/**
	 * Assigned in onInit and passed to setLayout, so it stays null until onInit has run.
	 */
	public ContainerLayout layout;

	public TextWidget title;

	/**
	 * 创建列表项元素容器
	 * @param context 上下文
	 */
	public ContentPanel(Context context){
		super(context);
	}

	/**
	 * 初始化列表项元素容器
	 */
	@Override
	public void onInit() {
		//添加容器
		setLayout(layout = new ContainerLayout(context));
		//new 文本标签:
		title = new TextWidget(context);
		//设置宽度:填充父容器
		layout.setWidth(-1);
		//设置高度:包裹内容
		layout.setHeight(-2);
		//容器添加组件:文本标签
		layout.addComponent(title);
		//文本标签设置字号:11
		title.setTextSize2(11);
	}
}
