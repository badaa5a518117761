/*
 * Turns server XML into Site objects by two routes: extractSites walks option elements with a pull
 * parser, and parseSitesXml scans site records with a regular expression. Both return sites in
 * document order. Both throw NumberFormatException when an id is not an integer.
 */
package com.obnonia.proutils.commonutils;

import com.obnonia.proutils.vos.Site;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ExtractSitesUtil {

    public static ArrayList<Site> extractSites(String xml)
            throws XmlPullParserException, IOException, NumberFormatException {
        ArrayList<Site> siteList = new ArrayList<Site>();
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();

        parser.setInput(new StringReader(xml ));
        int eventType = parser.getEventType();

        String currentTag = "";
        String value ="";

        // currentTag remembers the latest start tag so that TEXT events know whether they sit
        // inside an option; END_TAG clears it, so text after a closing tag is ignored.
        while (eventType != XmlPullParser.END_DOCUMENT ) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    currentTag = parser.getName();
                    // Each start tag overwrites value, so for an option element its "value"
                    // attribute becomes the site id. A missing attribute gives null, which
                    // Integer.valueOf rejects with NumberFormatException.
                    value = parser.getAttributeValue(null, "value");
                    break;
                case XmlPullParser.TEXT:
                    // For example, <option value="7">North</option> yields a Site with id 7 and
                    // name "North".
                    if (currentTag.equals("option")) {
                        Integer id = Integer.valueOf(value);
                        Site site = new Site(id,
                                parser.getText());
                        siteList.add(site);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    currentTag = "";
                    break;
            }

            eventType = parser.next();
        }

        return siteList;
    }

    public static Collection<Site> parseSitesXml(String xml) {
        Pattern sitePattern = Pattern
                .compile("<site>\\s*<siteId>([^<]+)</siteId>\\s*<shortCode>([^<]+)</shortCode>\\s*<yardName>([^<]+)</yardName>\\s*</site>");
        Matcher m = sitePattern.matcher(xml);
        List<Site> siteList = new LinkedList<Site>();

        // A match needs the three child elements in exactly this order, with only whitespace
        // between them; records with other fields or another order are skipped without error.
        while (m.find()) {
            Integer siteId = Integer.valueOf(m.group(1));
            String shortCode = m.group(2);
            String yardName = m.group(3);
            // [^<]+ needs at least one character, so the short code is never empty here and names
            // read like "North (N1)".
            String siteName = !StringUtils.isNullOrEmpty(shortCode) ? String
                    .format("%s (%s)", yardName, shortCode) : yardName;

            Site site = new Site(siteId, siteName);
            siteList.add(site);
        }

        return siteList;
    }

}
