package com.wellaren.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground off the UI thread, between onPreExecute and onPostExecute on it. Tasks run
 * one at a time, in the order they were started, so a task started after another sees its work
 * done. status is FINISHED once onPostExecute has returned.
 */
public abstract class BackgroundTask {
	public enum Status {
		PENDING, RUNNING, FINISHED
	}

	private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "BackgroundTask");
		thread.setDaemon(true);
		return thread;
	});

	public volatile Status status = Status.PENDING;

	public final BackgroundTask execute(Void... params) {
		status = Status.RUNNING;
		onPreExecute();
		Handler uiThread = new Handler(Looper.getMainLooper());
		SERIAL.execute(() -> {
			Object result = doInBackground();
			uiThread.post(() -> {
				onPostExecute(result);
				status = Status.FINISHED;
			});
		});
		return this;
	}

	protected abstract void onPreExecute();

	protected abstract Object doInBackground();

	protected abstract void onPostExecute(Object result);

	protected abstract void onCancelled();
}
