/*
 * Stand-in for the cards library (not served by any registry): a card with a header and a list
 * of rows, under the names that the app's code uses. w() builds it: the header from a(), then
 * b(), then the rows from c(); draw inflates the row layout d() once per row, binds it with
 * a(c_2, View) and calls the row's listener on a tap.
 */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.ArrayList;
import java.util.List;

public abstract class a_2 extends b_2 {
	private i header;
	private List<c_2> rows = new ArrayList<>();

	public a_2(Context context) {
		super(context);
	}

	/** A row of the list. */
	public interface c_2 {
	}

	/** Told of a tap on a row. */
	public interface d_2 {
		void a(c_2 row);
	}

	/** A row that belongs to a card and may have a tap listener. */
	public static class a_3 implements c_2 {
		protected final b_2 card;
		private d_2 listener;

		public a_3(b_2 card) {
			this.card = card;
		}

		public void a(d_2 listener) {
			this.listener = listener;
		}
	}

	protected abstract i a();

	protected abstract void b();

	protected abstract List<c_2> c();

	public abstract int d();

	public abstract View a(c_2 row, View view);

	/** Whether a swipe may dismiss the card; this stand-in has no swipe. */
	protected void a(boolean swipeable) {
	}

	public void w() {
		header = a();
		b();
		rows = c();
	}

	@Override
	public void draw(ViewGroup parent) {
		if (header != null) {
			parent.addView(header.inflate(parent));
		}
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		for (c_2 row : rows) {
			View view = a(row, inflater.inflate(d(), parent, false));
			if (row instanceof a_3 && ((a_3) row).listener != null) {
				d_2 listener = ((a_3) row).listener;
				view.setOnClickListener(tapped -> listener.a(row));
			}
			parent.addView(view);
		}
	}
}
