package com.wellaren.activity.forum;

import android.os.Bundle;
import android.view.View;

import com.udaku.special.app.R;
import com.wellaren.manager.result.TaskResult;

/** Registers a member at the forum of ARG_MODULE_ID, then signs in as the sign-in screen does. */
public final class ForumSignUpActivity extends ForumSignInActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		email.setVisibility(View.VISIBLE);
		submit.setText(R.string.sign_up);
	}

	@Override
	protected TaskResult<?> submit(String name, String password, String email) throws Exception {
		TaskResult<Void> registered = appContext.forumManager.signUp(module.id, name, password, email);
		return registered.success ? super.submit(name, password, email) : registered;
	}
}
