/*
 * Turns a SAX event stream of profile settings into ContentValues. startElement opens a fresh
 * ContentValues for each container tag, characters gathers text into one shared buffer, and
 * endElement stores the trimmed text under a key equal to the tag name and then empties the
 * buffer. Each profile and wifi element becomes one entry in its list, while the time and calendar
 * elements keep only the last one seen. Reboot, interval and default-name elements fill scalar
 * fields, and the getters return all results once parsing has finished.
 */
package com.lornevan.superprofile.file;

import android.content.ContentValues;
import android.util.Log;

import com.lornevan.superprofile.SettingConstants;
import com.lornevan.superprofile.core.BitmapCodec;
import com.lornevan.superprofile.service.KeepAppRunService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class ProfileXmlHandler extends DefaultHandler {

	/**
	 * Both lists are created in startDocument, so they stay null until a parse has begun.
	 */
	private List profiles;
	private List wifiProfiles;
	
	private String profileTag = "profile";
	private String wifiTag = "wifi";
	
	/**
	 * Only the leaf tags handled in endElement empty this buffer. Whitespace or text from
	 * container and unknown tags stays in it and is joined to the next leaf's text, and trim()
	 * strips only what surrounds the combined text.
	 */
	private StringBuffer textBuffer;
	/**
	 * Each value set is replaced with a new instance when its container tag opens. A leaf tag that
	 * shows up before any container of its kind has opened meets a null field and throws
	 * NullPointerException.
	 */
	private ContentValues profileValues;
	private ContentValues wifiValues;
	private ContentValues timeValues;
	private ContentValues calendarValues;
	/**
	 * Seeded in startElement from KeepAppRunService state, then overwritten if the matching leaf
	 * element follows.
	 */
	private int rebootState;
	private int interval;
	private String defaultProfileName;
	
	public ProfileXmlHandler() {
		super();
		textBuffer = new StringBuffer();
	}
	
	/**
	 * @return the profiles
	 */
	public List getProfiles() {
		return profiles;
	}

	/**
	 * @return the wifi profiles
	 */
	public List getWifiProfiles() {
		return wifiProfiles;
	}

	/**
	 * @return the reboot state
	 */
	public int getRebootState() {
		return this.rebootState;
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {

        // SAX may split one text node across several characters calls, so the pieces are appended
        // rather than assigned.
        textBuffer.append(ch, start, length);

		super.characters(ch, start, length);
	}

	/**
	 * @return the timeValues
	 */
	public ContentValues getTimeValues() {
		return timeValues;
	}

	/**
	 * @return the calendarValues
	 */
	public ContentValues getCalendarValues() {
		return calendarValues;
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#endDocument()
	 */
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		// The same ContentValues object that startElement created is added, and the next profile
		// start replaces the field rather than reusing it, so list entries are never shared.
		if (localName.equals(profileTag)) {
	
			profiles.add(profileValues);
			
		} else if(localName.equals(wifiTag)){

			wifiProfiles.add(wifiValues);
			
		} else if (localName.equals("wifi_name")) {	
			
			wifiValues.put("wifi_name", textBuffer.toString().trim());

			textBuffer.setLength(0);

		} else if (localName.equals("profile_id")) {	
			
			// profile_id belongs to a wifi entry, so it goes into wifiValues rather than
			// profileValues.
			wifiValues.put("profile_id", textBuffer.toString().trim());
			
			textBuffer.setLength(0);

		} else if (localName.equals("profile_name")) {
			
			profileValues.put("profile_name", textBuffer.toString().trim());
			
			textBuffer.setLength(0);
			
		} else if (localName.equals("wifi_state")) {
			
			// This and every other numeric leaf uses Integer.parseInt, so an empty or non-numeric
			// body throws NumberFormatException and ends the parse.
			profileValues.put("wifi_state", Integer.parseInt(textBuffer.toString().trim()));
			
			textBuffer.setLength(0);

		} else if (localName.equals("s3g_state")) {
			
			profileValues.put("s3g_state", Integer.parseInt(textBuffer.toString().trim()));
			
			textBuffer.setLength(0);

		} else if (localName.equals("gps_state")) {
			
			profileValues.put("gps_state", Integer.parseInt(textBuffer.toString().trim()));
			
			textBuffer.setLength(0);

		} else if (localName.equals("auto_rotation_state")) {
			
			profileValues.put("auto_rotation_state", Integer.parseInt(textBuffer.toString().trim()));
			
			textBuffer.setLength(0);

		} else if (localName.equals("bitmap_data")) {
			
			// Text equal to the string form of SettingConstants.unsetValue is treated as "no bitmap" and
			// stored as an empty string instead of being decoded.
			if (textBuffer.toString().trim().equals(SettingConstants.unsetValue.toString())) {

				profileValues.put("bitmap_data", "");

			} else {
		
				try {
				
					// If decoding throws IOException, the error is only logged, bitmap_data is
					// left out of this profile, and parsing carries on.
					profileValues.put("bitmap_data", BitmapCodec.decode(textBuffer.toString().trim()));//将字符串转成的位图数据封装到key为bitmap_data中
					
				} catch (IOException e) {
				
					Log.e("target", "When resolvingXML :" + e.getLocalizedMessage());
	
					e.printStackTrace();
				}
			}
			// Runs after both branches and after a caught decode error, so a failed bitmap never
			// leaks its text into the next field.
			textBuffer.setLength(0);
			
		} else if (localName.equals("bluetooth_state")) {
			
			profileValues.put("bluetooth_state", Integer.parseInt(textBuffer.toString().trim()));
			
			textBuffer.setLength(0);
			
		} else if (localName.equals("ringer_mode")) {
			
			profileValues.put("ringer_mode", Integer.parseInt(textBuffer.toString().trim()));
			
			textBuffer.setLength(0);

		} else if (localName.equals("ring_name")) {
			
			// Same marker as bitmap_data: the unsetValue string means no ringtone and becomes an
			// empty string.
			if (textBuffer.toString().trim().equals(SettingConstants.unsetValue.toString())) {

				profileValues.put("ring_name", "");
				
			} else {
			
				profileValues.put("ring_name", textBuffer.toString().trim());
			}
			
			textBuffer.setLength(0);
			
		} else if (localName.equals("ring_value")) {
			
			profileValues.put("ring_value", Integer.parseInt(textBuffer.toString().trim()));
			
			textBuffer.setLength(0);

		} else if (localName.equals("noti_value")) {
			
			profileValues.put("noti_value", Integer.parseInt(textBuffer.toString().trim()));
			
			textBuffer.setLength(0);

		} else if (localName.equals("media_value")) {
			
			profileValues.put("media_value", Integer.parseInt(textBuffer.toString().trim()));
			
			textBuffer.setLength(0);

		} else if (localName.equals("alarm_value")) {
			
			profileValues.put("alarm_value", Integer.parseInt(textBuffer.toString().trim()));
			
			textBuffer.setLength(0);

		} else if (localName.equals("vibrate_state")) {
			
			profileValues.put("vibrate_state", Integer.parseInt(textBuffer.toString().trim()));
			
			textBuffer.setLength(0);

		} else if (localName.equals("noti_name")) {
			
			if (textBuffer.toString().trim().equals(SettingConstants.unsetValue.toString())) {
			
				profileValues.put("noti_name", "");
				
			} else {
				
				profileValues.put("noti_name", textBuffer.toString().trim());
			}
			
			textBuffer.setLength(0);
			
		} else if (localName.equals("screen_bright")) {
			
			profileValues.put("screen_bright", Integer.parseInt(textBuffer.toString().trim()));
			
			textBuffer.setLength(0);
			
		} else if (localName.equals("screen_timeout")) {
			
			profileValues.put("screen_timeout", Integer.parseInt(textBuffer.toString().trim()));
			
			textBuffer.setLength(0);
			
		} else if (localName.equals("screen_brightness_automatic_state")) {
			
			profileValues.put("screen_brightness_automatic_state", Integer.parseInt(textBuffer.toString().trim()));
			
			textBuffer.setLength(0);
			
		} else if (localName.equals("dispaly_state")) {
			
			profileValues.put("dispaly_state", Integer.parseInt(textBuffer.toString().trim()));
			
			textBuffer.setLength(0);
			
		} else if (localName.equals("sound_state")) {
			
			profileValues.put("sound_state", Integer.parseInt(textBuffer.toString().trim()));
			
			textBuffer.setLength(0);
			
		} else if (localName.equals("time_profile_id")) {	
			
			timeValues.put("time_profile_id", Integer.parseInt(textBuffer.toString().trim()));
			
			textBuffer.setLength(0);

		} else if (localName.equals("start_date")) {
			
			timeValues.put("start_date", textBuffer.toString().trim());
			
			textBuffer.setLength(0);
			
		} else if (localName.equals("end_date")) {
			
			timeValues.put("end_date", textBuffer.toString().trim());
			
			textBuffer.setLength(0);
			
		} else if (localName.equals("all_day")) {
			
			// Only the exact text "false" gives false; any other body, including an empty one, is
			// stored as true.
			if (textBuffer.toString().trim().equals("false")) {
				
				timeValues.put("all_day", false);
				
			} else {
				
				timeValues.put("all_day", true);
			}
			
			textBuffer.setLength(0);
			
		} else if (localName.equals("repeat_type")) {
			
			timeValues.put("repeat_type", Integer.parseInt(textBuffer.toString().trim()));
			
			textBuffer.setLength(0);
			
		} else if (localName.equals("repeat_values")) {
			
			timeValues.put("repeat_values", textBuffer.toString().trim());
			
			textBuffer.setLength(0);
			
		} else if (localName.equals("time_profile_name")) {
			
			timeValues.put("time_profile_name", textBuffer.toString().trim());
			
			textBuffer.setLength(0);
			
		} else if (localName.equals("calendar_id")) {	
			
			calendarValues.put("calendar_id", Integer.parseInt(textBuffer.toString().trim()));
			
			textBuffer.setLength(0);

		} else if (localName.equals("calendar_name")) {	
			
			calendarValues.put("calendar_name", textBuffer.toString().trim());
			
			textBuffer.setLength(0);

		} else if (localName.equals("calendar_profile_id")) {	
			
			calendarValues.put("calendar_profile_id", Integer.parseInt(textBuffer.toString().trim()));
			
			textBuffer.setLength(0);

		} else if (localName.equals("calendar_profile_name")) {	
			
			calendarValues.put("calendar_profile_name", textBuffer.toString().trim());
			
			textBuffer.setLength(0);

		} else if (localName.equals("reboot_state")) {	
			
			// Overrides the value that startElement derived from the autorun preference when the
			// reboot element opened.
			this.rebootState = Integer.parseInt(textBuffer.toString().trim());
			
			textBuffer.setLength(0);

		} else if (localName.equals("default_profile_name")) {	
			
			this.defaultProfileName = textBuffer.toString().trim();
			
			textBuffer.setLength(0);

		} else if (localName.equals("interval_millisecond")) {	
			
			// The body is stored as it stands with no unit conversion, and it replaces the minute
			// value set when interval opened.
			this.interval = Integer.parseInt(textBuffer.toString().trim());
			
			textBuffer.setLength(0);

		}
		
		super.endElement(uri, localName, qName);
	}

	/**
	 * @return the interval
	 */
	public int getInterval() {
		return interval;
	}

	/**
	 * @return the defaultProfileName
	 */
	public String getDefaultProfileName() {
		return defaultProfileName;
	}

/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#startDocument()
	 */
	@Override
	public void startDocument() {
		
		// Lists are recreated for every document, but the scalar fields and value sets are not
		// reset, so a reused handler keeps them from the previous parse unless the new document
		// sets them.
		profiles = new ArrayList();
		wifiProfiles = new ArrayList();
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		if (localName.equals(profileTag)) {
			
			profileValues = new ContentValues();
			
		} else if(localName.equals(wifiTag)){
			
			wifiValues = new ContentValues();
			
		} else if (localName.equals("time")) {
			
			timeValues = new ContentValues();
			
		} else if (localName.equals("calendar")) {
			
			calendarValues = new ContentValues();
			
		} else if (localName.equals("interval")) {
			
			// Integer division turns the shared millisecond interval into minutes: 300000 / 60 =
			// 5000, and 5000 / 1000 = 5.
			interval = KeepAppRunService.checkIntervalMillis / 60 / 1000;

		} else if (localName.equals("reboot")) {
			
			// KeepAppRunService.preferences must be set before a reboot element is parsed, or this
			// call throws NullPointerException.
			if(KeepAppRunService.preferences.getBoolean("autorun", false)){ 
				
				rebootState = 1;
				
			} else {
				
				rebootState = 0;
			}
		}
		
		super.startElement(uri, localName, qName, attributes);
	}
}
