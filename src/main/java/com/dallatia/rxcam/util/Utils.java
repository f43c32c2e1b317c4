package com.dallatia.rxcam.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dallatia.rxcam.service.PushRegisterIntentService;

public class Utils {

    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** A string meta-data value of the manifest, or null. */
    public static String getMetaValue(Context context, String metaKey) {
        Bundle metaData = getMetaData(context);
        if (metaData == null || metaData.get(metaKey) == null) {
            return null;
        }
        return String.valueOf(metaData.get(metaKey));
    }

    /** An integer meta-data value of the manifest, or 0. */
    public static int getMetaIntValue(Context context, String metaKey) {
        Bundle metaData = getMetaData(context);
        return metaData == null ? 0 : metaData.getInt(metaKey);
    }

    /** Whether the Baidu push service has bound and handed over its channel id. */
    public static boolean hasBind(Context context) {
        String token = PushRegisterIntentService.baiduToken;
        return token != null && token.length() > 0;
    }

    /** Whether the Tencent push service has registered and handed over its token. */
    public static boolean hasRegister(Context context) {
        String token = PushRegisterIntentService.tencentToken;
        return token != null && token.length() > 0;
    }
}
