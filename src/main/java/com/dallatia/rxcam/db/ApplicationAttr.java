/*
 * Holds app-wide settings as static members. Most are compile-time feature switches and fixed
 * constants, while a few directory paths, a port and the NEON values are mutable statics set at
 * run time. Each directory path is built by a setter that joins a storage root, read once at class
 * load, with a caller-given string, and each getter returns null until its setter has run.
 * DBOpenHelper reads getEyehomedbdir while its own class initialises, so setEyehomedbdir must be
 * called before that happens.
 */
package com.dallatia.rxcam.db;

import android.os.Environment;

public class ApplicationAttr {
    /**
     * Read once when the class is first loaded, so later storage changes are not picked up.
     */
    public final static String SDCARDPATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * These four paths stay null until their setters run; nothing in this class assigns them
     * otherwise.
     */
    public static String SnapshotImageDir;
    public static String RecordVideoDir;
    public static String CrashLogDir;
    public static String EyeHomeDBDir;

    /**
     * Min and max are both 6, so any check that applies both bounds accepts only six-character
     * values.
     */
    public static final int PASSWORD_MIN_LENGTH = 6;
    public static final int PASSWORD_MAX_LENGTH = 6;
    //用户名密码是否限制长度 true 限制长度
    public static final boolean PASSWORD_LENGTH_LIMITE = true;
    /*是否限制用户权限*/
    public static final boolean AUTHORITY_LIMITE = true;
    /*密码是否可为空*/
    public static final boolean PASSWD_CAN_NULL = false;
    /*默认密码*/
    public static final String DefaultPassword = "000000";
    /*是否需要更改默认密码*/
    public static final boolean CHANGE_DEFAULT_PASSWORD = true;
    public static final String USER_NAME = "";
    //首次进行查找方式
    public static final boolean isEntryByIDFirst = false;
    /**
     * Kept as a string; TK_P2P_PORT below holds the same number as a mutable int.
     */
    public static final String PORT_DEF_VALUE = "9000";

    //是否只通过IP方式直接登录
    public static final boolean isOnlyIPLogin = true;
    public static final boolean isUserSoundBtn = false;

    //录像回放是否互斥
    public static final boolean isPlaybackMutex = false;
    //是否默认使用主码流
    public static final boolean isUseDefaultMainStream = false;
    //全屏下是否使用主码流
    public static final boolean isUseMainStreamInFullScreen = false;
    //是否添加报警日志
    public static final boolean isAddAlarmLog = false;
    //是否显示更新版本信息
    public static final boolean isUpdateVersion = false;
    //是否添加版本信息
    public static final boolean isAddVersioninfo = false;
    //是否显示回放类型按钮
    public static final boolean isShowPlaybackTypeBtn = false;
    //是否显示编码信息
    public static final boolean isUseEncodeInfo = false;
    //是否添加标题栏
    public static final boolean isAddTitleInTab = false;
    //是否使用报警输出配置
    public static final boolean isUseAlarmOutSetting = false;
    //是否显示播放类型选择按钮
    public static final boolean isShowLivePlayTypeBtn = false;
    //是否显示单个视频停止按钮
    public static final boolean isShowLiveStopBtn = true;
    //是否显示全部视频停止按钮
    public static final boolean isShowLiveStopAllBtn = true;
    //是否显示全部视频播放类型选择按钮
    public static final boolean isShowLiveAllPlayTypeBtn = false;
    public static final boolean isClearVu = false;
    //是否显示Pop视频的返回键
    public static final boolean isShowLiveGoBackBtn = false;
    //是否显示云台控制按钮
    public static final boolean isShowLivePTZBtn = true;
    //是否使用预览缩放
    public static final boolean isUsedLiveZoom = false;
    //是否显示DVR
    public static final boolean isShowDVR = true;
    //是否显示广告窗
    public static final boolean isShowAdImageView = false;
    //是否显示全屏查看按钮
    public static final boolean isShowFullVideoWindow = true;
    //是否在更多选项中显示帮助按钮
    public static final boolean isHelpInMenu = false;
    //是否是表格方式显示设备信息
    public static final boolean isTable = false;
    //是否是自定义表格方式显示设备信息
    public static final boolean isCustomTable = false;
    //回到主界面
    public static final boolean isGoBackMainView = false;
    public static final boolean isContact = false;
    //返回上次播放
    public static final boolean isGoToLive = false;

    //是否使用弹性列表
    public static final boolean isUseElasticListView = false;
    //使用回放双码流
    public static final boolean isUsePlaybackDoubleStream = false;
    //是否使用硬解码
    public static final boolean isUseHardwareDecode = false;
    //是否使用背景
    public static final boolean isUseBackgroundPicture = false;
    //是否使用远程配置
    public static final boolean isUseRemoteSetting = false;
    //是否支持导出数据
    public static final boolean isExpData = false;

    //是否支持导入数据
    public static final boolean isImpData = false;

    public static final boolean isOWL = false;
    public static final boolean isNotUseHelp = false;
    //使用按钮背景色
    public static final boolean isUseButtonBackground = false;
    //版本更新信息地址
    public static final String VERSION_INFO = "http://172.18.6.28:8080/myapp/update_version.xml";

    //是否显示多通道播放
    public static final boolean isMultipleChoiceChn = false;
    /* 是否支持DDNS ID */
    public static final boolean SUPPORT_DDNSID = false;
    /* 是否支持MAC地址 */
    public static final boolean isSupportMacAddress = false;
    // 是否使用自己的服务器
    public static final boolean isUsedOwnServer = false;
    public static final boolean isHelloCCTVPrivacyPolicy = false;//HelloCCTV隐私策略
    public static final boolean isiUVSPrivacyPolicy = false;//iUVS隐私策略
    public static final boolean isUsePrivacyPolicy = false;//隐私策略

    /**
     * Returns null before setRecordVideoDir is called.
     */
    public static String getRecordVideoDir() {
        return RecordVideoDir;
    }
    /**
     * No separator is added between the root and the argument, so the argument must begin with a
     * slash: setRecordVideoDir("/app") gives SDCARDPATH + "/app/record/". The result always ends
     * with a slash.
     */
    public static void setRecordVideoDir(String language) {
        RecordVideoDir = ApplicationAttr.SDCARDPATH + language +"/record/";
    }
    public static String getSnapshotImageDir() {
        return SnapshotImageDir;
    }
    /**
     * Same joining rule as setRecordVideoDir, ending in /images/.
     */
    public static void setSnapshotImageDir(String language) {
        SnapshotImageDir = ApplicationAttr.SDCARDPATH + language +"/images/";
    }
    public static String getCrashLogSaveDir() {
        return CrashLogDir;
    }
    /**
     * Same joining rule, ending in /crashlog/. A null argument puts the text null into the path,
     * because string concatenation converts it.
     */
    public static void setCrashLogSaveDir(String language) {
        CrashLogDir = ApplicationAttr.SDCARDPATH +language+"/crashlog/";
    }
    public static String getEyehomedbdir(){
        return EyeHomeDBDir;
    }
    /**
     * Although declared after the setters above, this is initialised with the other static fields
     * when the class loads, so it is set before any static method can run.
     */
    public final static String DataDir = Environment.getDataDirectory().getAbsolutePath();
    /**
     * Null or blank input returns early and keeps the previous value, which is null if the setter
     * never succeeded. Unlike the other setters, this adds no trailing slash, and DBOpenHelper
     * appends the file name directly, so the argument should end with a slash: "/x/" gives DataDir
     * + "/x/" and a database at DataDir + "/x/equipment.db".
     */
    public static void setEyehomedbdir(String language){
        if(language ==null || (language.trim().equals(""))){
            return;
        }
        EyeHomeDBDir = DataDir+language;
    }

    public static final String REG_USER_URL = "https://uat-cs.cloudservice.example/rest/bean/Vendor/v1/CloudServices/createNewUser";
    public static final boolean isDeleteCodeIcon = true;
    public static final boolean isDeletePushIDEdit = true;
    public static final boolean isSendVideoCount = false;	//是否上传视频路数

    public static final boolean SUPPORT_CONFIG = false;
    public static final boolean CHECK_DEVICE_PRODUCT_NAME = false;
    public static final boolean CHECK_PASSWD_RIGHT = false;
    /**
     * 是否支持LOREX P2P
     */
    public static final boolean SUPPORT_LOREX_P2P = false;

    /**
     * The P2P type codes run from 1 to 6 and TYPE_DDNSID is 0, so every code is distinct. The P2P
     * support switches declared among them are all false here.
     */
    public static final int P2P_TYPE_LOREX=1;
    public static final int P2P_TYPE_LANGTAO=2;
    public static final boolean SUPPORT_LT_P2P = false;
    public static final boolean SUPPORT_SHANYUN_P2P = false;
    public static final int P2P_TYPE_TUTK=3;
    public static final boolean SUPPORT_TK_P2P = false;
    public static final int P2P_TYPE_VVSEE=4;
    public static final boolean SUPPORT_VVSEE_P2P = false;
    public static final int P2P_TYPE_IVVSEE=5;
    public static final int P2P_TYPE_SHANYUN=6;
    public static final int TYPE_DDNSID = 0;
    /**
     * Each of the four _T constants equals the first two characters of the matching longer flag;
     * for example, FLAG_VV_P2P is "CHA" and FLAG_VV_P2P_T is "CH".
     */
    public static final String FLAG_LT_P2P = "ai";
    public static final String FLAG_SHANYUN_P2P = "KMC";
    public static final String FLAG_SHANYUN_P2P_T = "KM";
    public static final String FLAG_SHANYUN2_P2P = "KOCG";
    public static final String FLAG_SHANYUN2_P2P_T = "KO";
    public static final String FLAG_VV_P2P = "CHA";
    public static final String FLAG_VV_P2P_T = "CH";
    public static final String FLAG_IVV_P2P = "RSV";
    public static final String FLAG_IVV_P2P_T = "RS";
    public static final String FLAG_DDNSID = "sn";
    public static final String FLAG_DDNSID2 = "ur";

    public static final String HttpServerURL = "http://www.vendorddns.example";
    public static final String HttpServerURL2 = "http://ddns.vendor.example";
    public static final String LOCATION_IP = "127.0.0.1";
    public static final String DEVICE_LOGIN_FINISH_ACTION = "DeviceLoginFinishAction";
    /**
     * Every push SUPPORT_ switch here is false, while isStopPushServer below is true.
     */
    public static final boolean SUPPORT_TK_PUSH = false;
    public static final boolean SUPPORT_LT_PUSH = false;

    //是否停止push server
    public static final boolean isStopPushServer = true;

    public static final boolean SUPPORT_BAIDU_PUSH = false;

    public static final boolean SUPPORT_TENCENT_PUSH = false;
    /** 是否支持多国语言 */
    public static final boolean SUPPORT_MULTI_LANGUAGE = false;

    /**
     * Unlike most members here, this is not final, so any code can change it at run time; it
     * starts at 9000.
     */
    public static int TK_P2P_PORT = 9000;

    // 是否显示收藏按钮
    public static final boolean isShowFavoriteBtn = false;
    public static final boolean isShowHelp = false;

    public static final boolean isShowPushDialog = false;
    public static final boolean isShowPushCannotBeUseDialog = false;

    public static final boolean isHaveShowPasswordFunction = false;
    public static final boolean isUseRegNewUser = false;
    public static final boolean isUseVideoActive = false;

    //CPU是否支持NEON
    public static boolean CPU_ENABLED_NEON = true;

    /**
     * Mutable, like CPU_ENABLED_NEON above, which defaults to true.
     */
    public static String DisabledNeonLibraryPath = "ffmpeg";

    /**
     * Has no initialiser and no setter, so it stays null until some code assigns it.
     */
    public static String P2PStartupDir;
}
