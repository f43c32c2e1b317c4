/*
 * Serializable user record: a name and four password fields as raw byte arrays, two int flags and
 * a UserRightParam. The byte arrays start null, and userRights starts as a new UserRightParam.
 * Getters hand out the stored references, so changing a returned array or rights object changes
 * this record.
 */
package com.dallatia.rxcam.viewdata;

import com.dallatia.rxcam.network.UserRightParam;
import java.io.Serializable;

public class ConfUserData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * No charset or length is applied to this or the password arrays; each is stored exactly as
     * passed, including null.
     */
    private byte[] userName;
    private byte[] password;
    private byte[] password2;
    private byte[] c32Password;
    private byte[] c32Password2;
    private int haveUser;
    private int haveSwitch;
    /**
     * Created with the record, so getUserRights returns an object until setUserRights is given
     * null.
     */
    private UserRightParam userRights = new UserRightParam();

    public byte[] getUserName() {
        return userName;
    }

    public void setUserName(byte[] userName) {
        this.userName = userName;
    }

    public byte[] getPassword() {
        return password;
    }

    public void setPassword(byte[] password) {
        this.password = password;
    }

    public byte[] getPassword2() {
        return password2;
    }

    public void setPassword2(byte[] password2) {
        this.password2 = password2;
    }

    public byte[] getC32Password() {
        return c32Password;
    }

    public void setC32Password(byte[] c32Password) {
        this.c32Password = c32Password;
    }

    public byte[] getC32Password2() {
        return c32Password2;
    }

    public void setC32Password2(byte[] c32Password2) {
        this.c32Password2 = c32Password2;
    }

    public int getHaveUser() {
        return haveUser;
    }

    public void setHaveUser(int haveUser) {
        this.haveUser = haveUser;
    }

    public int getHaveSwitch() {
        return haveSwitch;
    }

    public void setHaveSwitch(int haveSwitch) {
        this.haveSwitch = haveSwitch;
    }

    public UserRightParam getUserRights() {
        return userRights;
    }

    public void setUserRights(UserRightParam userRights) {
        this.userRights = userRights;
    }
}
