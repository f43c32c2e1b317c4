package com.dallatia.rxcam;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallatia.rxcam.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's host, not a test: starts the launcher activity as Android does, against the recorder
 * stand-in, prints the screen's visible texts and writes a PNG of it under target/. The property
 * rxcam.open names another activity to open after the start (rxcam.extra.KEY=VALUE extras; int:N
 * gives an int, and the extra LoginRsp=NAME the login answer of the device NAME); rxcam.devices
 * names the stand-in's recorders that the phone has saved (with their first account).
 * Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        // The host's phone: storage mounted, and the TK push server of the settings on this machine.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        pushserver.PushServer.start(18080);
        for (String name : System.getProperty("rxcam.devices", "").split(",")) {
            recorderstandin.RecorderLibrary.Recorder r = recorderstandin.RecorderLibrary.named(name);
            if (r != null) {
                TestDevices.store(org.robolectric.RuntimeEnvironment.getApplication(), name, r.port, r.users.get(0)[0],
                        r.users.get(0)[1], r.channels);
            }
        }
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        final com.dallatia.rxcam.db.DevicesManager devices = com.dallatia.rxcam.db.DevicesManager.getInstance(activity);
        TestDevices.waitFor(() -> {
            for (com.dallatia.rxcam.db.EyeHomeDevice device : devices.getAllDevices()) {
                if (!device.isLogined()) {
                    return false;
                }
            }
            return true;
        });
        String open = System.getProperty("rxcam.open");
        if (open != null && open.length() > 0) {
            Intent intent = new Intent().setClassName(activity, "com.dallatia.rxcam.activity." + open);
            for (String key : System.getProperties().stringPropertyNames()) {
                String name = key.substring(key.lastIndexOf('.') + 1), value = System.getProperty(key);
                if (!key.startsWith("rxcam.extra.")) {
                    continue;
                } else if (name.equals("LoginRsp")) {
                    intent.putExtra(name, devices.getEyeHomeDeviceByDevName(value).getLoginRsp());
                } else if (value.startsWith("int:")) {
                    intent.putExtra(name, Integer.parseInt(value.substring(4)));
                } else {
                    intent.putExtra(name, value);
                }
            }
            @SuppressWarnings("unchecked")
            Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        }
        Thread.sleep(1500);
        TestDevices.settle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File png = new File("target/" + activity.getClass().getSimpleName() + ".png");
        FileOutputStream out = new FileOutputStream(png);
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("== picture: " + png.getPath());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
