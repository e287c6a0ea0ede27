/*
 * Loads a JSON purchase configuration from a URL into static fields that other classes read after
 * parseSelfConfig runs. readFile pulls the whole resource into one string, and parseSelfConfig
 * copies five string settings and a table of purchase items out of it, keeping the earlier value
 * of any setting that comes back empty. The fields start as null, so readers see null until a
 * parse succeeds.
 */
package com.belbera.god;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MoneyConfig {
	
	public static final String CONFIG_PATH = "/com/belbera/god/buyConfig";
	
	public static String ORDER_CLASS;
	public static String ORDER_CLASS2;
	public static String CHANNEL_ID;
	public static String APP_ID;
	public static String APP_NAME;
	/**
	 * One row per purchase item, each row holding that item's strings in file order; MoneyManager
	 * reads indexes 0, 1, 3 and 4 of a row.
	 */
	public static String[][] BUY_ITEMS;

	/**
	 * Copies the stream into memory in 1024-byte chunks and decodes it with the platform default
	 * charset; a null URL or a read failure yields an empty string, and a stream that was opened
	 * is closed in every case.
	 */
	public static String readFile(URL fileUrl) {
		BufferedInputStream fr = null;
		byte[] fileBuffer;
		String strFile = "";
		
		if (fileUrl == null) {
			return strFile;
		}
		
		try {
			fr = new BufferedInputStream(fileUrl.openStream());
			fileBuffer = new byte[1024];
			ByteArrayOutputStream strBuff = new ByteArrayOutputStream();
			int count;
			while ((count = fr.read(fileBuffer)) != -1) {
				strBuff.write(fileBuffer, 0, count);
			}
			strFile = strBuff.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return strFile;
	}

	public static void parseSelfConfig(URL fileUrl) {
		String configJson = MoneyConfig.readFile(fileUrl);
		if (configJson == null || configJson.length() == 0) {
			return;
		}
		JSONObject orgObj;
		try {
			// getString throws JSONException when any of the five keys is missing, and all five
			// reads come before any assignment, so one missing key leaves every field and
			// BUY_ITEMS unchanged.
			orgObj = new JSONObject(configJson);
            // 1. parse order class
            String orderClass = orgObj.getString("orderClass");
            String orderClass2 = orgObj.getString("orderClass2");
            String appId = orgObj.getString("appId");
            String chlId = orgObj.getString("channelId");
            String appName = orgObj.getString("appName");
            if (MoneyConfig.isValid(orderClass)) {
            	ORDER_CLASS = orderClass;
            }
			if (MoneyConfig.isValid(orderClass2)) {
				ORDER_CLASS2 = orderClass2;
			}
            if (MoneyConfig.isValid(appId)) {
            	APP_ID = appId;
            }
            if (MoneyConfig.isValid(chlId)) {
            	CHANNEL_ID = chlId;
            }
			if (MoneyConfig.isValid(appName)) {
				APP_NAME = appName;
			}
            // 2. parse buy items
            JSONArray allItemArray = orgObj.getJSONArray("buyItems");
            if (allItemArray == null || allItemArray.length() <= 0 ) {
            	return;
            }
            int itemLen = allItemArray.length();
            
            String[][] gTempBuyInfo = new String[itemLen][];
            
            for (int i = 0; i < itemLen; i++) {
            	JSONObject oneObj = allItemArray.getJSONObject(i);
            	// Element i must be an object keyed "item" + i, so the third element needs the key
            	// "item2"; a missing key throws and discards the whole table, while an empty array
            	// leaves that row null.
            	JSONArray oneArrObj = oneObj.getJSONArray("item" + i);
            	if (oneArrObj == null || oneArrObj.length() <= 0) {
            		continue;
            	}
            	int instItemLen = oneArrObj.length();
            	gTempBuyInfo[i] = new String[instItemLen];
            	for (int j = 0; j < instItemLen; j++) {
            		gTempBuyInfo[i][j] = oneArrObj.getString(j);
            	}
            }
            // The table is published only after every row has parsed, so a failure partway keeps
            // the previous BUY_ITEMS.
            MoneyConfig.BUY_ITEMS = gTempBuyInfo;
            return;
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
	
	private static boolean isValid(final String str) {
		return str != null && str.length() > 0;
	}
	
}
