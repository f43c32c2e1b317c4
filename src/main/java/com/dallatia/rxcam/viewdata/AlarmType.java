/*
 * Pairs an int code with two name strings, with toString returning only enName.
 */
package com.dallatia.rxcam.viewdata;

public class AlarmType {

    private int code;
    private String zhName;
    private String enName;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getZhName() {
        return zhName;
    }

    public void setZhName(String zhName) {
        this.zhName = zhName;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    /**
     * Returns enName as stored, which is null until setEnName runs; zhName plays no part in it.
     */
    @Override
    public String toString() {
        return enName;
    }
}
