package com.mobile.baby.service.kxml;

/**
 * The XML pull parser interface, under the name the app imports.
 */
public interface XmlPullParser extends org.xmlpull.v1.XmlPullParser {
}
