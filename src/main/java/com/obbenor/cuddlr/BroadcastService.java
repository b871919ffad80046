package com.obbenor.cuddlr;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

public class BroadcastService extends Service {

	private String logTag = null;

	public BroadcastService() {

	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(logTag,"In onBind");
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		logTag = this.getClass().getSimpleName();
		Log.i(logTag, "In onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(logTag, "In onDestroy");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(logTag, "In onStartCommand");

		/*
		 * Handle the intent on a new thread
		 */
		Runnable broadcastIntentRunnable = new BroadcastIntentRunnable(this,
				intent, startId);
		Thread broadcastIntentThread = new Thread(broadcastIntentRunnable);
		broadcastIntentThread.start();

		// Modes you can return in onStartCommand
		//START_STICKY - Extra Intent NULL if service killed
		//START_NOT_STICKY - Tells the system to not restart the service if it is shutdown because of being low on resources.
		//START_REDELIVER_INTENT - Same as START_STICKY, but unprocessed extra Intent sent back to service.
		return START_REDELIVER_INTENT;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
		Log.i(logTag,"In onTaskRemoved");
	}


}
