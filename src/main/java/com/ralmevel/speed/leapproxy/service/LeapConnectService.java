/*
 * Runs a foreground service that times an active connection and disconnects it after a
 * configurable number of minutes. start() sends an intent whose action onStartCommand forwards to
 * MsgReceiver, which starts a one-second CountDownTimer and, through startTask, an exact alarm for
 * the same deadline. Each tick writes elapsed time, formatted text and traffic deltas into
 * AppState and broadcasts an update. Whichever comes first, the per-tick limit check or the alarm
 * broadcast, calls stopConnect. stopConnect tears down the VPN, resets the shared state and stops
 * the service, whose onDestroy unregisters the receiver and clears the timer.
 */
package com.ralmevel.speed.leapproxy.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.TrafficStats;
import android.net.VpnService;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ralmevel.speed.leapproxy.LeapProxyApp;
import com.ralmevel.speed.leapproxy.R;
import com.ralmevel.speed.leapproxy.ui.fragment.HomeFragment;
import com.tencent.mmkv.MMKV;

import de.blinkt.openvpn.core.OpenVPNService;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import unnamed.ByteFormatter;
import unnamed.Logger;
import unnamed.AppState;
import unnamed.VpnState;

public class LeapConnectService extends VpnService {
    private MsgReceiver msgReceiver;
    public static final String ALARM_WAKE_ACTION = "com.tamingtask.taming.ALARM_WAKE_ACTION";

    public static final String UPDATE_CONNECT_INFO_BROADCAST = "update_connect_info_broadcast";
    public static final String UPDATE_CONNECT_TYPE = "connect_type";
    public static final String CONNECT_STOP = "connect_stop";

    /**
     * Counts up by 1000 per tick from 0, and is reset to 0 whenever the timer is cancelled through
     * CONNECT_STOP, onDestroy or a restart.
     */
    public CountDownTimer connectionTimer;
    public long elapsedMillis = 0L;

    private TrafficStats trafficStats;

    @Override
    public void onCreate() {
        super.onCreate();
        // 根据不同的系统版本设置服务优先级
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later a service launched with startForegroundService must call
            // startForeground soon after, so the notification is posted here on creation.
            Notification notification = ByteFormatter.getInstance().showStatusNotification(this, getString(R.string.ji), "");

            startForeground(10005, notification);
        }


        // 注册Broadcast广播监听功能
        msgReceiver = new MsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UPDATE_CONNECT_INFO_BROADCAST); //用于接受频繁更新连接状态用的广播
        intentFilter.addAction(CONNECT_STOP);// 用于接收连接停止事件
        // 用于接收自动断开闹钟的广播
        intentFilter.addAction(ALARM_WAKE_ACTION);
        // Registered dynamically, so these actions are only handled while the service instance
        // exists.
        registerReceiver(msgReceiver, intentFilter);
    }


    /** Starts the service with the update that starts its session timer (the app's connection is made). */
    public static void start(Context context) {
        Intent intent = new Intent(context, LeapConnectService.class).setAction(UPDATE_CONNECT_INFO_BROADCAST);
        // Type 0 is the value MsgReceiver treats as a timer start.
        ContextCompat.startForegroundService(context, intent.putExtra(UPDATE_CONNECT_TYPE, 0));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Start intents reuse the broadcast handler, so a start request and an update broadcast
        // behave the same; null intents are ignored.
        if (intent != null && UPDATE_CONNECT_INFO_BROADCAST.equals(intent.getAction())) {
            msgReceiver.onReceive(this, intent);
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it, so the
        // timer does not resume on its own.
        return START_NOT_STICKY;
    }

    /**
     * Only unregisters the receiver; the timer and the service keep running.
     */
    public void exit() {
        try {
            if (msgReceiver != null) {
                unregisterReceiver(msgReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {

        // unregisterReceiver throws IllegalArgumentException if the receiver is no longer
        // registered, for example after exit(); the catch lets onDestroy go on to cancel the
        // timer.
        try {
            if (msgReceiver != null) {
                unregisterReceiver(msgReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (connectionTimer != null) {
            connectionTimer.cancel();
            connectionTimer = null;
            elapsedMillis = 0L;
        }
        super.onDestroy();
    }


    public class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // CONNECT_STOP only halts the timer without touching the VPN, the alarm action
            // performs the full disconnect, and any other action is treated as a connection
            // update.
            if (CONNECT_STOP.equals(intent.getAction())) {
                //断开连接时，同时注销掉定时器
                if (connectionTimer != null) {
                    connectionTimer.cancel();
                    connectionTimer = null;
                    elapsedMillis = 0L;
                }

            } else if (ALARM_WAKE_ACTION.equals(intent.getAction())) {
                stopConnect();
            } else {
                // A missing extra defaults to 0, so an update without a type also starts or
                // restarts the timer.
                int connectType = intent.getIntExtra(UPDATE_CONNECT_TYPE, 0);
                if (connectType == 0) {
                    startTimer();
                }
            }
        }
    }

    private void startTimer() {
        try {
            // With a timer already running it is cancelled and reset, then the method calls itself
            // once; that call finds connectionTimer null and takes the start branch, so a repeated
            // start counts again from zero.
            if (connectionTimer != null) {
                connectionTimer.cancel();
                connectionTimer = null;
                elapsedMillis = 0L;

                AppState.startTxBytes = 0L;
                AppState.startRxBytes = 0L;
                startTimer();
            } else {
                AppState.timerStopped = false;
                // TrafficStats totals cover all interfaces since boot, so these baselines let each
                // tick report only this session's traffic.
                AppState.startRxBytes = TrafficStats.getTotalRxBytes();
                AppState.startTxBytes = TrafficStats.getTotalTxBytes();

                // The alarm uses the same setting as the per-tick check, giving a second path to
                // stopConnect that does not depend on this timer.
                startTask();

                // 24 hours at one tick per second; onFinish does nothing, so counting stops after
                // a day unless the auto-disconnect fires first.
                connectionTimer = new CountDownTimer(24 * 60 * 60 * 1000L, 1 * 1000L) {
                    //参数单位为毫秒,第一个是要计时的总时间，第二个是每隔多久回调一次，即每次减一秒;onTick 执行完后才会走到onFinish
                    //参数为24小时换成毫秒

                    public void onTick(long millisUntilFinished) {
                        // AppState.timerStopped lets other code halt ticking without a reference
                        // to this timer; startTimer clears it before each start.
                        if (AppState.timerStopped) {
                            cancel();
                            return;
                        }

                        // Time advances by ticks rather than by reading the clock, exactly 1000 ms
                        // per delivered tick.
                        elapsedMillis += 1000L;

                        // Example: elapsedMillis 3,725,000 gives hours 3,725,000 / 3,600,000 = 1,
                        // minutes 62 % 60 = 2 and seconds 3,725 − 62·60 = 5; hours wrap at 24.
                        String hours = String.format(Locale.ENGLISH, LeapConnectService.this.getString(R.string.jk), elapsedMillis / (1000 * 60 * 60) % 24);
                        String minutes = String.format(Locale.ENGLISH, LeapConnectService.this.getString(R.string.jk), TimeUnit.MILLISECONDS.toMinutes(elapsedMillis) % 60);
                        String seconds = String.format(Locale.ENGLISH, LeapConnectService.this.getString(R.string.jk), (TimeUnit.MILLISECONDS.toSeconds(elapsedMillis) - (TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(elapsedMillis)))));
                        AppState.timeText = hours + ":" + minutes + ":" + seconds;
                        // Built from the same three expressions as timeText, so the two strings
                        // are equal here.
                        AppState.timeTextShort = String.format(Locale.ENGLISH, LeapConnectService.this.getString(R.string.jk), elapsedMillis / (1000 * 60 * 60) % 24) + ":" + String.format(Locale.ENGLISH, LeapConnectService.this.getString(R.string.jk), TimeUnit.MILLISECONDS.toMinutes(elapsedMillis) % 60) + ":" + String.format(Locale.ENGLISH, LeapConnectService.this.getString(R.string.jk), (TimeUnit.MILLISECONDS.toSeconds(elapsedMillis) - (TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(elapsedMillis)))));

                        AppState.elapsedMillis = elapsedMillis;

                        // Read on every tick, so a changed setting applies to the running session;
                        // the default is 5 minutes.
                        int autoDisconnectMinutes = MMKV.mmkvWithID("vpn_settings").decodeInt("auto_disconnect_time", 5);

                        try {
                            //使用getTotalRxBytes()和getTotalTxBytes()可以的到全部的网络流量信息，包括WIFI，3G的或者其他的方式时间期间所消耗的流量。
                            AppState.rxBytesDelta = TrafficStats.getTotalRxBytes() - AppState.startRxBytes;
                            AppState.txBytesDelta = TrafficStats.getTotalTxBytes() - AppState.startTxBytes;

                            Intent timeIntent = new Intent("free_connect_time_broadcast");
                            timeIntent.setPackage(getPackageName());
                            // Limited to this app's package, and it carries no extras: receivers
                            // read the fresh values from AppState.
                            sendBroadcast(timeIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // With the default of 5 the limit is 300,000 ms, reached on the 300th
                        // tick; the arithmetic is done in long.
                        if (AppState.elapsedMillis >= autoDisconnectMinutes * 60L * 1000L) { // from minutes to milli seconds
                            stopConnect();
                        }

                    }

                    public void onFinish() {
                    }

                }.start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void stopConnect() {
        // Notifies the app's home_fragment_broadcast receivers with broadcast_type 1 before the
        // VPN is torn down.
        Intent intent = new Intent("home_fragment_broadcast");
        intent.putExtra("broadcast_type", 1);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);

        LeapProxyApp.adsEnabled = false;

        try {
            if (false) {
                throw (RemoteException) null;
            }
            // 断开VPN连接
            OpenVPNService.stopVPN();

            if (HomeFragment.timeOutTimer != null) {
                HomeFragment.timeOutTimer.cancel();
            }

            LeapProxyApp.logEnabled = false;

            if (connectionTimer != null) {
                // Only cancelled here; onDestroy, reached through the stop calls below, nulls it
                // and zeroes elapsedMillis.
                connectionTimer.cancel();
            }

            LeapProxyApp.vpnState = VpnState.DISCONNECTED;
        } catch (RemoteException e) {
            e.printStackTrace();

            LeapProxyApp.logEnabled = false;
            LeapProxyApp.vpnState = VpnState.DISCONNECTED;

            if (HomeFragment.timeOutTimer != null) {
                HomeFragment.timeOutTimer.cancel();
            }
        }
        // Resets the shared display values so readers of AppState see zero after the disconnect.
        AppState.timeText = "00:00:00";
        AppState.timeTextShort = "00:00:00";
        AppState.elapsedMillis = 0L;

        try {
            // Stops the service both through the application context and with stopSelf; either
            // path leads to onDestroy.
            Intent serviceIntent = new Intent(LeapProxyApp.appContext, LeapConnectService.class);
            LeapProxyApp.appContext.stopService(serviceIntent);

            stopSelf();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void startTask() {
        // Same key and default as the per-tick check, so the alarm and the timer aim at the same
        // deadline.
        int autoDisconnectMinutes = MMKV.mmkvWithID("vpn_settings").decodeInt("auto_disconnect_time", 5);

        Intent intent = new Intent();
        intent.setAction(ALARM_WAKE_ACTION);
        PendingIntent pendingIntent = null;
        int sdkInt = Build.VERSION.SDK_INT;
        //保证后台能够取到闹钟
        if (sdkInt >= Build.VERSION_CODES.M) {
            // Request code 0 with the same action yields a matching PendingIntent on each call,
            // which lets cancel() below remove the alarm set by an earlier start.
            pendingIntent = PendingIntent.getBroadcast(LeapProxyApp.appContext, 0,
                    intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(LeapProxyApp.appContext, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        AlarmManager alarmManager = (AlarmManager) LeapProxyApp.appContext.getSystemService(Context.ALARM_SERVICE);
        //在设定下次闹钟前，取消上次设定的闹钟
        alarmManager.cancel(pendingIntent);
        //过指定时间的闹
        long time = Calendar.getInstance().getTimeInMillis() + autoDisconnectMinutes * 60L * 1000L; // to send broadcast to stop vpn via background

        if (sdkInt >= Build.VERSION_CODES.M) {
            //可以在Doze模式和后台闹钟中唤醒cpu,并且设定的时间不是一个范围值，而是一个确切的值
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }

        Logger.INSTANCE.log("TIME-TASK", "start:FINISH");
    }
}
