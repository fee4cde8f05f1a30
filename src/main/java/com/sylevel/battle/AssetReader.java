/*
 * Reads a text asset through the context's AssetManager and returns its lines joined by '\n',
 * without a trailing newline, or an empty string if opening or reading throws IOException.
 */
package com.sylevel.battle;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetReader{
	public static final String readAsset(Context context,String file){
		try{
			AssetManager assets=context.getAssets();
			InputStream is=assets.open(file);
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			boolean start = true;
			StringBuilder buffer=new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null){
				// The flag puts the separator before every line but the first, so a one-line file
				// comes back unchanged.
				if(start){
					start=false;
					buffer.append(line);
				}else buffer.append('\n').append(line);
			}
			return buffer.toString();
		}catch(IOException e){
			e.printStackTrace();
			return "";
		}
	}
}
