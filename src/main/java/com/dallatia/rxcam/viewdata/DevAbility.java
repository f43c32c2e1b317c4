/*
 * Five boolean flags with getters and setters, all false until set. Unlike the Conf classes in
 * this package, it does not implement Serializable.
 */
package com.dallatia.rxcam.viewdata;

public class DevAbility {

    private boolean OSDAbility;
    private boolean mainStreamAbility;
    private boolean subStreamAbility;
    private boolean snapStreamAbility;
    /**
     * A separate flag; nothing here derives it from the other four.
     */
    private boolean status;

    public boolean isOSDAbility() {
        return OSDAbility;
    }

    public void setOSDAbility(boolean OSDAbility) {
        this.OSDAbility = OSDAbility;
    }

    public boolean isMainStreamAbility() {
        return mainStreamAbility;
    }

    public void setMainStreamAbility(boolean mainStreamAbility) {
        this.mainStreamAbility = mainStreamAbility;
    }

    public boolean isSubStreamAbility() {
        return subStreamAbility;
    }

    public void setSubStreamAbility(boolean subStreamAbility) {
        this.subStreamAbility = subStreamAbility;
    }

    public boolean isSnapStreamAbility() {
        return snapStreamAbility;
    }

    public void setSnapStreamAbility(boolean snapStreamAbility) {
        this.snapStreamAbility = snapStreamAbility;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
