/*
 * Stand-in for the cards library (not served by any registry): the view that shows a card, its
 * header above its rows, under the names that the app's code uses.
 */
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.a.b_2;

public class CardViewNative extends LinearLayout {
	private b_2 card;

	public CardViewNative(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public b_2 getCard() {
		return card;
	}

	public void setCard(b_2 card) {
		this.card = card;
		removeAllViews();
		card.draw(this);
	}

	/** Replaces the card that the view shows. */
	public void a(b_2 card) {
		setCard(card);
	}
}
