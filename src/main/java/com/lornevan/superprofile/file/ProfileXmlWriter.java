/*
 * Serialises exported profiles into one XML file. The constructor captures the profile rows, Wi-Fi
 * bindings, optional time and calendar settings and autorun state, and also reads the interval and
 * default profile name from preferences at that moment. writeFile builds the whole document in an
 * in-memory StringWriter first and only then creates and writes the file, so a serializer error
 * leaves no file written. Under the root profiles element come each profile, each wifi entry, the
 * optional time and calendar blocks, then reboot, default_profile and interval.
 */
package com.lornevan.superprofile.file;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.lornevan.superprofile.SettingConstants;
import com.lornevan.superprofile.core.BitmapCodec;
import com.lornevan.superprofile.core.PrefsStore;
import com.lornevan.superprofile.service.KeepAppRunService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * xml文件构造类，构造xml格式
 */
public final class ProfileXmlWriter {
	/**
	 * xml内容缓冲
	 */
	private StringWriter writer = new StringWriter();
	/**
	 * 日历设置
	 */
	private ContentValues calendarSettings;
	/**
	 * 时间设置
	 */
	private ContentValues timeSettings;
	/**
	 * 开机自启动状态
	 */
	private int rebootState;
	/**
	 * 间隔时间（毫秒）
	 */
	private int interval;
	/**
	 * 默认规则名称
	 */
	private String defaultProfileName;
	/**
	 * 存储xml文件根节点"profiles"
	 */
	private String profilesTag = "profiles";
	/**
	 * 存储规则节点"profile"
	 */
	private String profileTag = "profile";
	/**
	 * 存储Wifi识别列表项节点"wifi"
	 */
	private String wifiTag = "wifi";
	/**
	 * 存储文件保存路径
	 */
	private String path;
	/**
	 * 存储规则记录选项值
	 */
	private List profiles;
	/**
	 * 存储Wifi识别列表内容
	 */
	private List wifiProfiles;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param path
	 *            文件导出路径
	 * @param profiles
	 *            规则记录选项值
	 * @param wifiProfiles
	 *            Wifi识别列表内容
	 * @param timeSettings
	 *            时间设置
	 * @param calendarSettings
	 *            日历设置
	 * @param rebootState
	 *            开机自启动状态
	 */
	public ProfileXmlWriter(Context context, String path, List profiles, List wifiProfiles, ContentValues timeSettings, ContentValues calendarSettings, int rebootState) {
		this.path = path;
		this.profiles = profiles;
		this.wifiProfiles = wifiProfiles;
		this.timeSettings = timeSettings;
		this.calendarSettings = calendarSettings;
		this.rebootState = rebootState;
		// The interval and default profile name are read here, not in writeFile, so preference
		// changes made after construction are not exported.
		this.interval = PrefsStore.getInterval(context);
		// Relies on KeepAppRunService.preferences already being set; an unset default profile key
		// exports as an empty default_profile_name element.
		this.defaultProfileName = KeepAppRunService.preferences.getString(SettingConstants.defaultProfileKey, "");
	}

	/**
	 * 将数据写入xml文件; returns false when the document or the file could not be written.
	 */
	public final boolean writeFile() {
		XmlSerializer xmlSerializer = Xml.newSerializer();
		try {
			// Output goes to the StringWriter buffer; the file on disk is opened only after
			// endDocument returns.
			xmlSerializer.setOutput(writer);
			// Declares utf-8 encoding and standalone yes in the XML header.
			xmlSerializer.startDocument("utf-8", true);
			// The indent feature makes the serializer put line breaks and indentation between
			// elements.
			xmlSerializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
			xmlSerializer.startTag("", this.profilesTag);
			// Each ContentValues row becomes one profile element whose children appear in the
			// fixed order below.
			Iterator iterator = this.profiles.iterator();

			ContentValues values;
			while (iterator.hasNext()) {
				values = (ContentValues) iterator.next();
				xmlSerializer.startTag("", this.profileTag);
				xmlSerializer.startTag("", "profile_name");
				xmlSerializer.text(values.getAsString("profile_name"));
				xmlSerializer.endTag("", "profile_name");
				xmlSerializer.startTag("", "wifi_state");
				// Integer columns are turned into text with toString, so each of these keys must
				// be present in every row.
				xmlSerializer.text(values.getAsInteger("wifi_state").toString());
				xmlSerializer.endTag("", "wifi_state");
				xmlSerializer.startTag("", "s3g_state");
				xmlSerializer.text(values.getAsInteger("s3g_state").toString());
				xmlSerializer.endTag("", "s3g_state");
				xmlSerializer.startTag("", "gps_state");
				xmlSerializer.text(values.getAsInteger("gps_state").toString());
				xmlSerializer.endTag("", "gps_state");
				xmlSerializer.startTag("", "auto_rotation_state");
				xmlSerializer.text(values.getAsInteger("auto_rotation_state")
							.toString());
				xmlSerializer.endTag("", "auto_rotation_state");
				xmlSerializer.startTag("", "bitmap_data");
				byte[] bitmapData = values.getAsByteArray("bitmap_data");
				// A missing bitmap, ring_name or noti_name is written as SettingConstants.unsetValue rather
				// than omitted.
				if (bitmapData == null) {
					xmlSerializer.text(SettingConstants.unsetValue.toString());
				} else {
					// The bitmap bytes are encoded to text by BitmapCodec over the full array
					// length.
					xmlSerializer.text(BitmapCodec.encode(bitmapData,
								bitmapData.length));
				}

				xmlSerializer.endTag("", "bitmap_data");
				xmlSerializer.startTag("", "bluetooth_state");
				xmlSerializer.text(values.getAsInteger("bluetooth_state").toString());
				xmlSerializer.endTag("", "bluetooth_state");
				xmlSerializer.startTag("", "ringer_mode");
				xmlSerializer.text(values.getAsInteger("ringer_mode").toString());
				xmlSerializer.endTag("", "ringer_mode");
				xmlSerializer.startTag("", "ring_name");
				if (values.getAsString("ring_name") == null) {
					xmlSerializer.text(SettingConstants.unsetValue.toString());
				} else {
					xmlSerializer.text(values.getAsString("ring_name"));
				}

				xmlSerializer.endTag("", "ring_name");
				xmlSerializer.startTag("", "ring_value");
				xmlSerializer.text(values.getAsInteger("ring_value").toString());
				xmlSerializer.endTag("", "ring_value");
				xmlSerializer.startTag("", "noti_value");
				xmlSerializer.text(values.getAsInteger("noti_value").toString());
				xmlSerializer.endTag("", "noti_value");
				xmlSerializer.startTag("", "media_value");
				xmlSerializer.text(values.getAsInteger("media_value").toString());
				xmlSerializer.endTag("", "media_value");
				xmlSerializer.startTag("", "alarm_value");
				xmlSerializer.text(values.getAsInteger("alarm_value").toString());
				xmlSerializer.endTag("", "alarm_value");
				xmlSerializer.startTag("", "vibrate_state");
				xmlSerializer.text(values.getAsInteger("vibrate_state")
							.toString());
				xmlSerializer.endTag("", "vibrate_state");
				xmlSerializer.startTag("", "noti_name");
				if (values.getAsString("noti_name") == null) {
					xmlSerializer.text(SettingConstants.unsetValue.toString());
				} else {
					xmlSerializer.text(values.getAsString("noti_name"));
				}

				xmlSerializer.endTag("", "noti_name");
				xmlSerializer.startTag("", "screen_bright");
				xmlSerializer.text(values.getAsInteger("screen_bright")
							.toString());
				xmlSerializer.endTag("", "screen_bright");
				xmlSerializer.startTag("", "screen_timeout");
				xmlSerializer.text(values.getAsInteger("screen_timeout")
							.toString());
				xmlSerializer.endTag("", "screen_timeout");
				xmlSerializer.startTag("", "screen_brightness_automatic_state");
				// These three columns are optional: a missing value is written as 0, e.g. a row
				// without sound_state yields a sound_state element holding 0.
				Integer state = values.getAsInteger("screen_brightness_automatic_state");
				if (state != null) {
					xmlSerializer.text(state.toString());
				} else {
					xmlSerializer.text("0");
				}

				xmlSerializer.endTag("", "screen_brightness_automatic_state");
				xmlSerializer.startTag("", "dispaly_state");
				// The element name and the key read from the row are the same string, so changing
				// one alone changes what ends up in the file.
				state = values.getAsInteger("dispaly_state");
				if (state != null) {
					xmlSerializer.text(state.toString());
				} else {
					xmlSerializer.text("0");
				}

				xmlSerializer.endTag("", "dispaly_state");
				xmlSerializer.startTag("", "sound_state");
				state = values.getAsInteger("sound_state");
				if (state != null) {
					xmlSerializer.text(state.toString());
				} else {
					xmlSerializer.text("0");
				}

				xmlSerializer.endTag("", "sound_state");
				xmlSerializer.endTag("", this.profileTag);
			}

			// Wi-Fi bindings follow all profiles as sibling wifi elements under the root, each
			// with wifi_name and profile_id written as strings.
			iterator = this.wifiProfiles.iterator();

			while (iterator.hasNext()) {
				values = (ContentValues) iterator.next();
				xmlSerializer.startTag("", this.wifiTag);
				xmlSerializer.startTag("", "wifi_name");
				xmlSerializer.text(values.getAsString("wifi_name"));
				xmlSerializer.endTag("", "wifi_name");
				xmlSerializer.startTag("", "profile_id");
				xmlSerializer.text(values.getAsString("profile_id"));
				xmlSerializer.endTag("", "profile_id");
				xmlSerializer.endTag("", this.wifiTag);
			}

			// The time block is written only when time settings were passed; then every key read
			// here must exist, with all_day read as a Boolean.
			if (this.timeSettings != null) {
				xmlSerializer.startTag("", "time");
				xmlSerializer.startTag("", "time_profile_id");
				xmlSerializer.text(this.timeSettings.getAsInteger("time_profile_id").toString());
				xmlSerializer.endTag("", "time_profile_id");
				xmlSerializer.startTag("", "start_date");
				xmlSerializer.text(this.timeSettings.getAsString("start_date"));
				xmlSerializer.endTag("", "start_date");
				xmlSerializer.startTag("", "end_date");
				xmlSerializer.text(this.timeSettings.getAsString("end_date"));
				xmlSerializer.endTag("", "end_date");
				xmlSerializer.startTag("", "all_day");
				xmlSerializer.text(this.timeSettings.getAsBoolean("all_day").toString());
				xmlSerializer.endTag("", "all_day");
				xmlSerializer.startTag("", "repeat_type");
				xmlSerializer.text(this.timeSettings.getAsInteger("repeat_type").toString());
				xmlSerializer.endTag("", "repeat_type");
				xmlSerializer.startTag("", "repeat_values");
				xmlSerializer.text(this.timeSettings.getAsString("repeat_values"));
				xmlSerializer.endTag("", "repeat_values");
				xmlSerializer.startTag("", "time_profile_name");
				xmlSerializer.text(this.timeSettings.getAsString("time_profile_name"));
				xmlSerializer.endTag("", "time_profile_name");
				xmlSerializer.endTag("", "time");
			}

			// The calendar block is likewise skipped on null; calendar_id and calendar_profile_id
			// are read as Long values.
			if (this.calendarSettings != null) {
				xmlSerializer.startTag("", "calendar");
				xmlSerializer.startTag("", "calendar_id");
				xmlSerializer.text(this.calendarSettings.getAsLong("calendar_id").toString());
				xmlSerializer.endTag("", "calendar_id");
				xmlSerializer.startTag("", "calendar_name");
				xmlSerializer.text(this.calendarSettings.getAsString("calendar_name"));
				xmlSerializer.endTag("", "calendar_name");
				xmlSerializer.startTag("", "calendar_profile_id");
				xmlSerializer.text(this.calendarSettings.getAsLong("calendar_profile_id").toString());
				xmlSerializer.endTag("", "calendar_profile_id");
				xmlSerializer.startTag("", "calendar_profile_name");
				xmlSerializer.text(this.calendarSettings.getAsString("calendar_profile_name"));
				xmlSerializer.endTag("", "calendar_profile_name");
				xmlSerializer.endTag("", "calendar");
			}

			// The reboot, default_profile and interval blocks are always written, each wrapping
			// one value, so every export ends with them in this order.
			xmlSerializer.startTag("", "reboot");
			xmlSerializer.startTag("", "reboot_state");
			xmlSerializer.text(String.valueOf(this.rebootState));
			xmlSerializer.endTag("", "reboot_state");
			xmlSerializer.endTag("", "reboot");
			xmlSerializer.startTag("", "default_profile");
			xmlSerializer.startTag("", "default_profile_name");
			xmlSerializer.text(this.defaultProfileName);
			xmlSerializer.endTag("", "default_profile_name");
			xmlSerializer.endTag("", "default_profile");
			xmlSerializer.startTag("", "interval");
			xmlSerializer.startTag("", "interval_millisecond");
			// The interval int is written in decimal, e.g. 30000 becomes the text 30000.
			xmlSerializer.text(String.valueOf(this.interval));
			xmlSerializer.endTag("", "interval_millisecond");
			xmlSerializer.endTag("", "interval");
			xmlSerializer.endTag("", this.profilesTag);
			// endDocument flushes the serializer so the buffer holds the complete document before
			// it is copied to disk.
			xmlSerializer.endDocument();
			File file = new File(this.path);

			try {
				// The result of createNewFile is not checked; when the file already exists, the
				// stream opened next truncates and replaces its content.
				file.createNewFile();
				FileOutputStream stream = new FileOutputStream(file);
				OutputStreamWriter out = new OutputStreamWriter(stream);
				try {
					// The buffered document goes out in one write, followed by flush and close of
					// the writer.
					out.write(this.writer.toString());
					out.flush();
					out.close();
				} finally {
					// The finally closes the underlying stream even when the write throws.
					stream.close();
				}
				// true is returned only after the whole document reached the stream and both close
				// calls ran.
				return true;
			} catch (IOException e) {
				// A failed save is printed and reported to the caller as false.
				e.printStackTrace();
			}
		} catch (IllegalArgumentException e) {
			// Serializer setup or tag errors are logged under the target tag and end in false, the
			// same result as a failed file save.
			Log.e("target", "When export file :" + e.getLocalizedMessage());
		} catch (IllegalStateException e) {
			Log.e("target", "When export file :" + e.getLocalizedMessage());
		} catch (IOException e) {
			Log.e("target", "When export file :" + e.getLocalizedMessage());
		}
		// Reached after any caught failure, including the inner IOException path.
		return false;
	}
}
