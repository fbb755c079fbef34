/*
 * Stand-in for the cards library (not served by any registry): a card's header, inflated from
 * its layout and bound by a(View), under the names that the app's code uses.
 */
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class i {
	/** The title. */
	public String A;
	protected Context context;
	private final int layoutId;

	public i(Context context, int layoutId) {
		this.context = context;
		this.layoutId = layoutId;
	}

	/** Binds the inflated header view; a plain header binds nothing. */
	public void a(View view) {
	}

	/** Inflates the header's layout and binds it. */
	public View inflate(ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
		a(view);
		return view;
	}
}
