/*
 * Static helpers for the app's startup, storage, devices and formatting. At first start, startInit
 * reads program.properties to set the database and media folders, copies the bundled database from
 * raw resources when it or its tables are missing, and copies a replacement native library when
 * NEON is reported unsupported. loadAllDevicesFromDB and loginDevices put devices into
 * DevicesManager and log each one in on its own thread, after first stopping any login thread
 * still running for that device. importData and exportData move device lists to and from a JSON
 * file whose keys match one to one. The other helpers convert bits, bytes and IP addresses and
 * build channel labels and file names.
 */
package com.dallatia.rxcam.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.PowerManager;

import com.dallatia.rxcam.CpuFeatureDetect;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.customwidget.Intents;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.service.NotificationService;
import com.dallatia.rxcam.service.PushServiceCallBack;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AppUtil {
	/**
	 * Appended straight to the folder from ApplicationAttr.getEyehomedbdir(), with no separator
	 * added, so that folder string must end with one.
	 */
	private final static String dbName = "equipment.db";
	/**
	 * Also serves as the run-once guard in init: push setup runs only while this is null.
	 */
	public static PushServiceCallBack mPushServiceCallBack = null;
	/**
	 * Set by initTable; true on large and extra-large screens.
	 */
	public static boolean isTable = false;

	/**
	 * Every character of split acts as a delimiter, and empty tokens are dropped, so "a,,b" with
	 * "," gives the two tokens "a" and "b".
	 */
	public static String[] String2StringsArr(String srcStr, String split) {
		StringTokenizer tokenizer = new StringTokenizer(srcStr,
				split);
		String[] tokens = new String[tokenizer.countTokens()];
		int i = 0;
		while (tokenizer.hasMoreTokens()) {
			tokens[i] = tokenizer.nextToken();
			i++;
		}
		return tokens;
	}

	public static final boolean IPisCorrect(String IP) {
		Pattern p = Pattern
				.compile("^(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])$");
		Matcher m = p.matcher(IP);
		return m.matches() ? true : false;
	}

	/**
	 * Looks only at the active network and returns its availability; with no active network the
	 * result is false.
	 */
	public static final boolean checkNetWorkStatus(Context context) {
		boolean netStatus = false;
		ConnectivityManager cwjManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cwjManager.getActiveNetworkInfo();
		if (info != null) {
			netStatus = info.isAvailable();
		}
		return netStatus;
	}

	/**
	 * Unlike checkNetWorkStatus, scans every network the system reports and returns true as soon
	 * as any one of them is CONNECTED.
	 */
	public static final boolean checkAllNetWorkConnected(Context context) {
		boolean netStatus = false;
		ConnectivityManager cwjManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cwjManager != null) {
			NetworkInfo[] netAry = cwjManager.getAllNetworkInfo();
			for (int i = 0; i < netAry.length; i++) {
				NetworkInfo.State state = netAry[i].getState();
				if (NetworkInfo.State.CONNECTED == state) {
					netStatus = true;
					break;
				}
			}
		}
		return netStatus;
	}

	/**
	 * Gives language and country joined by a hyphen, such as "zh-CN"; with no country set, the
	 * result ends in a bare hyphen.
	 */
	public static final String getLocaleLanguage() {
		Locale loc = Locale.getDefault();
		return String.format("%s-%s", loc.getLanguage(), loc.getCountry());
	}

	/**
	 * True only for the zh-CN and zh-TW locales; any other locale gives false.
	 */
	public static boolean isLunarSetting() {
		boolean bool = false;
		String localeLanguage = getLocaleLanguage();
		if (localeLanguage != null) {
			if (localeLanguage.trim().equals("zh-CN")
					|| localeLanguage.trim().equals("zh-TW"))
				bool = true;
		}
		return bool;
	}

	/**
	 * Builds YYYY_MM_DD_HH_mm_ss and pads each part below 10 with a leading zero, so the third
	 * month becomes "03". The trimmed username and an extension are then appended; any tag other
	 * than VIDEO, IMAGE or TXT gets neither.
	 */
	public static String getMediaFileName(String tag, String username) {
		Calendar cal = null;
		cal = Calendar.getInstance();
		String format = "";
		String year = String.valueOf(cal.get(Calendar.YEAR));
		String month = "", day = "", hour = "", minute = "", second = "";
		int monthTemp = cal.get(Calendar.MONTH) + 1;
		int dayTemp = cal.get(Calendar.DAY_OF_MONTH);
		int hourTemp = cal.get(Calendar.HOUR_OF_DAY);
		int minuteTemp = cal.get(Calendar.MINUTE);
		int secondTemp = cal.get(Calendar.SECOND);
		if (monthTemp < 10)
			month = "0" + monthTemp;
		else
			month = String.valueOf(monthTemp);
		if (dayTemp < 10)
			day = "0" + dayTemp;
		else
			day = String.valueOf(dayTemp);
		if (hourTemp < 10)
			hour = "0" + hourTemp;
		else
			hour = String.valueOf(hourTemp);
		if (minuteTemp < 10)
			minute = "0" + minuteTemp;
		else
			minute = String.valueOf(minuteTemp);
		if (secondTemp < 10)
			second = "0" + secondTemp;
		else
			second = String.valueOf(secondTemp);
		format = year + "_" + month + "_" + day + "_" + hour + "_" + minute
				+ "_" + second;
		if (tag.equals("VIDEO")) {
			format += username.trim() + ".264";
		} else if (tag.equals("IMAGE")) {
			format += username.trim() + ".png";
		} else if (tag.equals("TXT")) {
			format += username.trim() + ".txt";
		}
		return format;
	}

	/**
	 * If program.properties can't be read, the error is only printed, and a null dbpath is stored
	 * in ApplicationAttr.
	 */
	public static void initDBPath(Context context) {
		Properties properties = new Properties();
		try {
			properties.load(context.getAssets().open("program.properties"));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String dbPath = properties.getProperty("dbpath");
		ApplicationAttr.setEyehomedbdir(dbPath);
		properties.clear();
		properties = null;
	}

	/**
	 * Doubles each single quote for use inside a quoted SQL literal: it's becomes it''s.
	 */
	public static String sqliteEscape(String keyWord) {
		keyWord = keyWord.replace("'", "''");
		return keyWord;
	}

	/**
	 * Letters, digits and hyphens only, with at least one character; null and "" both give false.
	 */
	public static boolean checkStrIsNumChar(String num) {
		if (num == null) {
			return false;
		} else {
			return num.matches("[0-9a-zA-Z-]+");
		}
	}

	public static boolean checkStrIsNum(String num) {
		if (num == null) {
			return false;
		} else {
			return num.matches("[0-9]+");
		}
	}

	/**
	 * Sorts in place, ascending. Pass j walks from the end toward j and swaps adjacent pairs that
	 * are out of order, so the smallest remaining value settles at index j.
	 */
	public static void BubbleSort(int r[]) {
		int i, j, temp;
		for (j = 0; j < r.length; j++) {
			for (i = r.length - 1; i > j; i--) {
				if (r[i - 1] > r[i]) {
					temp = r[i - 1];
					r[i - 1] = r[i];
					r[i] = temp;
				}
			}
		}
	}

	// Classifies a DDNS/P2P id by its prefix and length; -1 when empty or invalid
	public static int checkDDNSIDType(String ddnsid) {
		// Ids shorter than 5 characters give 3.
		int ret = -1;
		if (ddnsid != null && !ddnsid.equals("")) {
			if (ddnsid.length() < 5) {
				ret = 3;
			} else {
				try {
					// Longer ids are sorted by their first two characters: "sn12345" or "ur12345"
					// gives 0 and "ai12345" gives 2. An id with no known prefix gives 3 at exactly
					// 20 characters and 1 at any other length.
					String head = ddnsid.substring(0, 2);
					if (head.equals("ai")) {
						ret = 2;
					} else if (head.equals("sn") || head.equals("ur")) {
						ret = 0;
					} else if ((head.equals("CH") || head.equals("RS"))
							&& ddnsid.length() < 20) {
						if (ddnsid.substring(0, 3).equals("CHA") || ddnsid.substring(0, 3).equals("RSV")
								&& (ddnsid.length() == 16 || ddnsid.length() == 17))
							ret = 5;
						else
							ret = 4;
					} else if (head.equals("RS")) {
						if (ddnsid.length() <= 2) {
							ret = 3;
						} else if (ddnsid.substring(0, 3).equals("RSV")
								&& ((ddnsid.length() == 16 || ddnsid.length() == 17))) {
							ret = 5;
						} else {
							ret = 3;
						}
					} else if (head.equals("KM")) {
						// Only a KMC prefix on an id whose length is not 20 gives 6; every other
						// KM id gives 3.
						if (ddnsid.length() <= 2) {
							ret = 3;
						} else if (ddnsid.substring(0, 3).equals("KMC")
								&& (ddnsid.length() != 20)) {
							ret = 6;
						} else {
							ret = 3;
						}
					} else if (head.equals("KO")) {
						// Needs the four-character KOCG prefix and a length other than 20 to give
						// 6; every other KO id gives 3.
						if (ddnsid.length() <= 2) {
							ret = 3;
						} else if (ddnsid.substring(0, 4).equals("KOCG")
								&& (ddnsid.length() != 20)) {
							ret = 6;
						} else {
							ret = 3;
						}
					} else {
						if (ddnsid.length() == 20)
							ret = 3;
						else
							ret = 1;
					}
				} catch (Exception e) {
					ret = -1;
				}

			}
		}
		return ret;
	}

	/**
	 * Stores delFlag in the usedpush column of the dvr_usr row whose id is recId; the two ints are
	 * placed in the SQL text.
	 */
	public static void saveDevicePushServiceStatus(Context mContext,
			int delFlag, int recId) {
		DBhelper mDBhelper = DBhelper.getInstance(mContext);
		String sql = "update dvr_usr set usedpush='" + delFlag + "'  where id='"
				+ recId + "'";
		mDBhelper.getSqlDB().execSQL(sql);
	}

	/**
	 * Binds platform and recId as arguments instead of building them into the SQL text.
	 */
	public static void saveDevicePushplatform(Context mContext,
			int platform, int recId) {
		DBhelper mDBhelper = DBhelper.getInstance(mContext);
		mDBhelper.getSqlDB().execSQL("update dvr_usr set pushplatform=? where id=?",
				new Object[] { platform, recId });
	}

	/**
	 * Checks only the top activity of the most recent task: true when it belongs to another
	 * package, false when it belongs to this one or the list is empty.
	 */
	public static boolean isApplicationBroughtToBackground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Finds the process named after this package; true only when its importance is
	 * IMPORTANCE_BACKGROUND, and false for any other importance or when no such process is listed.
	 */
	public static boolean isBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * The DataUpdater is attached before SCDevice.init() runs. Repeat calls run the device setup
	 * again, but push setup runs only once, because the callback is assigned first.
	 */
	@SuppressWarnings("static-access")
	public static void init(Context context) {
		SCDevice sCDevice = SCDevice.getInstance();
		sCDevice.setDataUpdater(DataUpdater.getInstance());
		sCDevice.init();
		// The push services start with the device library: their tokens and the LT client.
		if (mPushServiceCallBack == null) {
			mPushServiceCallBack = new PushServiceCallBack(context.getApplicationContext());
			NotificationService.initBaiduPush(context);
			NotificationService.initTencentPush(context);
		}
	}

	/**
	 * The database folder is set first if needed, because DBhelper and the device queries depend
	 * on it.
	 */
	public static void loadAllDevicesFromDB(Context context) {
		if (ApplicationAttr.getEyehomedbdir() == null
				|| ApplicationAttr.getEyehomedbdir().equalsIgnoreCase("")) {
			initDBPath(context);
		}
		final DBhelper mDbhelper = DBhelper.getInstance(context);
		final DevicesManager devicesManager = DevicesManager
				.getInstance(context);
		EyeHomeDevice[] devices = devicesManager.getAllDevices();
		// Only when DevicesManager holds no devices does the list come from the database. Rows
		// that use a DDNS id are deleted from the database but stay in the array, so they are
		// still inserted and logged in below. A null result from the database ends the call
		// without inserting anything.
		if (devices == null || devices.length == 0) {
			devices = mDbhelper.getAllDevices();
			if (devices != null) {
				for (int i = 0; i < devices.length; i++) {
					if (devices[i].isUseDDNSid())
						mDbhelper.delDevice(devices[i].getDeviceName());
				}
			} else
				return;
		}
		devicesManager.insertDevices(devices);
		final int size = devices.length;
		final EyeHomeDevice[] mDevices = devices;
		// One outer thread starts a login thread per device, one second apart, so the caller isn't
		// blocked and logins are spread out: five devices take about four seconds to all start.
		new Thread() {
			public void run() {
				for (int i = 0; i < size; i++) {
					final int j = i;
					new Thread() {
						public void run() {
							EyeHomeDevice eyeHomeDevice = mDevices[j];
							// Keeps asking any login thread still running for this device to stop,
							// checking once a second. The flag is then cleared so the new login is
							// not stopped at once.
							while (eyeHomeDevice.isLoginThreadRunning()) {
								eyeHomeDevice.setLoginThreadStop(true);
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {

								}
							}
							eyeHomeDevice.setLoginThreadStop(false);
							// A result of -1 marks the device as not logged in; any other result
							// leaves the logged-in state to deviceLogin.
							if (devicesManager.deviceLogin(eyeHomeDevice) == -1) {
								eyeHomeDevice.setLogined(false);
							}
						}
					}.start();
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {

					}
				}

			}
		}.start();
	}

	/**
	 * Copies the whole install asset tree into the app's private folder, overwriting any files
	 * there. The copy is skipped once a "configuration" entry exists in that folder, so it
	 * normally runs only once.
	 */
	public static void copyP2PAssets(Context mContext) {
		File localDir = mContext.getDir("", Context.MODE_PRIVATE);
		File targetFile = null;
		try {
			targetFile = new File(localDir.getAbsolutePath() + File.separator
					+ "configuration");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (targetFile == null || !(targetFile.exists())) {
			copyDirContentsToLocation(mContext.getAssets(), "install", localDir,
					true);
		}
	}

	private static void copyDirContentsToLocation(AssetManager assets,
			String source, File dest, boolean overwriteExisting) {
		try {
			// AssetManager.list returns an empty array for a file, so an empty result is taken to
			// mean source is a file and is copied. Otherwise the method recurses into each child,
			// and asset subfolders become folders under dest.
			String[] files = assets.list(source);

			if (files.length == 0) {
				copyFromAssets(assets, source, dest, overwriteExisting);
			} else {
				for (String file : files) {
					copyDirContentsToLocation(assets, source + "/" + file,
							new File(dest + "/" + file), overwriteExisting);
				}
			}
		} catch (IOException ex) {
			throw new IllegalArgumentException(
					"Could not get assets from directory " + source, ex);
		}
	}

	private static void copyFromAssets(AssetManager assets, String source,
			File dest, boolean overwriteExisting) {
		// Copies only when dest is missing or overwriteExisting is set. Parent folders are created
		// first, because FileOutputStream does not create them.
		if (!dest.exists() || overwriteExisting) {
			dest.getParentFile().mkdirs();

			InputStream in;
			OutputStream out;
			try {
				in = new BufferedInputStream(assets.open(source,
						AssetManager.ACCESS_STREAMING));
				out = new BufferedOutputStream(new FileOutputStream(dest));
				byte[] buf = new byte[10240];
				int len;
				while ((len = in.read(buf)) >= 0) {
					out.write(buf, 0, len);
				}
				out.close();
				in.close();
			} catch (IOException e) {
				throw new IllegalArgumentException(
						"Could not write file to " + dest, e);
			}
		}
	}

	/**
	 * Decodes as UTF-8 and trims the result; null, empty or undecodable input gives "".
	 */
	public static String byteToUTF8Str(byte[] data) {
		String str = "";
		if (data != null && data.length != 0) {
			try {
				str = new String(data, "UTF-8");
				str = str.trim();
			} catch (Exception ex) {
				str = "";
			}

		} else {
			str = "";
		}
		return str;
	}

	/**
	 * Expects 4 bytes for IPv4 or 16 for IPv6; any other length makes getByAddress throw, and the
	 * result is "".
	 */
	public static String byteToIPStr(byte[] data) {
		String ip = "";
		if (data != null && data.length != 0) {
			InetAddress addr;
			try {
				addr = InetAddress.getByAddress(data);
				ip = addr.getHostAddress();
			} catch (UnknownHostException e) {
				e.printStackTrace();
				ip = "";
			}

		} else {
			ip = "";
		}
		return ip;
	}

	/**
	 * Returns the raw address bytes, or null for a null or empty string or one that can't be
	 * resolved. A host name rather than a literal address may be looked up over DNS by
	 * InetAddress.getByName.
	 */
	public static byte[] IPStrToByte(String ip) {
		byte[] ret = null;
		if (ip != null && !ip.equals("")) {
			try {
				InetAddress address = InetAddress.getByName(ip);
				ret = address.getAddress();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Returns 32 ASCII '0'/'1' characters rather than binary bytes. For example, 5 gives
	 * twenty-nine '0' characters followed by "101".
	 */
	public static byte[] int2Bytes(int lnum) {
		byte[] bytes = null;
		String str = Integer.toBinaryString(lnum);
		int len = str.length();
		if (len < 32) {
			bytes = new byte[32];
			int offset = 32 - len;
			for (int i = 0; i < offset; i++) {
				bytes[i] = '0';
			}
			byte[] tempBytes = str.getBytes();
			for (int i = 0; i < len; i++) {
				bytes[offset] = tempBytes[i];
				offset++;
			}
		} else if (len == 32) {
			bytes = new byte[32];
			int offset = 32 - 24;
			for (int i = 0; i < offset; i++) {
				bytes[i] = '0';
			}
			byte[] tempBytes = str.getBytes();
			int j = offset;
			for (int i = offset; i < len; i++) {
				bytes[j] = tempBytes[i];
				j++;
			}
		}
		return bytes;
	}

	/**
	 * Pads the binary text of lnum with '0' characters to 32 digits; a 32-digit value is returned
	 * as its text bytes.
	 */
	public static byte[] long2Bytes(long lnum) {
		byte[] bytes = new byte[32];
		String str = Long.toBinaryString(lnum);
		int len = str.length();
		if (len < 32) {
			int offset = 32 - len;
			for (int i = 0; i < offset; i++) {
				bytes[i] = '0';
			}
			for (int i = 0; i < len; i++) {
				bytes[offset] = str.getBytes()[i];
				offset++;
			}

		} else if (len == 32) {
			bytes = str.getBytes();
		}
		return bytes;
	}

	/**
	 * Same scheme as int2Bytes(int) but mLength characters wide. In the full-width case the last
	 * 24 digits are kept behind mLength-24 '0' characters.
	 */
	public static byte[] int2Bytes(int lnum, int mLength) {
		String str = Integer.toBinaryString(lnum);
		int len = str.length();
		byte[] bytes = new byte[mLength];
		if (len < mLength) {
			int offset = mLength - len;
			for (int i = 0; i < offset; i++) {
				bytes[i] = '0';
			}
			byte[] tempBytes = str.getBytes();
			for (int i = 0; i < len; i++) {
				bytes[offset] = tempBytes[i];
				offset++;
			}
		} else if (len == mLength) {
			int offset = mLength - 24;
			for (int i = 0; i < offset; i++) {
				bytes[i] = '0';
			}
			byte[] tempBytes = str.getBytes();
			int j = offset;
			for (int i = offset; i < len; i++) {
				bytes[j] = tempBytes[i];
				j++;
			}
		}
		return bytes;
	}

	/**
	 * Parses 32 '0'/'1' characters as base 2. When digits 8 to 31 are all '1', the value is taken
	 * as -1, which matches how int2Bytes writes -1.
	 */
	public static Integer bytes2Int(byte[] bytes) {
		int sum = 0;
		for (int i = 8; i < 32; i++) {
			if (bytes[i] == '1') {
				sum++;
			}
		}
		if (sum == 24) {
			return -1;
		}
		String s = new String(bytes);
		int ret = Integer.valueOf(s, 2);
		Long.valueOf(s, 2);
		return ret;
	}

	/**
	 * The characters must all be '0' or '1', or valueOf throws NumberFormatException.
	 */
	public static Long bytes2Long(byte[] bytes) {
		String s = new String(bytes);
		long ret = Long.valueOf(s, 2);
		return ret;
	}

	/**
	 * Same as bytes2Int(byte[]), with the -1 check over the last 24 of mLength characters.
	 */
	public static Integer bytes2Int(byte[] bytes, int mLength) {
		int sum = 0;
		for (int i = mLength - 24; i < mLength; i++) {
			if (bytes[i] == '1') {
				sum++;
			}
		}
		if (sum == 24) {
			return -1;
		}
		String s = new String(bytes);
		int ret = Integer.valueOf(s, 2);
		return ret;
	}

	/**
	 * Here len is an inclusive end index, not a count: cutOutByte(data, 2, 5) returns the four
	 * bytes data[2] to data[5]. Null is returned when start is past the end index or the end is
	 * outside data.
	 */
	public static byte[] cutOutByte(byte[] data, int start, int len) {
		if (data.length == 0 || start - len > 0
				|| len > (data.length - 1)) {
			return null;
		}
		int offset = 0;
		byte[] result = new byte[len - start + 1];
		for (int i = start; i <= len; i++) {
			result[offset] = data[i];
			offset++;
		}
		return result;
	}

	public static byte[] reverse(byte[] source) {
		int len = source.length;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++) {
			result[len - i - 1] = source[i];
		}
		return result;
	}

	/**
	 * Left-pads source with '0' characters to 32: a source of "101" gives 29 '0' characters
	 * followed by "101".
	 */
	public static byte[] addByte(byte[] source) {
		int len = 32;
		byte[] result = new byte[len];
		int offset = 0;
		for (int i = 0; i < len; i++) {
			if (i < len - source.length) {
				result[i] = '0';
			} else {
				result[i] = source[offset];
				offset++;
			}
		}
		return result;
	}

	/**
	 * Returns a new array holding byte_1 and then byte_2; neither argument may be null.
	 */
	public static byte[] byteMerger(byte[] byte_1, byte[] byte_2) {
		byte[] byte_3 = new byte[byte_1.length + byte_2.length];
		System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
		System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
		return byte_3;
	}

	public static String encodeDevInfo(String DVRName) {
		if (DVRName != null) {
			int len = DVRName.length();
		}
		return DVRName;
	}

	public static String decodeDevInfo(String DVRName) {
		if (DVRName != null) {
			int len = DVRName.length();
		}
		return DVRName;
	}

	/**
	 * Bit n of authorityList grants channel n. Channels 33 to 63 are checked at bit n-32, so
	 * channel 3 reads bit 3 and channel 40 reads bit 8. Numbers outside 0–80 give false.
	 */
	public static boolean checkChannelRight(long authorityList, int channelNum) {
		if (channelNum >= 0 && channelNum <= 80) {
			return ((authorityList >> (channelNum > 32 && channelNum < 64 ? channelNum - 32
					: channelNum)) & 1L) == 1L ? true : false;
		} else {
			return false;
		}
	}

	public static int decodeDevProt(int Port) {

		return 0;
	}

	public static int encodeDevProt(int Port) {

		return 0;
	}

	/**
	 * A hybrid DVR flag of 1 gives 6 at once. Otherwise the 4-bit field at bits 40–43 of the
	 * device type decides: 0 gives 0 and 3 gives 1. A field of 4 gives 3 or 4 when the upper 32
	 * bits equal one of the two constants, and 2 otherwise. Any other field, or a device type of
	 * -1, gives -1.
	 */
	public static int getDeviceType(EyeHomeDevice device) {
		if (device == null || device.getLoginRsp() == null)
			return -1;
		long tempA = 0;
		long devtype = 0;
		int devcode = -1;
		if (device.getLoginRsp().getHybirdDVRFlag() == 1)
			return 6;
		else
			devtype = device.getLoginRsp().getDevType();
		if (devtype != -1) {
			tempA = (devtype >> 40) & 0x0000000f;
			if (tempA == 0) {
				devcode = 0;
			} else if (tempA == 3) {
				devcode = 1;
			} else if (tempA == 4) {
				long t = devtype >> 32;
				if (t == 1381172230L) {
					devcode = 3;
				} else if (t == 1381172229L) {
					devcode = 4;
				} else {
					devcode = 2;
				}
			}
		}
		return devcode;
	}

	/**
	 * Reads the whole file with one read sized by available() and expects the "devices" array that
	 * exportData writes. A missing or empty array gives null. Each entry must have every key read
	 * below, or the JSON exception is caught and the list built so far is returned.
	 */
	public static List<EyeHomeDevice> importData(String filePath) {
		List<EyeHomeDevice> list = null;
		if (filePath != null) {
			try {
				FileInputStream inputStream = new FileInputStream(filePath);
				byte[] buffer = new byte[inputStream.available()];
				inputStream.read(buffer);
				String json = EncodingUtils.getString(buffer, "UTF-8");
				inputStream.close();
				if (json != null && !json.equals("")) {
					JSONObject jsonObject = new JSONObject(json);
					JSONArray jsonArray = jsonObject.getJSONArray("devices");
					if (jsonArray == null || jsonArray.length() <= 0)
						return null;
					list = new ArrayList<EyeHomeDevice>();
					int len = jsonArray.length();
					for (int i = 0; i < len; i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						EyeHomeDevice device = new EyeHomeDevice();
						device.setDeviceName(object.getString("deviceName"));
						device.setDeviceIP(object.getString("deviceIP"));
						device.setDevicePort(object.getInt("devicePort"));
						device.setUsrName(object.getString("usrName"));
						device.setUsrPassword(object.getString("usrPassword"));
						device.setChannelNum(object.getInt("channelNum"));
						device.setDdnsid(object.getString("ddnsid"));
						device.setUseDDNSid(object.getBoolean("isUseDDNSid"));
						device.setPushId(object.getString("pushId"));
						// The P2P type is derived from pushId, not from ddnsid.
						int type = checkDDNSIDType(device.getPushId());
						device.setP2pType(type);
						device.setUsedPush(object.getBoolean("isUsedPush"));
						list.add(device);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Adds a single device to DevicesManager and logs it in on a background thread, using the same
	 * stop, wait and login order as loadAllDevicesFromDB.
	 */
	public static void loginDevices(final EyeHomeDevice eyeHomeDevice,
			Context context) {
		final DevicesManager devicesManager = DevicesManager
				.getInstance(context);
		devicesManager.insertDevice(eyeHomeDevice);
		new Thread() {
			public void run() {
				while (eyeHomeDevice.isLoginThreadRunning()) {
					eyeHomeDevice.setLoginThreadStop(true);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {

					}
				}
				eyeHomeDevice.setLoginThreadStop(false);
				if (devicesManager.deviceLogin(eyeHomeDevice) == -1) {
					eyeHomeDevice.setLogined(false);
				}
			}
		}.start();
	}

	/**
	 * Returns 1 on success, 0 when the file can't be opened, and 2 for an empty list or any other
	 * error. The file is named from the current time, with a .txt extension and no username.
	 */
	public static int exportData(List<EyeHomeDevice> list, String dstFolderPath) {
		if (list == null || list.size() <= 0)
			return 2;
		int len = list.size();
		try {
			JSONArray jsonArray = new JSONArray();
			JSONObject object = new JSONObject();
			for (int i = 0; i < len; i++) {
				EyeHomeDevice device = list.get(i);
				JSONObject obj = new JSONObject();
				obj.put("deviceName", device.getDeviceName());
				obj.put("deviceIP", device.getDeviceIP());
				obj.put("devicePort", device.getDevicePort());
				obj.put("usrName", device.getUsrName());
				obj.put("usrPassword", device.getUsrPassword());
				obj.put("channelNum", device.getChannelNum());
				obj.put("ddnsid", device.getDdnsid());
				obj.put("isUseDDNSid", device.isUseDDNSid());
				obj.put("pushId", device.getPushId());
				obj.put("isUsedPush", device.isUsedPush());
				jsonArray.put(obj);
			}
			object.put("devices", jsonArray);
			dstFolderPath = dstFolderPath + "/"
					+ getMediaFileName("TXT", "");
			File destFile = new File(dstFolderPath);
			String json = object.toString();
			BufferedReader input = new BufferedReader(new StringReader(json));
			BufferedWriter output = new BufferedWriter(new FileWriter(destFile));
			char[] buffer = new char[1024];
			int len_1;
			while ((len_1 = input.read(buffer)) != -1) {
				output.write(buffer, 0, len_1);
			}
			output.flush();
			output.close();
			input.close();
			return 1;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
	}

	/**
	 * Runs once per process, guarded by Intents.isStartInit. initProgramName must come before
	 * checkDatabase, because it sets the database folder. A database file that exists but lacks
	 * its tables leads to copyDatabase(true), which deletes the folder and copies the bundled
	 * database again.
	 */
	public static void startInit(Context mContext) {
		if (!Intents.isStartInit) {
			Intents.isStartInit = true;
			getCpuFeature(mContext);
			initProgramName(mContext);
			if (!checkDatabase()) {
				copyDatabase(mContext, false);
			}
			DBhelper mDbhelper = DBhelper.getInstance(mContext);
			if (!mDbhelper.checkDBTableExist()) {
				copyDatabase(mContext, true);
			}

		}
	}

	/**
	 * Does nothing unless the native detection library loaded. A negative NEON result clears
	 * CPU_ENABLED_NEON and installs the replacement library.
	 */
	public static void getCpuFeature(Context mContext) {
		CpuFeatureDetect cpuDetect = new CpuFeatureDetect();
		if (!CpuFeatureDetect.isLoadLib) {
			return;
		}
		int cupFeature = cpuDetect.cpuSupportNeon();
		if (cupFeature < 0) {
			ApplicationAttr.CPU_ENABLED_NEON = false;
			copyFFmpegDisabledNeonLib(mContext);
		}
	}

	/**
	 * The path is recorded even when the file already exists, and the library is copied only when
	 * it doesn't. After a failed copy the partial file is deleted, so the next call copies it
	 * again.
	 */
	public static void copyFFmpegDisabledNeonLib(Context mContext) {
		String pathString = Environment.getDataDirectory().getAbsolutePath()
				+ "/data/" + mContext.getPackageName() + "/libffmpeg.so";
		ApplicationAttr.DisabledNeonLibraryPath = pathString;
		File targetFile = new File(pathString);
		if (!targetFile.exists()) {
			try {
				targetFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			OutputStream out = null;
			InputStream in = null;
			try {
				out = new FileOutputStream(targetFile);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				return;
			}
			in = mContext.getResources().openRawResource(R.raw.libffmpeg);
			byte[] buf = new byte[8192];
			int len;
			try {
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
					out.flush();
				}
				in.close();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				discardPartialCopy(in, out, targetFile);
			}

		}
	}

	/**
	 * Only checks that the file exists in the configured folder; it says nothing about the file's
	 * tables, which startInit checks separately.
	 */
	public static boolean checkDatabase() {
		String dbPath = ApplicationAttr.getEyehomedbdir() + dbName;
		File dbFile = new File(dbPath);
		if (!dbFile.exists()) {
			return false;
		} else
			return true;
	}

	/**
	 * Tests for the same "configuration" entry whose presence makes copyP2PAssets skip its copy.
	 */
	public static boolean checkLorexP2PExist(Context mContext) {
		File localDir = mContext.getDir("", Context.MODE_PRIVATE);
		String pathString = localDir.getAbsolutePath() + File.separator
				+ "configuration";
		File mFile = new File(pathString);
		if (!mFile.exists()) {
			return false;
		}
		return true;
	}

	/**
	 * Sets the database folder just as initDBPath does, and also creates the media folders from
	 * datapath.
	 */
	public static void initProgramName(Context mContext) {
		Properties properties = new Properties();
		try {
			properties.load(mContext.getAssets().open("program.properties"));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String dataPathString = properties.getProperty("datapath");
		String dbPath = properties.getProperty("dbpath");
		ApplicationAttr.setEyehomedbdir(dbPath);
		makeDirOfVideoData(dataPathString);
		properties.clear();
		properties = null;
	}

	/**
	 * Does nothing unless external storage is mounted. The same base path is passed to all three
	 * setters, and the three folders are then read back and created with any missing parents.
	 */
	public static void makeDirOfVideoData(String dataPathString) {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return;
		} else {
			ApplicationAttr.setRecordVideoDir(dataPathString);
			ApplicationAttr.setSnapshotImageDir(dataPathString);
			ApplicationAttr.setCrashLogSaveDir(dataPathString);
			String videoPathString = ApplicationAttr.getRecordVideoDir();
			String capturePathString = ApplicationAttr.getSnapshotImageDir();
			String crashLogPathString = ApplicationAttr.getCrashLogSaveDir();
			File videoFile = new File(videoPathString);
			if (!videoFile.exists()) {
				videoFile.mkdirs();
			}
			File captureFile = new File(capturePathString);
			if (!captureFile.exists()) {
				captureFile.mkdirs();
			}
			File logFile = new File(crashLogPathString);
			if (!logFile.exists()) {
				logFile.mkdirs();
			}
		}
	}

	/**
	 * Closes the streams of a copy that failed and removes the part copied, so that the next start
	 * copies the whole file.
	 */
	private static void discardPartialCopy(InputStream in, OutputStream out, File target) {
		// Both streams are closed in one try, so an exception from in.close() leaves out unclosed;
		// the target is deleted in either case.
		try {
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		target.delete();
	}

	/**
	 * With target true, the whole database folder is deleted first, so the copy starts from an
	 * empty folder. mkdir creates only the last level, so the folder's parent must already exist.
	 */
	public static void copyDatabase(Context mContext, boolean target) {
		String dbFolderPath = ApplicationAttr.getEyehomedbdir();
		String dbPath = dbFolderPath + dbName;
		File dbFolderFile = new File(dbFolderPath);
		File dbFile = new File(dbPath);
		if (target && dbFolderFile.exists()) {
			deleteDir(dbFolderFile);
		}
		if (!dbFolderFile.exists()) {
			dbFolderFile.mkdir();
		}
		if (!dbFile.exists()) {
			try {
				dbFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			OutputStream out = null;
			InputStream in = null;
			try {
				out = new FileOutputStream(dbFile);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				return;
			}
			in = mContext.getResources().openRawResource(R.raw.equipment);
			byte[] buf = new byte[8192];
			int len;
			try {
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
					out.flush();
				}
				in.close();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				discardPartialCopy(in, out, dbFile);
			}

		}
	}

	/**
	 * True only when the storage state is MEDIA_MOUNTED; read-only and other states give false.
	 */
	public static boolean existSDCard() {
		if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
				.getExternalStorageState())) {
			return true;
		} else
			return false;
	}

	public static void deleteFile(String filepath) {
		File file = new File(filepath);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Deletes depth-first, because a folder can be removed only when it is empty. It stops and
	 * returns false at the first child that can't be deleted.
	 */
	private static boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	public static boolean isScreenOn(Context mContext) {
		PowerManager powerManager = (PowerManager) mContext
				.getSystemService(Context.POWER_SERVICE);
		boolean screenOn = powerManager.isScreenOn();
		if (screenOn) {
			return true;
		}
		return false;
	}

	@SuppressWarnings("deprecation")
	public static void initTable(Context context) {
		int screenSize = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		// Any screen of SCREENLAYOUT_SIZE_LARGE or above counts as a tablet.
		isTable = screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE ? true
				: false;
	}

	/**
	 * The local part may hold letters, digits, underscores, hyphens and dots. The domain is dotted
	 * labels ending in a suffix of 2–4 letters, or a bracketed numeric form.
	 */
	public static boolean isEmail(String email) {
		Pattern pattern = Pattern
				.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
		Matcher matcher = pattern.matcher(email);
		return matcher.matches() ? true : false;
	}

	/**
	 * Rounds a channel count up to a grid size: 0–4 gives 4, 5–6 gives 6, 7–8 gives 8, 9 gives 9,
	 * and 10 or more gives 16. A negative count gives 0.
	 */
	public static int getShowViews(int num) {
		int result = 0;
		if (num >= 0 && num < 5) {
			result = 4;
		} else if (4 < num && num < 7) {
			result = 6;
		} else if (6 < num && num <= 8) {
			result = 8;
		} else if (8 < num && num <= 9) {
			result = 9;
		} else if (num > 9) {
			result = 16;
		}
		return result;
	}

	/**
	 * Bit i of data marks day i+1 of the month: with data 0b101, days 1 and 3 give true. A data
	 * value of -1 always gives false.
	 */
	public static boolean hasDay(int data, int day) {
		if (data == -1)
			return false;
		for (int i = 0; i < 31; i++) {
			if (((data >> i) & 1) != 0 && i + 1 == day) {
				return true;
			}
		}
		return false;
	}

	public static String getChannelName(Context context, int channel,
			int digitalChNum) {
		String channelName = "";
		// Channels at or past digitalChNum are IP channels numbered from 1, with zero padding to
		// two digits. With digitalChNum 8, channel 9 is IP channel "02", while channel 2 is
		// channel "03".
		if (digitalChNum != 0 && channel >= digitalChNum) {
			int num = channel + 1 - digitalChNum;
			String channelNameNum = String.valueOf(num);
			if (num < 10) {
				channelNameNum = "0" + channelNameNum;
			}
			channelName = context.getResources().getString(
					R.string.ip_channel)
					+ " " + channelNameNum;
		} else {
			int num = channel + 1;
			String channelNameNum = String.valueOf(num);
			if (num < 10) {
				channelNameNum = "0" + channelNameNum;
			}
			channelName = context.getResources().getString(R.string.channel)
					+ " " + channelNameNum;
		}
		return channelName;
	}

	/**
	 * The label is added only when the device has a login response; without one, the result is
	 * just the padded number.
	 */
	public static String getChannelName(Context context, int channel,
			EyeHomeDevice device, int digitalChNum) {
		StringBuffer buffer = new StringBuffer();
		if (device.getLoginRsp() != null) {
			if (digitalChNum > 0) {
				if (channel >= digitalChNum) {
					buffer.append(context.getString(R.string.ip_channel));
					channel -= digitalChNum;
				} else {
					buffer.append(context.getString(R.string.channel));
				}
			} else {
				buffer.append(context.getString(R.string.channel));
			}
		}
		// Pads with a zero before the 1-based number: index 8 becomes " 09", and index 9 becomes "
		// 10".
		if (channel < 9) {
			buffer.append(" 0");
		} else {
			buffer.append(" ");
		}
		buffer.append((channel + 1));
		return buffer.toString();
	}
}
