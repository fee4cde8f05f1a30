/*
 * Keeps one shared okhttps HTTP client and its builder in static fields, each created lazily under
 * a class lock. initConfig replaces the shared client with one built from the builder, so settings
 * made through getBuilder reach later getHttp callers only after initConfig runs.
 */
package com.sylevel.battle;

import cn.zhxu.okhttps.HTTP;
import cn.zhxu.okhttps.OkHttps;

import com.lzy.okgo.cookie.CookieJarImpl;

public class HttpClientHolder
{
		static HTTP http; 
		static HTTP.Builder builder;
	  static CookieJarImpl cookieJar;
    public static HTTP getHttp(){ 
        if (http!= null) return http;
		    synchronized(HttpClientHolder.class) {
			      if (http== null) http= OkHttps.getHttp(); 
			      return http; 
		    }    
	  }
    public HTTP.Builder getBuilder(){ 
        if (builder!= null) return builder;
		    synchronized(HttpClientHolder.class) {
			      if (builder== null) builder= getHttp().newBuilder(); 
			      return builder; 
		    }    
	  }
	  public void initConfig(){
		    http=getBuilder().build();
	  }
	
}
