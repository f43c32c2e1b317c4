/*
 * Holds one recorder's settings and the state of its current login as a plain object of getters
 * and setters. The stored part is the connection fields: IP, port, user, password, DDNS id and its
 * flag, push id and flag, P2P type and push platform. The fields from logined on are run-time
 * state, filled from the network side with the login answer, user rights and channel status. The
 * login flags are volatile, so a write on one thread is seen by reads on others without any
 * locking.
 */
package com.dallatia.rxcam.db;

import com.dallatia.rxcam.network.UserRightParam;
import com.dallatia.rxcam.viewdata.DevAbility;
import com.dallatia.rxcam.viewdata.LoginRsp;
import com.dallatia.rxcam.viewdata.RemoteChnStatusRptData;

import java.util.ArrayList;

/**
 * A stored recorder (a dvr_usr row) and its login state while the app runs.
 */
public class EyeHomeDevice {

    private int dvrId;
    private String deviceName;
    private String deviceIP;
    private int devicePort;
    private String usrName;
    private String usrPassword;
    private int channelNum;
    private String ddnsid;
    private boolean useDDNSid;
    private String pushId;
    private boolean usedPush;
    private int p2pType;
    private int pushplatform;

    private volatile boolean logined;
    private volatile boolean loginThreadRunning;
    /**
     * Stop request for a login thread: setting it only changes this flag, and it takes effect only
     * where login code reads it.
     */
    private volatile boolean loginThreadStop;
    private LoginRsp loginRsp;
    private UserRightParam usrRight;
    /**
     * Created empty along with the device, so getChnStatusList never returns null; the getter
     * hands out this same list, so callers that fill or clear it change the device's state
     * directly.
     */
    private ArrayList<RemoteChnStatusRptData> chnStatusList = new ArrayList<RemoteChnStatusRptData>();
    /**
     * Also created up front, so getDevAbility is never null and callers fill this one instance in
     * place.
     */
    private DevAbility devAbility = new DevAbility();
    private int loginType;
    private int p2pConnectStatus;
    private int deviceType;

    public int getDvrId() {
        return dvrId;
    }

    public void setDvrId(int dvrId) {
        this.dvrId = dvrId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceIP() {
        return deviceIP;
    }

    public void setDeviceIP(String deviceIP) {
        this.deviceIP = deviceIP;
    }

    public int getDevicePort() {
        return devicePort;
    }

    public void setDevicePort(int devicePort) {
        this.devicePort = devicePort;
    }

    public String getUsrName() {
        return usrName;
    }

    public void setUsrName(String usrName) {
        this.usrName = usrName;
    }

    public String getUsrPassword() {
        return usrPassword;
    }

    public void setUsrPassword(String usrPassword) {
        this.usrPassword = usrPassword;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public String getDdnsid() {
        return ddnsid;
    }

    public void setDdnsid(String ddnsid) {
        this.ddnsid = ddnsid;
    }

    public boolean isUseDDNSid() {
        return useDDNSid;
    }

    public void setUseDDNSid(boolean useDDNSid) {
        this.useDDNSid = useDDNSid;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public boolean isUsedPush() {
        return usedPush;
    }

    public void setUsedPush(boolean usedPush) {
        this.usedPush = usedPush;
    }

    public int getP2pType() {
        return p2pType;
    }

    public void setP2pType(int p2pType) {
        this.p2pType = p2pType;
    }

    public int getPushplatform() {
        return pushplatform;
    }

    public void setPushplatform(int pushplatform) {
        this.pushplatform = pushplatform;
    }

    public boolean isLogined() {
        return logined;
    }

    public void setLogined(boolean logined) {
        this.logined = logined;
    }

    public boolean isLoginThreadRunning() {
        return loginThreadRunning;
    }

    /**
     * Package-private: only classes of the db package can mark a login thread as running, while
     * any class can read the flag.
     */
    void setLoginThreadRunning(boolean loginThreadRunning) {
        this.loginThreadRunning = loginThreadRunning;
    }

    public boolean isLoginThreadStop() {
        return loginThreadStop;
    }

    public void setLoginThreadStop(boolean loginThreadStop) {
        this.loginThreadStop = loginThreadStop;
    }

    public LoginRsp getLoginRsp() {
        return loginRsp;
    }

    public void setLoginRsp(LoginRsp loginRsp) {
        this.loginRsp = loginRsp;
    }

    public UserRightParam getUsrRight() {
        return usrRight;
    }

    public void setUsrRight(UserRightParam usrRight) {
        this.usrRight = usrRight;
    }

    public ArrayList<RemoteChnStatusRptData> getChnStatusList() {
        return chnStatusList;
    }

    public DevAbility getDevAbility() {
        return devAbility;
    }

    /**
     * loginType, p2pConnectStatus and deviceType have no setter in this class, so as shown each
     * reads as 0.
     */
    public int getLoginType() {
        return loginType;
    }

    public int getP2pConnectStatus() {
        return p2pConnectStatus;
    }

    public int getDeviceType() {
        return deviceType;
    }
}
