package com.dallatia.rxcam.network;

import java.io.Serializable;

/**
 * The rights of a recorder's user. A channel mask has bit i for channel i; the EX masks carry
 * channels 33 to 63 in their first entry.
 */
public class UserRightParam implements Serializable {

    private static final long serialVersionUID = 1L;

    public int UserPreview;
    public int UserPlayBack;
    public int UserBackup;
    public int UserPtzControl;
    public int UserSetRight;
    public long PreviewChannel;
    public long PlayBackChannel;
    public long BackupChannel;
    public long PtzControlChannel;
    public long[] PreviewChannelEX = new long[2];
    public long[] PlayBackChannelEX = new long[2];
    public long[] BackupChannelEX = new long[2];
    public long[] PtzControlChannelEX = new long[2];
}
