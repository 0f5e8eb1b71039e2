/*
 * TimerTask that, when the Timer fires, sends a new Message with the widget id in arg1 to its
 * handler, so the redraw runs on the handler's thread.
 */
package com.lornevan.superprofile.widget;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

final class WidgetUpdateTask extends TimerTask {
	private final Handler handler;
	private final int widgetId;
	
	WidgetUpdateTask(int widgetId, Handler handler) {
		super();
		this.widgetId = widgetId;
		this.handler = handler;
	}

	@Override
	public final void run() {
		Message message = new Message();
		message.arg1 = this.widgetId;
		handler.sendMessage(message);
	}
}
