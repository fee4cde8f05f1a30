/*
 * Wraps an okhttps HttpResult to give its body as text or as an HttpBody, and its Set-Cookie
 * headers as okhttp Cookie objects.
 */
package com.sylevel.battle;

import cn.zhxu.okhttps.HttpResult;

import java.util.ArrayList;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class HttpResultWrapper{
	public HttpResult hr;
	public HttpResultWrapper(HttpResult hr){
		this.hr=hr; 
	}
	public final String getText(){
		return getBody().asString();
	}
	public final HttpBody getBody(){
		return new HttpBody(hr.getBody());
	}
	public final java.util.ArrayList<Cookie> getCookies(){
		// Cookies are parsed against the task's URL, which supplies their default domain and path.
		java.util.List<Cookie> cs=Cookie.parseAll(HttpUrl.parse(hr.getTask().getUrl()),hr.getHeaders());
		return new java.util.ArrayList<Cookie>(cs);
	}
}
