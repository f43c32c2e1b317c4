/*
 * Maps each pan, tilt, zoom, focus and iris button to a command string and sends it through
 * SCDevice to one channel of one recorder. Every direction and lens method goes through move,
 * which sends only on a press, so holding and releasing a button costs one call to the recorder.
 * Preset points bypass move and go straight to SCDevice.
 */
package com.dallatia.rxcam.network;

/**
 * Moves a channel's PTZ camera. action is 1 while a button is pressed and 0 on release; the camera
 * moves on the press.
 */
public class PTZController {

    /**
     * Supplied once by the constructor; calls use its package-private ptzControl and presetPoint.
     */
    private SCDevice scDevice;

    public PTZController(SCDevice scDevice) {
        this.scDevice = scDevice;
    }

    /**
     * Returns 0 without contacting the recorder when action is not 1, e.g. on a release (0). On a
     * press it returns whatever SCDevice.ptzControl returns for the command and speed.
     */
    private int move(int dvrId, int channel, int speed, int action, String command) {
        if (action != 1) {
            return 0;
        }
        return scDevice.ptzControl(dvrId, channel, command, speed);
    }

    /**
     * The public methods differ only in the command string they pass to move; speed is handed on
     * unchanged.
     */
    public int directionUp(int dvrId, int channel, int speed, int action) {
        return move(dvrId, channel, speed, action, "up");
    }

    public int directionDown(int dvrId, int channel, int speed, int action) {
        return move(dvrId, channel, speed, action, "down");
    }

    public int directionLeft(int dvrId, int channel, int speed, int action) {
        return move(dvrId, channel, speed, action, "left");
    }

    public int directionRight(int dvrId, int channel, int speed, int action) {
        return move(dvrId, channel, speed, action, "right");
    }

    public int directionLeftUp(int dvrId, int channel, int speed, int action) {
        return move(dvrId, channel, speed, action, "leftup");
    }

    public int directionLeftDown(int dvrId, int channel, int speed, int action) {
        return move(dvrId, channel, speed, action, "leftdown");
    }

    public int directionRightUp(int dvrId, int channel, int speed, int action) {
        return move(dvrId, channel, speed, action, "rightup");
    }

    public int directionRightDown(int dvrId, int channel, int speed, int action) {
        return move(dvrId, channel, speed, action, "rightdown");
    }

    public int cameraZoomin(int dvrId, int channel, int speed, int action) {
        return move(dvrId, channel, speed, action, "zoomin");
    }

    public int cameraZoomout(int dvrId, int channel, int speed, int action) {
        return move(dvrId, channel, speed, action, "zoomout");
    }

    public int cameraFocusNear(int dvrId, int channel, int speed, int action) {
        return move(dvrId, channel, speed, action, "focusnear");
    }

    public int cameraFocusFar(int dvrId, int channel, int speed, int action) {
        return move(dvrId, channel, speed, action, "focusfar");
    }

    public int cameraIrisOpen(int dvrId, int channel, int speed, int action) {
        return move(dvrId, channel, speed, action, "irisopen");
    }

    public int cameraIrisClose(int dvrId, int channel, int speed, int action) {
        return move(dvrId, channel, speed, action, "irisclose");
    }

    /** cmd "SET" stores the camera's position as the point, "GOTO" moves back to it. */
    public int presetPoint(int dvrId, int channel, String cmd, int point, int reserve) {
        // cmd and point are passed through unchanged, and the recorder's result is returned.
        return scDevice.presetPoint(dvrId, channel, cmd, point);
    }
}
