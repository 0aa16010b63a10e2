package com.sytadex.go.utils;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.InputStream;

public class XmlParserUtils {

	/**
	 * Opens fileName from the assets of the package packageName; null when it cannot.
	 */
	public static InputStream openXmlStream(Context context, String packageName, String fileName) {
		try {
			// Throws if the package is not installed, and null is then returned.
			Context packageContext = context.createPackageContext(packageName,
					Context.CONTEXT_IGNORE_SECURITY);
			// The caller owns the returned stream and has to close it.
			return packageContext.getAssets().open(fileName);
		} catch (Exception e) {
			LogUtils.logException("XmlParserUtils", e);
		}
		return null;
	}

	/**
	 * A pull parser over the stream; null for a null stream.
	 */
	public static XmlPullParser createParser(InputStream in) {
		if (in == null) {
			return null;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			// The stream is decoded as UTF-8.
			parser.setInput(in, "UTF-8");
			return parser;
		} catch (XmlPullParserException e) {
			LogUtils.logException("XmlParserUtils", e);
		}
		return null;
	}
}
