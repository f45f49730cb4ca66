// Stand-in for hellodaemon's AbsWorkService (the library is not served): a Service that keeps a
// piece of background work going. Each start asks shouldStopService (true: stopWork and stop) and
// isWorkRunning (not true: startWork); while the work should run, an alarm starts the service again
// every few minutes, which cancelJobAlarmSub cancels. onServiceKilled runs when the task is removed
// or the service destroyed.
package com.xdandroid.hellodaemon;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

public abstract class AbsWorkService extends Service {
    private static final long WAKE_UP_INTERVAL = 6 * 60 * 1000;
    private static Context alarmContext;
    private static PendingIntent wakeUp;

    /** @return true: stop the work and the service; false: keep it going; null: do nothing */
    public abstract Boolean shouldStopService(Intent intent, int flags, int startId);

    public abstract void startWork(Intent intent, int flags, int startId);

    public abstract void stopWork(Intent intent, int flags, int startId);

    /** @return true: running; false: not running; null: unknown, do nothing */
    public abstract Boolean isWorkRunning(Intent intent, int flags, int startId);

    public abstract IBinder onBind(Intent intent, Void alwaysNull);

    public abstract void onServiceKilled(Intent rootIntent);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Boolean shouldStop = shouldStopService(intent, flags, startId);
        if (Boolean.TRUE.equals(shouldStop)) {
            stopWork(intent, flags, startId);
            stopSelf();
            return START_NOT_STICKY;
        }
        if (shouldStop != null) {
            Boolean running = isWorkRunning(intent, flags, startId);
            if (Boolean.FALSE.equals(running)) {
                startWork(intent, flags, startId);
            }
            scheduleWakeUp();
        }
        return START_STICKY;
    }

    private void scheduleWakeUp() {
        cancelJobAlarmSub();
        alarmContext = getApplicationContext();
        wakeUp = PendingIntent.getService(alarmContext, 1, new Intent(alarmContext, getClass()), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) alarmContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + WAKE_UP_INTERVAL,
                WAKE_UP_INTERVAL, wakeUp);
    }

    /** Cancels the alarm that starts the service again. */
    public static void cancelJobAlarmSub() {
        if (wakeUp != null) {
            ((AlarmManager) alarmContext.getSystemService(Context.ALARM_SERVICE)).cancel(wakeUp);
            wakeUp = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return onBind(intent, null);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        onServiceKilled(rootIntent);
    }

    @Override
    public void onDestroy() {
        onServiceKilled(null);
        super.onDestroy();
    }
}
