package com.mobile.baby.service.kxml;

/**
 * The kXML pull parser, under the name the app imports.
 */
public class KXmlParser extends org.kxml2.io.KXmlParser implements XmlPullParser {
}
