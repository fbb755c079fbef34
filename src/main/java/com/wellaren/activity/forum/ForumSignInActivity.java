/*
 * Collects a user name and password and signs in off the UI thread through SubmitTask. On success
 * it keeps both in the credential store and finishes with RESULT_OK, so the caller can refresh.
 * The protected fields and submit let a subclass show the email field, relabel the button and add
 * a step before signing in.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.udaku.special.app.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumModule;
import com.wellaren.manager.ThemeUtils;
import com.wellaren.manager.result.TaskResult;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ErrorLogger;

/**
 * Signs in at the forum of ARG_MODULE_ID with a user name and password, keeps them in the
 * credential store and returns RESULT_OK; a refused sign-in shows the server's message.
 */
public class ForumSignInActivity extends AppCompatActivity {
	protected ApplicationContext appContext;
	protected ForumModule module;
	protected EditText email;
	protected Button submit;
	private EditText userName;
	private EditText password;
	private TextView message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtils.apply(this);
		setContentView(R.layout.forum_sign_in);
		appContext = (ApplicationContext) getApplicationContext();
		// getModule gives null for an id that is not among the settings' modules, and submit and
		// onPostExecute both use module, so the extra must name a configured module.
		module = appContext.forumManager.getModule(getIntent().getLongExtra("ARG_MODULE_ID", 0));
		userName = (EditText) findViewById(R.id.user_name);
		password = (EditText) findViewById(R.id.password);
		email = (EditText) findViewById(R.id.email);
		message = (TextView) findViewById(R.id.message);
		submit = (Button) findViewById(R.id.submit);
		email.setVisibility(View.GONE);
		submit.setText(R.string.sign_in);
		// The fields are read on click, on the UI thread, and copied into the task, so the
		// background thread never touches the views.
		submit.setOnClickListener(view -> new SubmitTask(userName.getText().toString(),
				password.getText().toString(), email.getText().toString()).execute());
	}

	/** Runs off the UI thread: signs in with the credentials. */
	protected TaskResult<?> submit(String name, String password, String email) throws Exception {
		// The manager's credentials are set before loadUser, which signs in with them; they stay
		// set even when the server refuses.
		appContext.forumManager.setCredentials(name, password);
		return appContext.forumManager.loadUser(module.id);
	}

	private final class SubmitTask extends BackgroundTask {
		private final String name;
		private final String password;
		private final String email;

		SubmitTask(String name, String password, String email) {
			this.name = name;
			this.password = password;
			this.email = email;
		}

		@Override
		protected void onPreExecute() {
			// Disabling the button keeps a second tap from queuing another sign-in while this one
			// runs; onPostExecute enables it again.
			submit.setEnabled(false);
			message.setText(null);
		}

		@Override
		protected Object doInBackground() {
			try {
				return submit(name, password, email);
			} catch (Exception e) {
				ErrorLogger.log(e);
				return new TaskResult<Void>(false, null, e.getMessage());
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			TaskResult<?> answer = (TaskResult<?>) result;
			submit.setEnabled(true);
			if (answer.success) {
				// The store is written only after the server accepted the credentials.
				appContext.forumCredentialStore.setPrimaryCredential(module, name);
				appContext.forumCredentialStore.setSecondaryCredential(module, password);
				setResult(RESULT_OK);
				finish();
			} else {
				message.setText(answer.message);
			}
		}

		@Override
		protected void onCancelled() {
		}
	}
}
