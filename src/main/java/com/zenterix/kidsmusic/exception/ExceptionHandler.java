/*
 * Turns any uncaught exception into a delayed restart: it schedules MainActivity to launch half a
 * second later through AlarmManager, marked with a crash extra, then finishes the held activity
 * and ends the process with exit status 2.
 */
package com.zenterix.kidsmusic.exception;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zenterix.kidsmusic.App;
import com.zenterix.kidsmusic.ui.main.MainActivity;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    //程序的Context对象
    private Activity mActivity;

    /**
     * 构造函数
     */
    public ExceptionHandler(Activity activity) {
        mActivity = activity;
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        //重启应用到MainActivity
        Intent intent = new Intent(mActivity, MainActivity.class);
        intent.putExtra("crash", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent restartIntent = PendingIntent.getActivity(App.getInstance().getBaseContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager mgr = (AlarmManager) App.getInstance().getBaseContext().getSystemService(Context.ALARM_SERVICE);
        // The alarm is armed before System.exit below, because nothing in this process runs after
        // that; RTC counts wall-clock time and does not wake a sleeping device.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, restartIntent); // 0.5秒钟后重启应用

        //结束当前的Activity
        mActivity.finish();
        //退出程序
        System.exit(2);
    }
}
