package com.wellaren.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/** Base of the app's fragments. */
public abstract class ApplicationFragment extends Fragment {

	/** Shows the fragment as the activity's content, with these arguments (none: an empty bundle). */
	public static void show(FragmentActivity activity, Fragment fragment, Bundle arguments) {
		fragment.setArguments(arguments == null ? new Bundle() : arguments);
		activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
	}
}
