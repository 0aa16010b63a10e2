/*
 * Finds a CommonAPP XML source in the given package, first as a stream and then as an xml
 * resource. It then walks the pull events, copying the root version and each item's index and
 * package into the config. Parsing stops at the root when the version is not new enough. Any parse
 * error also stops it, and whatever was already read stays in the config.
 */
package com.sytadex.go.touchhelperex.touchPoint.apps;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.sytadex.go.utils.LogUtils;
import com.sytadex.go.utils.XmlParserUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

//APP配置文件解析器
//必须：1、每个CommonAPPItem至少拥有"pkg"和"locationIndex"两个属性
//注意：1、如果versionCode小于等于最小版本则终止加载
public class CommonAppParser {
	
	//最小版本
	private int minVersionCode;

	public CommonAppParser(int minVersion) {
		minVersionCode = minVersion;
	}
	
	/**
	 * First tries the named package's XML stream. If that fails, it falls back to an xml resource
	 * called CommonAPP in that package. A missing stream and resource leave config unchanged.
	 */
	public CommonAppConfig parse(CommonAppConfig config, Context context, String pkgName) {
		String fileName = "CommonAPP.xml";
		if (config != null) {
			XmlPullParser parser = null;
			InputStream in = XmlParserUtils.openXmlStream(
					context, pkgName, fileName);
            if (in == null && context != null) {
            	// "CommonAPP.xml" splits into the name "CommonAPP" and the resource type "xml".
            	int nameLen = fileName.indexOf(".xml");
            	if (nameLen <= 0) {
            		return null;
            	}
            	String suffix = ".xml";
            	String baseName = fileName.substring(0, nameLen);
                // getIdentifier gives 0 when no such resource exists, and getXml then throws
                // NotFoundException, which is logged while parser stays null.
                int resId = context.getResources().getIdentifier(
                        baseName, suffix.substring(1), pkgName);
                try {
    				parser = context.getResources().getXml(resId);
    			} catch (Resources.NotFoundException e) {
    				LogUtils.logException("CommonAPPParser", e);
    			}
            } 

            if (parser == null) {
                parser = XmlParserUtils.createParser(in);
            }
            
            if (parser != null) {
            	parseXml(parser, config);
            }
            
            // The stream is closed only after parsing, because the parser reads from it.
            if (in != null) {
            	try {
					in.close();
				} catch (IOException e) {
					LogUtils.logException("CommonAPPParser", e);
				}
            }
		} else {
			Log.i("IParser", 
					"Auto Parse failed, you should init mAutoParserFileName first");
		}
        return config;
	}
	
	
	public void parseXml(XmlPullParser parser, CommonAppConfig config) {
		if (parser == null) {
			return;
		}
		
		if (config == null) {
			return;
		}

		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					if (tag.equals("CommonAPPS")) {		
						String versionCode = parser.getAttributeValue(
								null, "versionCode");
						// A missing or non-numeric versionCode throws NumberFormatException, which
						// the last catch logs, ending the parse with nothing stored.
						config.versionCode = Integer.valueOf(versionCode);
						if (config.versionCode <= minVersionCode) {
							// Returning here skips every item, so an old file leaves pkgNames
							// empty.
							return;
						}
						
					} else if (tag.equals("CommonAPPItem")) {
						String locationIndex = parser.getAttributeValue(
								null, "locationIndex");
						int index = Integer.valueOf(locationIndex);
						String pkgName = parser.getAttributeValue(
								null, "pkg");
						// String.valueOf turns a missing pkg into the text "null", which
						// createAppItem cannot resolve, so that entry is skipped later.
						pkgName = String.valueOf(pkgName);	
						// A repeated locationIndex replaces the earlier package.
						config.pkgNames.put(index, pkgName);
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}

				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			LogUtils.logException("CommonAPPParser", e);
		} catch (IOException e) {
			LogUtils.logException("CommonAPPParser", e);
		} catch (Exception e) {
			LogUtils.logException("CommonAPPParser", e);
		}
	}

}
