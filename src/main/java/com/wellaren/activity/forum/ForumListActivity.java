package com.wellaren.activity.forum;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.ForumManager;
import com.wellaren.manager.ThemeUtils;
import com.wellaren.manager.result.TaskResult;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ErrorLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

/** A screen that lists what load gives for the module of ARG_MODULE_ID, loaded off the UI thread. */
public abstract class ForumListActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtils.apply(this);
		ListView list = new ListView(this);
		setContentView(list);
		ForumManager manager = ((ApplicationContext) getApplicationContext()).forumManager;
		long moduleId = getIntent().getLongExtra("ARG_MODULE_ID", 0);
		load(this, () -> load(manager, moduleId), list::setAdapter);
	}

	/** Runs off the UI thread. */
	protected abstract TaskResult<List<String>> load(ForumManager manager, long moduleId) throws Exception;

	/**
	 * Runs the load off the UI thread, then shows the adapter of its items; when it failed, of none,
	 * and the server's message is toasted.
	 */
	public static void load(Context context, Callable<TaskResult<List<String>>> load, Consumer<ListAdapter> show) {
		new BackgroundTask() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Object doInBackground() {
				try {
					return load.call();
				} catch (Exception e) {
					ErrorLogger.log(e);
					return new TaskResult<List<String>>(false, null, e.getMessage());
				}
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void onPostExecute(Object answer) {
				TaskResult<List<String>> result = (TaskResult<List<String>>) answer;
				List<String> items = new ArrayList<>();
				if (result.success && result.result != null) {
					items = result.result;
				} else if (result.message != null) {
					Toast.makeText(context, result.message, Toast.LENGTH_LONG).show();
				}
				show.accept(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
			}

			@Override
			protected void onCancelled() {
			}
		}.execute();
	}
}
