/*
 * Stand-in for the cards library (not served by any registry): a card, under the name that the
 * app's code uses. It draws itself into a CardViewNative.
 */
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.ViewGroup;

public class b_2 {
	protected Context v;

	public b_2(Context context) {
		this.v = context;
	}

	/** Adds the card's views to the card view; a plain card has none. */
	public void draw(ViewGroup parent) {
	}
}
