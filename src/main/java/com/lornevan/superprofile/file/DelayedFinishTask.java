package com.lornevan.superprofile.file;

import android.content.Intent;

import com.lornevan.superprofile.SettingConstants;

/**
 * 延迟执行窗口关闭任务类，导入完成后延迟关闭导入界面
 */
final class DelayedFinishTask implements Runnable {
    private ImportConfirmListener listener;

    /**
     * 构造函数
     * 
     * @param listener
     *            导入确认监听类
     */
    DelayedFinishTask(ImportConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Runs after the 1500 ms delay and does the same teardown as the direct import path:
     * refreshAfterImport, then finish. The services and alarms stopped before the import start
     * again once the bindings are fixed.
     */
    public final void run() {
        FileImportActivity.refreshAfterImport(this.listener.activity);
        this.listener.activity.sendBroadcast(new Intent(SettingConstants.startAllServiceAction));
        this.listener.activity.finish();
    }
}
