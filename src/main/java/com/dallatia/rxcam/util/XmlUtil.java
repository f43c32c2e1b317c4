/*
 * Reads the alarm types from an XML resource with a pull parser and builds one AlarmType per alarm
 * element.
 */
package com.dallatia.rxcam.util;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.viewdata.AlarmType;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

public class XmlUtil {

    /** The alarm types of res/xml/alarm_type.xml, in the order of their codes; never null. */
    public static ArrayList<AlarmType> readAlarmTypeXML(Context context) {
        ArrayList<AlarmType> list = new ArrayList<AlarmType>();
        XmlResourceParser parser = context.getResources().getXml(R.xml.alarm_type);
        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "alarm".equals(parser.getName())) {
                    AlarmType type = new AlarmType();
                    // An alarm with no code attribute gets its position as its code, e.g. the
                    // third alarm gets 2.
                    type.setCode(parser.getAttributeIntValue(null, "code", list.size()));
                    type.setZhName(parser.getAttributeValue(null, "zh"));
                    type.setEnName(parser.getAttributeValue(null, "en"));
                    list.add(type);
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }
        return list;
    }
}
