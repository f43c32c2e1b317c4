/*
 * Keeps one shared handle to the app's SQLite database, opened through DBOpenHelper, and holds the
 * SQL the app runs on four tables: dvr_usr for devices, videos and images for local media, and
 * channelinfo for favorite channels. Device reads map cursor columns, mostly by fixed position,
 * into EyeHomeDevice objects. Media reads turn file names into date labels and fold the rows into
 * one GroupInfo per device with one ChildInfo per day. Callers get the instance from getInstance,
 * which opens the database once. destroy closes it and clears the instance, so a reference kept
 * after destroy finds db null.
 */
package com.dallatia.rxcam.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.ChildInfo;
import com.dallatia.rxcam.viewdata.GroupInfo;
import com.dallatia.rxcam.viewdata.MediaInfo;

import java.util.ArrayList;
import java.util.List;

public class DBhelper {

    /**
     * Lazily created by getInstance and reset to null by destroy, so the next getInstance after
     * destroy builds and opens a new instance.
     */
    private static DBhelper dbHelper;
    /**
     * Writable handle opened in the constructor. It stays null if opening threw SQLiteException,
     * and every query method below dereferences it.
     */
    private SQLiteDatabase db = null;
    private SQLiteOpenHelper dbOpenHelper = null;
    /**
     * Context from the first getInstance call. It is used for the failure toast, DevicesManager
     * lookups, channel names, database copying and device login.
     */
    private Context context;

    private DBhelper(Context context) {
        this.context = context;
        try {
            // The database directory is prepared on demand through AppUtil.initDBPath before the
            // helper is built, so DBOpenHelper is only created after that step has run.
            if (ApplicationAttr.getEyehomedbdir() == null) {
                AppUtil.initDBPath(this.context);
            }
            dbOpenHelper = new DBOpenHelper(this.context);
            // getWritableDatabase throws SQLiteException when the file cannot be opened. That is
            // caught here and shown as a short toast, so construction still succeeds with a null
            // db.
            db = dbOpenHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            Toast.makeText(this.context, "open database failed", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Synchronized, so concurrent first calls create one instance. Only the first caller's context
     * is kept, and contexts passed later are ignored.
     */
    public synchronized static DBhelper getInstance(Context context) {
        if (dbHelper == null) {
            dbHelper = new DBhelper(context);
        }
        return dbHelper;
    }

    /**
     * 获取数据库连接
     *
     * @return 数据库连接
     */
    public SQLiteDatabase getSqlDB() {
        return db;
    }

    /**
     * Closes the database before its helper and clears the static instance, which lets a later
     * getInstance reopen. Any reference a caller already holds keeps working on the now-null
     * fields.
     */
    public void destroy() {
        if (db != null) {
            db.close();
            db = null;
        }

        if (dbOpenHelper != null) {
            dbOpenHelper.close();
            dbOpenHelper = null;
        }
        if (dbHelper != null) {
            dbHelper = null;
        }
        if (context != null) {
            context = null;
        }
    }

    /**
     * 加解密已有的数据库中的设备信息
     */
    public void encodeAllDevicesInfo() {

        // Rewrites every dvr_usr row through updateEyeHomeDevice. That pushes the name, address,
        // user, password, ddnsid and push id through AppUtil's encoders and renames matching media
        // rows. When db is null, the message is printed but rawQuery is still reached. The
        // resulting NullPointerException is caught below and the method returns without changes.
        Cursor cursor = null;
        if (db == null) {
            System.err.println("DB invalid status");
        }
        try {
            cursor = db.rawQuery("select * from dvr_usr ", null);
        } catch (Exception e) {
            return;
        }

        if (cursor == null) {
            return;
        }

        if (cursor.getCount() == 0) {
            cursor.close();
            return;
        }

        // Only the name and channel count are looked up by column name. The rest are read by
        // position, the same positions getAllDevices uses: 0 id, 2 ip, 3 port, 4 user, 5 password,
        // 7 ddnsid, 8 ddnsid flag, 9 push id.
        int deviceNameIndex = cursor.getColumnIndex("devicename");
        int channelNum = cursor.getColumnIndex("chnum");
        while (cursor.moveToNext()) {
            // 重新加密密码，IPTab或者DNSTab
            updateEyeHomeDevice(cursor.getString(deviceNameIndex),
                    cursor.getString(2), cursor.getInt(3), cursor.getString(7),
                    cursor.getString(4), cursor.getString(5),
                    cursor.getInt(channelNum), cursor.getInt(8),
                    cursor.getString(9), cursor.getInt(0));

        }
        // The cursor stays open while each row is updated through its id, and is closed once after
        // the loop.
        cursor.close();
    }

    /**
     * 获取数据库中所有的设备
     *
     * @return 返回设备数组
     */
    public EyeHomeDevice[] getAllDevices() {
        // Returns null, not an empty array, when the query throws or the table is empty, so
        // callers must check for null. Otherwise the array holds one device per row in query
        // order.
        Cursor cursor = null;
        if (db == null) {
            System.err.println("DB invalid status");
        }
        try {
            cursor = db.rawQuery("select * from dvr_usr ", null);
        } catch (Exception e) {
            return null;
        }
        if (cursor == null) {
            return null;
        }

        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        // Sized from getCount, so index stays within bounds for the rows the loop visits.
        EyeHomeDevice[] devices = new EyeHomeDevice[cursor.getCount()];
        int index = 0;
        int deviceNameIndex = cursor.getColumnIndex("devicename");
        int channelIndex = cursor.getColumnIndex("chnum");
        while (cursor.moveToNext()) {
            EyeHomeDevice device = new EyeHomeDevice();
            device.setDvrId(cursor.getInt(0));
            device.setDeviceName(cursor.getString(deviceNameIndex));
            device.setDeviceIP(cursor.getString(2));
            device.setDevicePort(cursor.getInt(3));
            device.setUsrName(cursor.getString(4));
            device.setUsrPassword(cursor.getString(5));
            device.setChannelNum(cursor.getInt(channelIndex));
            device.setDdnsid(cursor.getString(7));
            int useDdnsid = cursor.getInt(8);
            device.setPushId(cursor.getString(9));
            // The P2P type is derived from the push id text in column 9, not from the ddnsid in
            // column 7.
            int p2pType = AppUtil.checkDDNSIDType(device.getPushId());
            device.setP2pType(p2pType);
            int usedPush = cursor.getInt(10);
            // Integer flags map to booleans as 1 to true and any other value, including 0 and NULL
            // read as 0, to false.
            if (usedPush == 1) {
                device.setUsedPush(true);
            } else {
                device.setUsedPush(false);
            }

            if (useDdnsid == 1) {
                device.setUseDDNSid(true);
            } else {
                device.setUseDDNSid(false);
            }
            // Column 11 is the push platform, which insertEyeHomeDevice and insertEyeHomeDevices
            // write as '0'.
            device.setPushplatform(cursor.getInt(11));

            devices[index] = device;
            index++;
        }

        cursor.close();

        return devices;
    }

    /**
     * 获取数据库中所有的设备
     *
     * @return 返回设备列表
     */
    public List<EyeHomeDevice> getDeviceList() {
        // Same column mapping as getAllDevices, with two differences. Failure and an empty table
        // both give an empty list instead of null. Column 11 is never read, so the push platform
        // stays at the EyeHomeDevice default.
        List<EyeHomeDevice> devList = new ArrayList<EyeHomeDevice>();
        Cursor cursor = null;
        if (db == null) {
            System.err.println("DB invalid status");
        }
        try {
            cursor = db.rawQuery("select * from dvr_usr ", null);
        } catch (Exception e) {
            e.printStackTrace();
            return devList;
        }
        if (cursor == null) {
            return devList;
        }

        if (cursor.getCount() == 0) {
            cursor.close();
            return devList;
        }

        int deviceNameIndex = cursor.getColumnIndex("devicename");
        int channelIndex = cursor.getColumnIndex("chnum");
        while (cursor.moveToNext()) {
            EyeHomeDevice device = new EyeHomeDevice();
            device.setDvrId(cursor.getInt(0));
            device.setDeviceName(cursor.getString(deviceNameIndex));
            device.setDeviceIP(cursor.getString(2));
            device.setDevicePort(cursor.getInt(3));
            device.setUsrName(cursor.getString(4));
            device.setUsrPassword(cursor.getString(5));
            device.setChannelNum(cursor.getInt(channelIndex));
            device.setDdnsid(cursor.getString(7));
            int useDdnsid = cursor.getInt(8);
            device.setPushId(cursor.getString(9));
            int p2pType = AppUtil.checkDDNSIDType(device.getPushId());
            device.setP2pType(p2pType);
            int usedPush = cursor.getInt(10);
            if (usedPush == 1) {
                device.setUsedPush(true);
            } else {
                device.setUsedPush(false);
            }

            if (useDdnsid == 1) {
                device.setUseDDNSid(true);
            } else {
                device.setUseDDNSid(false);
            }
            if (useDdnsid == 1) {
                device.setUseDDNSid(true);
            } else {
                device.setUseDDNSid(false);
            }
            devList.add(device);
        }

        cursor.close();
        return devList;
    }

    /**
     * 根据设备名称获取对应设备的数据库ID
     *
     * @param deviceName 设备名称
     */
    public int getDBid(String deviceName) {

        // Returns -1 when the query throws or no row has the name. If several rows share the name,
        // the loop leaves id at the last row visited. The name is passed through
        // AppUtil.sqliteEscape before being quoted into the SQL text.
        Cursor cursor = null;
        deviceName = AppUtil.sqliteEscape(deviceName);
        int id = 0;
        try {
            cursor = db.rawQuery("select * from dvr_usr where devicename="
                    + "'" + deviceName + "'", null);
        } catch (Exception e) {
            return -1;
        }
        if (cursor == null) {
            return -1;
        }

        if (cursor.getCount() == 0) {
            cursor.close();
            return -1;
        }

        while (cursor.moveToNext()) {
            id = cursor.getInt(0);
        }

        cursor.close();
        return id;
    }

    /**
     * 判断数据库中是否存在这个设备
     *
     * @param deviceName 设备名称
     * @return 设备存在返回true 否则false
     */
    public boolean isDeviceNameDuplicate(String deviceName) {
        // count(*) yields exactly one row, so the answer comes from the counted value. For
        // example, two rows named cam give 2, which returns true. Exceptions from rawQuery are not
        // caught here and reach the caller.
        String escapedDevName = AppUtil.sqliteEscape(deviceName);
        String sql = "select count(*) from dvr_usr where devicename='" + escapedDevName + "'";
        Cursor mCursor = db.rawQuery(sql, null);
        if (mCursor != null && mCursor.getCount() >= 1) {
            mCursor.moveToFirst();
            if (mCursor.getInt(0) >= 1) {
                mCursor.close();
                return true;
            }
        }
        if (mCursor != null)
            mCursor.close();
        return false;
    }

    /**
     * 修改设备连接的密码
     *
     * @param password 密码
     * @param id       数据库索引
     */
    public void updataPasswd(String password, int id) {

        // Only the password is bound. String.valueOf turns a null password into the four-character
        // text null rather than SQL NULL, a rule that holds for every String.valueOf binding in
        // this class.
        String sql = "update dvr_usr set usrpwd=?"
                + " where id=" + "'" + id + "'";

        db.execSQL(sql, new Object[]{String.valueOf(password)});
    }

    /**
     * 修改设备名称
     *
     * @param newName      新的设备名称
     * @param previousName 上一个设备名称
     */
    public void updataVideoName(String newName, String previousName) {

        // Moves every videos row from previousName to newName. Neither name is escaped here;
        // updateEyeHomeDevice passes an escaped old name.
        String sql = "update videos set devicename="
                + "'" + newName + "'"
                + "where devicename="
                + "'" + previousName + "'";
        db.execSQL(sql);
    }

    /**
     * 删除视频文件数据库数据
     *
     * @param deviceName 设备名称
     * @param videoName  视频名称
     */
    public void deleteRecord(String deviceName, String videoName) {
        // The device name is escaped and inlined, while the video name is bound. Every row
        // matching both is deleted, including duplicates.
        String devName = AppUtil.sqliteEscape(deviceName);
        String sql = "delete from videos where devicename=" + "'" + devName + "'" + " and videoname=?";
        db.execSQL(sql, new Object[]{String.valueOf(videoName)});
    }

    /**
     * 删除图片
     *
     * @param deviceName 设备名称
     * @param imageName  图片名称
     */
    public void deletePicture(String deviceName, String imageName) {
        // Same pattern as deleteRecord, applied to the images table with imagename bound.
        deviceName = AppUtil.sqliteEscape(deviceName);
        String sql = "delete from images where devicename=" + "'"
                + deviceName + "'" + " and " + "imagename=?";
        db.execSQL(sql, new Object[]{String.valueOf(imageName)});
    }

    /**
     * 删除设备
     *
     * @param deviceName 设备名称
     */
    public void delDevice(String deviceName) {
        // The value returned by AppUtil.encodeDevInfo is discarded, so both deletes match the
        // escaped name as given.
        deviceName = AppUtil.sqliteEscape(deviceName);
        AppUtil.encodeDevInfo(deviceName);
        String sql = "delete from dvr_usr where devicename=" + "'" + deviceName + "'";
        // The device row and its channelinfo favorites are removed by two separate statements with
        // no transaction. If the second throws, the first stays done.
        db.execSQL(sql);
        //同时删除收藏
        sql = "delete from channelinfo where devicename=" + "'" + deviceName + "'";
        db.execSQL(sql);
    }

    /**
     * 修改设备名称
     *
     * @param newName      新的设备名称
     * @param previousName 先前的设备名称
     */
    public void updataPictureName(String newName, String previousName) {
        // Renames images rows from previousName to newName with both values inlined unescaped,
        // mirroring updataVideoName.
        String sql = "update images set devicename=" + "'"
                + newName + "'" + "where devicename=" + "'" + previousName + "'";
        db.execSQL(sql);
    }

    /**
     * 保存视频录像数据到数据库
     *
     * @param deviceName 设备名称
     * @param channel    通道
     * @param videoName  录像名称
     * @param imageName  图片名称
     */
    public void saveRecord(String deviceName, int channel, String videoName,
                           String imageName) {

        // Column order is a null first value, device name, channel, video name, then image name.
        // The channel is stored 1-based, so channel 0 is written as '1'.
        String sql = "insert into  videos values(null, ?"
                + "," + "'" + (channel + 1) + "'" + ",?"
                + ",?" + ")";
        db.execSQL(sql, new Object[]{String.valueOf(deviceName),
                String.valueOf(videoName), String.valueOf(imageName)});

    }

    /**
     * 保存设备截图数据到数据库
     *
     * @param deviceName 设备名称
     * @param channel    通道
     * @param imageName  图片名称
     */
    public void savePicture(String deviceName, int channel, String imageName) {
        // A negative channel stores an empty string. Otherwise the value is 1-based, so channel 2
        // is stored as 3.
        String strChannel = "";
        if (channel >= 0) {
            strChannel = (channel + 1) + "";
        }
        // Only the device name is escaped and inlined. The image name goes in as a bound argument.
        deviceName = AppUtil.sqliteEscape(deviceName);
        String sql = "insert into images" + " values(null, " + "'" + deviceName + "'"
                + "," + "'" + strChannel + "'" + ","
                + "?" + ")";
        db.execSQL(sql, new Object[]{String.valueOf(imageName)});
    }

    /**
     * 获取本地图片，按设备进行分类
     *
     * @return 设备组信息
     */
    public List<GroupInfo> loadPictureData() {
        List<MediaInfo> mediaInfoList = new ArrayList<MediaInfo>();
        Cursor cursor = null;
        try {
            // Grouping by device and image name collapses duplicate rows for the same picture into
            // one.
            cursor = db.rawQuery("select devicename,imagename,channel from images group by devicename,imagename", null);
            if (cursor == null || cursor.getCount() == 0) {
                // Returning here still runs the finally block, so the cursor is closed on the
                // empty path too.
                return null;
            }
            String deviceName;
            String imageName;
            int channel;
            while (cursor.moveToNext()) {
                deviceName = cursor.getString(0);
                imageName = cursor.getString(1);
                channel = cursor.getInt(2);
                MediaInfo mediaInfo = new MediaInfo(deviceName, channel, getMeidaName(imageName), imageName, "");
                mediaInfoList.add(mediaInfo);
            }

        } catch (Exception e) {
            // Any exception, including getMeidaName failing on a name outside the expected
            // pattern, discards all rows read so far and yields null.
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // Grouping runs after the cursor is closed and outside the try, so exceptions thrown while
        // grouping are not turned into null.
        return progressMediaInfoData(mediaInfoList);
    }

    /**
     * 获取本地视频，按设备进行分类
     *
     * @return 返回设备组信息
     */
    public List<GroupInfo> loadLocalVideoData() {
        List<MediaInfo> mediaInfoList = new ArrayList<MediaInfo>();
        Cursor cursor = null;
        try {
            // One row per device and video name. The display label is built from the image name,
            // and the video name is kept alongside it.
            cursor = db.rawQuery("select devicename,videoname,imagename,channel" +
                    " from videos group by devicename,videoname", null);
            if (cursor == null || cursor.getCount() == 0) {
                return null;
            }
            String deviceName;
            String imageName;
            String videoName;
            int channel;
            while (cursor.moveToNext()) {
                deviceName = cursor.getString(0);

                videoName = cursor.getString(1);
                imageName = cursor.getString(2);
                channel = cursor.getInt(3);
                MediaInfo mediaInfo = new MediaInfo(deviceName, channel,
                        getMeidaName(imageName), imageName, videoName);
                mediaInfoList.add(mediaInfo);
            }

        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return progressMediaInfoData(mediaInfoList);
    }

    /**
     * 获取显示年月日时分秒的图片名称
     *
     * @param imageName 图片名称
     * @return 年月日时分秒的名称
     */
    private String getMeidaName(String imageName) {
        // Takes the text before the first dot and needs at least six underscore-separated parts.
        // For example, 11_22_33_44_55_66.jpg becomes 11-22-33  44:55:66. A name without a dot
        // throws StringIndexOutOfBoundsException, and fewer parts throw
        // ArrayIndexOutOfBoundsException.
        String firstName = imageName.substring(0, imageName.indexOf("."));
        String[] strArray = firstName.split("_");
        return strArray[0] + "-" + strArray[1] + "-" + strArray[2] + "  "
                + strArray[3] + ":" + strArray[4] + ":" + strArray[5];
    }

    /**
     * 按照设备和每天日期来分组
     *
     * @param mediaInfoList 数据库中的获取的结果
     * @return 返回分组结果
     */
    private List<GroupInfo> progressMediaInfoData(List<MediaInfo> mediaInfoList) {
        // groupInfo and childInfo always point at the most recently created group and child, and
        // the else branch adds to them. Correct grouping therefore needs each device's rows to
        // arrive together, and each day's rows together within that device. For example, for
        // device A, 11_22_33_a.jpg then 11_22_34_b.jpg give one group with children 11-22-33 and
        // 11-22-34.
        List<GroupInfo> groupList = new ArrayList<GroupInfo>();
        GroupInfo groupInfo = null;
        ChildInfo childInfo = null;
        String listChildName = "";
        for (MediaInfo mediaInfo : mediaInfoList) {
            if (!(checkListGroupExist(groupList, mediaInfo.getDeviceName()))) {
                groupInfo = new GroupInfo(mediaInfo.getDeviceName());
                String imagenameDate = getDateStr(mediaInfo.getImageName());
                listChildName = getListChildName(imagenameDate);
                // A new child takes its channel and image name from the first media item of that
                // day.
                childInfo = new ChildInfo(mediaInfo.getDeviceName(),
                        listChildName, mediaInfo.getChannel(),
                        mediaInfo.getImageName());
                groupInfo.getListChilds().add(childInfo);
                childInfo.getMediaInfoList().add(mediaInfo);
                groupList.add(groupInfo);
            } else {
                String imagenameDate = getDateStr(mediaInfo.getImageName());
                listChildName = getListChildName(imagenameDate);
                if (!(checkListChildExist(groupInfo.getListChilds(),
                        listChildName))) {
                    childInfo = new ChildInfo(mediaInfo.getDeviceName(),
                            listChildName, mediaInfo.getChannel(),
                            mediaInfo.getImageName());
                    groupInfo.getListChilds().add(childInfo);
                }
                // When the day already exists, the item is appended to childInfo, the latest
                // child, rather than to the child the lookup matched.
                childInfo.getMediaInfoList().add(mediaInfo);
            }
        }
        return groupList;
    }

    /**
     * 检查孩子是否存在
     *
     * @param listChildName 名称
     * @param name          被检查的名称
     * @return 存在为true 否则false
     */
    private boolean checkListChildExist(List<ChildInfo> listChildName,
                                        String name) {
        // Linear scan by day label, matched with equals, so an empty list returns false.
        for (ChildInfo childInfo : listChildName) {
            if (name.equals(childInfo.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取年月日名称
     *
     * @param imagenameDate 年月日
     * @return 名称
     */
    private String getDateStr(String imagenameDate) {
        String dateStr = "";
        // With no dot, index is -1 and substring throws. That is caught and gives an empty string,
        // which getListChildName then cannot split into three parts.
        int index = imagenameDate.indexOf(".");
        try {
            dateStr = imagenameDate.substring(0, index);
        } catch (Exception e) {
            dateStr = "";
        }
        return dateStr;
    }

    /**
     * 获取年月日名名称
     *
     * @param dateStr 年月日
     * @return 名称
     */
    private String getListChildName(String dateStr) {
        // Keeps the first three underscore-separated parts as the day label. For example,
        // 11_22_33_44_55_66 becomes 11-22-33.
        String[] strArray = dateStr.split("_");
        return strArray[0] + "-" + strArray[1] + "-" + strArray[2];
    }

    /**
     * 检查组是否存在
     *
     * @param groupList  组
     * @param deviceName 设备名称
     * @return 存在true 否则false
     */
    private boolean checkListGroupExist(List<GroupInfo> groupList,
                                        String deviceName) {

        // Linear scan by device name. deviceName must not be null, since equals is called on it.
        for (GroupInfo groupInfo : groupList) {
            if (deviceName.equals(groupInfo.getDeviceName())) {
                return true;
            }
        }
        return false;

    }

    /**
     * 更新设备
     *
     * @param deviceName 设备名称
     * @param deviceIP   设备IP
     * @param devicePort 设备端口
     * @param ddnsid     设备ID
     * @param usrName    用户名
     * @param usrpwd     密码
     * @param channelNum 通道数
     * @param useDdnsid  是否使用设备ID
     * @param pushId     推送ID
     * @param id         数据表ID
     */
    public void updateEyeHomeDevice(String deviceName, String deviceIP,
                                    int devicePort, String ddnsid, String usrName, String usrpwd,
                                    int channelNum, int useDdnsid, String pushId, int id) {

        // Name, password and user are escaped first. Images and videos rows are then renamed from
        // the escaped name to its encoded form, before the dvr_usr row itself is rewritten by id.
        // If the final update throws, the media rows stay renamed.
        String escapedAccount = AppUtil.sqliteEscape(deviceName);
        String escapedPassword = AppUtil.sqliteEscape(usrpwd);
        String escapedName = AppUtil.sqliteEscape(usrName);

        updataPictureName(AppUtil.encodeDevInfo(escapedAccount), escapedAccount);
        updataVideoName(AppUtil.encodeDevInfo(escapedAccount), escapedAccount);

        // Name, user, password and port are inlined after encoding, and chnum and useddnsid as
        // plain integers. IP, ddnsid and push id are bound in that order, matching the three
        // placeholders.
        String sql = "update dvr_usr set" + " devicename=" + "'"
                + AppUtil.encodeDevInfo(escapedAccount) + "'" + "," + "deviceip="
                + "?" + ","
                + "deviceport=" + "'" + AppUtil.encodeDevProt(devicePort) + "'"
                + "," + "ddnsid=" + "?"
                + "," + "usrname=" + "'" + AppUtil.encodeDevInfo(escapedName)
                + "'" + "," + "usrpwd=" + "'"
                + AppUtil.encodeDevInfo(escapedPassword) + "'" + "," + "chnum=" + channelNum
                + "," + "useddnsid=" + useDdnsid + "," + "pushid=" + "?"
                + " where id=" + "'" + id + "'";
        db.execSQL(sql, new Object[]{String.valueOf(AppUtil.encodeDevInfo(deviceIP)),
                String.valueOf(AppUtil.encodeDevInfo(ddnsid)),
                String.valueOf(AppUtil.encodeDevInfo(pushId))});
    }

    /**
     * 插入一个新设备
     *
     * @param deviceName 设备名称
     * @param deviceIP   设备IP
     * @param devicePort 设备端口
     * @param ddnsid     设备ID
     * @param usrName    用户名
     * @param usrpwd     密码
     * @param channelNum 通道数
     * @param useDdnsid  是否使用设备ID
     * @param pushId     推送ID
     */
    public void insertEyeHomeDevice(String deviceName, String deviceIP,
                                    int devicePort, String ddnsid, String usrName, String usrpwd,
                                    int channelNum, int useDdnsid, String pushId) {

        // Values are stored escaped but not passed through AppUtil.encodeDevInfo, unlike
        // updateEyeHomeDevice. The final two columns, push flag and push platform, are written as
        // '0'.
        String escapedAccount = AppUtil.sqliteEscape(deviceName);
        String escapedPassword = AppUtil.sqliteEscape(usrpwd);
        String escapedName = AppUtil.sqliteEscape(usrName);

        String sql = "insert into dvr_usr"
                + " values(null,"
                + "'"
                + escapedAccount
                + "'"
                + ","
                + "?"
                + ","
                + "'"
                + devicePort
                + "'"
                + ","
                + "'"
                + escapedName
                + "'"
                + ","
                + "'"
                + escapedPassword
                + "'"
                + ","
                + "'"
                + channelNum
                + "'"
                + ","
                + "?"
                + ","
                + "'"
                + useDdnsid
                + "'"
                + ","
                + "?"
                + ","
                + "'" + "0" + "', '0'); ";
        Object[] bindArgs = new Object[]{String.valueOf(deviceIP),
                String.valueOf(ddnsid), String.valueOf(pushId)};

        // On any exception, the database is replaced through AppUtil.copyDatabase(context, true)
        // and the insert is retried once on the same db handle. A second failure propagates to the
        // caller.
        try {
            db.execSQL(sql, bindArgs);
        } catch (Exception e) {
            AppUtil.copyDatabase(context, true);
            db.execSQL(sql, bindArgs);
        }
    }

    /**
     * 插入若干设备，并尝试登录
     *
     * @param eyeHomeDevices 设备列表
     */
    public void insertEyeHomeDevices(List<EyeHomeDevice> eyeHomeDevices) {
        // A null or empty list does nothing. For each device, an exact match is looked up, a row
        // is inserted when none exists, the row id is read back into the device, and only newly
        // inserted devices are logged in.
        if (eyeHomeDevices == null || 0 == eyeHomeDevices.size()) {
            return;
        }
        int deviceCount = eyeHomeDevices.size();
        for (int i = 0; i < deviceCount; i++) {
            EyeHomeDevice mDev = eyeHomeDevices.get(i);
            // Boolean flags become the text 1 or 0, both for the lookup and for the inserted row.
            String useId = "0";
            if (mDev.isUseDDNSid()) {
                useId = "1";
            }
            String usePush = "0";
            if (mDev.isUsedPush()) {
                usePush = "1";
            }
            String regDevSelectionnArgs[] = new String[6];
            regDevSelectionnArgs[0] = mDev.getDeviceName();
            regDevSelectionnArgs[1] = String.valueOf(mDev.getDevicePort());
            regDevSelectionnArgs[2] = mDev.getUsrName();
            regDevSelectionnArgs[3] = mDev.getUsrPassword();
            regDevSelectionnArgs[4] = useId;
            // The sixth lookup argument must follow the same choice as the WHERE clause below:
            // ddnsid when the device uses it, otherwise the IP address.
            if (mDev.isUseDDNSid()) {
                regDevSelectionnArgs[5] = mDev.getDdnsid();
            } else {
                regDevSelectionnArgs[5] = mDev.getDeviceIP();
            }
            StringBuffer mBuffer = new StringBuffer();
            mBuffer.append("select * from dvr_usr where devicename= ? ");
            mBuffer.append("and deviceport= ? and usrname = ? and usrpwd = ? and useddnsid= ? ");
            if (mDev.isUseDDNSid()) {
                mBuffer.append("and ddnsid = ? ");
            } else {
                mBuffer.append("and deviceip = ? ");
            }

            Cursor c = db.rawQuery(mBuffer.toString(), regDevSelectionnArgs);
            boolean deviceExist = true;
            // deviceExist stays true when the cursor is null, so a null cursor means neither an
            // insert nor a login.
            if (c != null && 0 == c.getCount()) {
                deviceExist = false;

                String insertRegDevice = "insert into dvr_usr"
                        + " values(null,?,?,?,?,?,?,?,?,?,?," + "'0')" + "; ";
                db.execSQL(insertRegDevice, new Object[]{
                        String.valueOf(mDev.getDeviceName()),
                        String.valueOf(mDev.getDeviceIP()),
                        String.valueOf(mDev.getDevicePort()),
                        String.valueOf(mDev.getUsrName()),
                        String.valueOf(mDev.getUsrPassword()),
                        String.valueOf(mDev.getChannelNum()),
                        String.valueOf(mDev.getDdnsid()),
                        useId,
                        String.valueOf(mDev.getPushId()),
                        usePush});
            }
            if (c != null) {
                c.close();
            }

            // The same query runs again so that a freshly inserted row's id can be read. The id is
            // set only when exactly one row matches, so duplicate matches leave the device's id
            // unchanged.
            Cursor cForId = db.rawQuery(mBuffer.toString(),
                    regDevSelectionnArgs);
            if (cForId != null && 1 == cForId.getCount()) {
                cForId.moveToNext();
                mDev.setDvrId(cForId.getInt(0));
            }

            // 尝试去登录未登录
            if (!deviceExist) {
                // Runs only for devices inserted in this call and before cForId is closed. Devices
                // that already existed are not logged in again.
                AppUtil.loginDevices(mDev, context);
            }

            if (cForId != null) {
                cForId.close();
            }
        }


    }

    /**
     * 更新设备PushID
     *
     * @param deviceId 设备ID
     * @param id       设备数据库表ID
     */
    public void updataDevPushID(String deviceId, int id) {

        // Binds the new push id and matches the row by the quoted id, like updataPasswd.
        String sql = "update dvr_usr set pushid=? "
                + "where id=" + "'" + id + "'";
        db.execSQL(sql, new Object[]{String.valueOf(deviceId)});
    }

    /**
     * 检查数据表是否存在
     *
     * @return 存在true 否则false
     */
    public boolean checkDBTableExist() {
        // Reports only whether a select on dvr_usr throws, and reads no rows. A null db raises
        // NullPointerException, which is caught and reported as false.
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from dvr_usr ", null);
        } catch (Exception e) {
            return false;
        }
        if (cursor != null) {
            cursor.close();
        }
        return true;
    }


    /**
     * 加载收藏的画面
     *
     * @param devices 设备数组
     */
    public List<ChildInfo> loadFavoriteChannels(EyeHomeDevice[] devices) {

        // Returns null for a null array. For each device it reads that device's channelinfo rows
        // and keeps those with favorite equal to 1. Each label is the escaped device name, a dash
        // and the channel name. Devices with no rows add nothing.
        DevicesManager manager = DevicesManager.getInstance(context);
        List<ChildInfo> childInfos = new ArrayList<ChildInfo>();
        if (devices == null) {
            return null;
        }
        for (int j = 0, l = devices.length; j < l; j++) {
            String escapedAccount = AppUtil.sqliteEscape(devices[j].getDeviceName());
            String sql = "select chnum, favorite from channelinfo where devicename=" + "'"
                    + escapedAccount + "'";

            Cursor channelCurs = db.rawQuery(sql, null);
            if (channelCurs == null) {
                continue;
            }
            if (channelCurs.getCount() == 0) {
                channelCurs.close();
                continue;
            }

            // 设备类型6时使用模拟通道数
            int analogChNum = 0;
            // For device type 6, the login response's analog channel count is passed to
            // getChannelName. In every other case 0 is passed.
            if ((null != devices[j]) && (null != devices[j].getLoginRsp()) &&
                    (6 == AppUtil.getDeviceType(devices[j]))) {
                analogChNum = devices[j].getLoginRsp().getAnalogChNum();
            }

            while (channelCurs.moveToNext()) {
                int channel = channelCurs.getInt(0);
                int favorite = channelCurs.getInt(1);
                if (favorite != 1) {
                    continue;
                }

                StringBuffer buffer = new StringBuffer();
                buffer.append(escapedAccount + "-");
                buffer.append(AppUtil.getChannelName(this.context, channel,
                        devices[j], analogChNum));
                ChildInfo childInfo = new ChildInfo(escapedAccount,
                        buffer.toString(), channel, null);
                // Online state is asked of DevicesManager only when the device has a login
                // response, so offline devices keep the ChildInfo default.
                if (null != devices[j].getLoginRsp()) {
                    childInfo.setOnline(manager.checkChannleIsOnline(devices[j].getDvrId(), channel));
                }

                childInfos.add(childInfo);
            }
            channelCurs.close();
        }

        return childInfos;
    }

    /**
     * Returns null for a null array. Each device gets a group listing all of its channels from
     * loadChannelInfo, even when it has no channelinfo rows. Favorite flags are then copied onto
     * the children whose device name and channel both equal a stored row.
     */
    public List<GroupInfo> loadAllChannelInFavorite(EyeHomeDevice[] devices) {
        List<GroupInfo> groups = new ArrayList<GroupInfo>();
        if (devices == null) {
            return null;
        }
        for (EyeHomeDevice device : devices) {
            String escapedAccount = AppUtil.sqliteEscape(device.getDeviceName());
            // The escaped name is for the query text alone; the group and its channels carry the name.
            GroupInfo groupInfo = new GroupInfo(device.getDeviceName());
            List<ChildInfo> tempChildInfos = loadChannelInfo(device.getDeviceName(), device.getChannelNum());
            if (tempChildInfos != null && tempChildInfos.size() > 0) {
                groupInfo.getListChilds().addAll(tempChildInfos);
            }
            groups.add(groupInfo);

            String sql = "select devicename, chnum, favorite from channelinfo where devicename=" + "'"
                    + escapedAccount + "'";

            Cursor channelCurs = db.rawQuery(sql, null);
            if (channelCurs == null) {
                continue;
            }
            if (channelCurs.getCount() == 0) {
                channelCurs.close();
                continue;
            }
            while (channelCurs.moveToNext()) {
                String strDeviceName = channelCurs.getString(0);
                int channel = channelCurs.getInt(1);
                int favorite = channelCurs.getInt(2);
                // Stored rows for channels at or above the device's channel count match no child
                // and have no effect.
                for (ChildInfo childInfo : tempChildInfos) {
                    if (!childInfo.getDeviceName().equals(strDeviceName) || childInfo.getChannel() != channel) {
                        continue;
                    }
                    childInfo.setFavoriteFlag(favorite);
                }
            }
            channelCurs.close();
        }

        return groups;
    }

    /**
     * Builds one child per channel from 0 to channelNum - 1, so zero or a negative count gives an
     * empty list. The device is resolved by name through DevicesManager to get its type, login
     * response and id.
     */
    public List<ChildInfo> loadChannelInfo(String deviceName, int channelNum) {
        List<ChildInfo> childInfos = new ArrayList<ChildInfo>();

        DevicesManager manager = DevicesManager.getInstance(context);
        EyeHomeDevice device = manager.getEyeHomeDeviceByDevName(deviceName);
        int analogChNum = 0;
        if ((null != device.getLoginRsp()) &&
                (6 == AppUtil.getDeviceType(device))) {
            analogChNum = device.getLoginRsp().getAnalogChNum();
        }
        for (int channel = 0; channel < channelNum; channel++) {
            String chlName = AppUtil.getChannelName(this.context, channel, device, analogChNum);
            ChildInfo childInfo = new ChildInfo(deviceName, chlName, channel, null);
            if (null != device.getLoginRsp()) {
                childInfo.setOnline(manager.checkChannleIsOnline(device.getDvrId(), channel));
            }

            childInfos.add(childInfo);
        }
        return childInfos;
    }

    /**
     * 判断是否是收藏的画面
     *
     * @param deviceName 设备名称
     * @param channel    通道
     * @return 收藏返回true 否则false
     */
    public boolean isFavorite(String deviceName, int channel) {
        // True when at least one row matches the name and channel with favorite equal to 1. The
        // finally block closes the cursor on every return path.
        Cursor channelCurs = null;

        try {
            String escapedAccount = AppUtil.sqliteEscape(deviceName);
            String sql = "select * from channelinfo where devicename=" + "'" + escapedAccount + "'"
                    + " and favorite=1"
                    + " and chnum=" + channel;

            channelCurs = db.rawQuery(sql, null);
            if (channelCurs == null) {
                return false;
            }
            if (channelCurs.getCount() <= 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (channelCurs != null) {
                channelCurs.close();
            }
        }
    }

    public void saveFavorite(String deviceName, int channel) {
        deviceName = AppUtil.sqliteEscape(deviceName);
        // Row layout is a null first value, the device name, the channel written into two columns,
        // six empty strings, then favorite '1'. Existing rows are not checked, so saving twice
        // stores two rows, and deleteFavorite removes both.
        String sql = "insert into channelinfo"
                + " values(null," + "'" + deviceName + "',"
                + "'" + channel + "',"
                + "'" + channel + "',"
                + "'', '', '', '', '', '','1');";
        db.execSQL(sql);
    }

    public void updateFavorite(String newDevName, String deviceName) {
        // The old name is escaped and then encoded before being inlined. The new name is encoded
        // and bound. Every channelinfo row for the old name moves to the new one.
        String sql = "update channelinfo set devicename=?"
                + " where devicename=" + "'" + AppUtil.encodeDevInfo(AppUtil.sqliteEscape(deviceName)) + "'";
        db.execSQL(sql, new Object[]{String.valueOf(AppUtil.encodeDevInfo(newDevName))});
    }

    public void deleteAllFavorites(String deviceName) {
        // Removes every channelinfo row for the escaped name, whatever its favorite value.
        deviceName = AppUtil.sqliteEscape(deviceName);
        String sql = "delete from channelinfo where devicename=" + "'" + deviceName + "'";
        db.execSQL(sql);
    }

    public void deleteFavorite(String deviceName, int chNo) {
        deviceName = AppUtil.sqliteEscape(deviceName);
        // Matches the escaped name and the integer channel. Every duplicate row for that pair is
        // deleted.
        String sql = "delete from channelinfo where devicename=" + "'" + deviceName + "'"
                + " and chnum=" + chNo;
        db.execSQL(sql);
    }
}
