/*
 * Drives the PushClient singleton from intents. The static helpers send command_init or
 * command_login with a uid, and handleCommand also accepts command_sub with a topic and
 * command_logout. Initialization reads the push platform, app id, URL and debug flag from the
 * app's manifest meta-data. The client must be initialized before login for connect to reach a
 * client. While the service lives it listens for connectivity changes, and on destroy it
 * unregisters that receiver and logs out.
 */
package com.yy.android.educommon.push;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;

import com.yy.android.educommon.crash.DebugLogger;
import com.yy.android.educommon.util.AppVersionUtil;
import com.yy.android.educommon.util.DeviceInfo;

public class PushService extends Service {

    private BroadcastReceiver receiver;

    /**
     * The receiver is created with the service but is registered only in onCreate and unregistered
     * in onDestroy.
     */
    public PushService() {
        receiver = new ConnectivityReceiver(this);
    }

    public static void startInit(Context context, long uid) {
        Intent intent = new Intent(context, PushService.class);
        intent.putExtra("command", "command_init");
        intent.putExtra("uid", uid);
        context.startService(intent);
    }

    public static void startLogin(Context context, long uid) {
        Intent intent = new Intent(context, PushService.class);
        intent.putExtra("command", "command_login");
        intent.putExtra("uid", uid);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(receiver, intentFilter);
    }

    private void initPush(long uid) {

        try {
            String storagePath = this.getFilesDir().getAbsolutePath();

            Bundle bundle = getPackageManager().getApplicationInfo(
                    this.getPackageName(), PackageManager.GET_META_DATA).metaData;

            // Missing keys give 0 or null; if the app has no meta-data at all, bundle is null, and
            // the resulting exception is caught and printed, so init never runs.
            int platform = bundle.getInt("push_platform");
            String appId = bundle.getString("push_app_id");
            String url = bundle.getString("push_url");
            boolean debug = bundle.getBoolean("push_debug", false);
            DebugLogger.info(this, "Platform: %d appId: %s URL: %s ", platform, appId, url);

            String deviceId = DeviceInfo.getAndroidId(this);

            PushClient.getInstance().init(getApplicationContext(), storagePath,
                    uid, deviceId, appId,
                    (byte) platform,
                    AppVersionUtil.getAppVersion(this),
                    url, debug);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        // Logs out without disconnecting; logout does nothing if init never created a client.
        PushClient.getInstance().logout();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleCommand(intent);
        // With the base return value the system may restart the service with a null intent, which
        // handleCommand ignores.
        return super.onStartCommand(intent, flags, startId);
    }

    private void handleCommand(Intent intent) {
        if (intent == null) {
            return;
        }

        String command = intent.getStringExtra("command");
        DebugLogger.info(this, "PushService command: %s ", command);

        // An unknown or missing command matches no branch and does nothing.
        if ("command_sub".equals(command)) {
            String topic = intent.getStringExtra("topic");
            DebugLogger.debug(this, "sub topic: %s ", topic);

            PushClient.getInstance().subscribe(topic);

        } else if ("command_logout".equals(command)) {
            PushClient.getInstance().logout();

        }else  if ("command_login".equals(command)) {
            long uid = intent.getLongExtra("uid", 0);
            // A missing or non-positive uid keeps the uid stored by init; connect then does
            // nothing if no client exists yet.
            if(uid > 0) {
                PushClient.getInstance().setUid(uid);
            }

            PushClient.getInstance().connect();

        }else if ("command_init".equals(command)) {
            long uid = intent.getLongExtra("uid", 0);
            initPush(uid);

        }
    }
}
