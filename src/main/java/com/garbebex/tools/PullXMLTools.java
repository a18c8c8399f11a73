/*
 * Pull-parses a UTF-8 XML stream and turns each category element into a map that holds its first
 * two attribute values under the keys name and advice, returning the maps in document order. The
 * list and the map being built live in static fields that each call reassigns.
 */
package com.garbebex.tools;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * PULL解析XML文件 
 * 
 */
public class PullXMLTools {
	private static  List<HashMap<String, String>> list = null;
	private static HashMap<String, String> map = null;

	public static  List<HashMap<String, String>> parse(InputStream is)
			throws XmlPullParserException, IOException {
		// 获得一个pull解析器XmlPullParser并设置xml的输入
		XmlPullParser parser = Xml.newPullParser();

		parser.setInput(is, "UTF-8");
		// 通过parser的getEventType()可以得到事件类型
		// 事件类型包括START_DOCUMENT,START_TAG，TEXT,END_TAG,END_DOCUMENT
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// START_DOCUMENT is the first event, so each call begins with a fresh empty list.
				list = new ArrayList<HashMap<String, String>>();
				break;
			case XmlPullParser.START_TAG: //标签的开始
				if (parser.getName().equals("category")) {// 如果遇到了category标签
					map = new HashMap<String, String>();
					// Attributes are taken by position, not by name: index 0 is stored as name and
					// index 1 as advice.
					String name = parser.getAttributeValue(0);
					String advice = parser.getAttributeValue(1);
					map.put("name", name);
					map.put("advice", advice);
				}				
				break;
			case XmlPullParser.END_TAG://标签的结束
				if (parser.getName().equals("category")) {
					list.add(map);
				}
				break;			
			}
			/*
			 * getEventType()解析xml文件 START_DOCUMENT START_TAG , TEXT , END_TAG
			 * START_TAG , TEXT , END_TAG ..... END_DOCUMENT
			 */
			// next()方法可以取得下一个值
			eventType = parser.next();
		}

		System.out.println(list);
		return list;
	}

}
