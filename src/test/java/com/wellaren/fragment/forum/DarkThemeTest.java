package com.wellaren.fragment.forum;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.udaku.special.app.R;
import com.wellaren.ForumTestCase;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;

import device.Device;

import org.junit.Test;

public class DarkThemeTest extends ForumTestCase {

	private void assertDark(Activity activity, int cardId) throws Exception {
		Device.await(() -> activity.findViewById(cardId).isShown());
		TextView title = (TextView) activity.findViewById(cardId).findViewById(R.id.card_header_title);
		TextView label = (TextView) activity.findViewById(cardId).findViewById(R.id.row_label);
		assertEquals(app.getColor(R.color.theme_dark_title), title.getCurrentTextColor());
		assertEquals(app.getColor(R.color.theme_dark_text), label.getCurrentTextColor());
		assertEquals(app.getColor(R.color.theme_dark_bg),
				((ColorDrawable) ((View) activity.findViewById(cardId).getParent().getParent()).getBackground()).getColor());
	}

	@Test
	public void darkSettingGivesTheDarkLayoutsAndTitleColours() throws Exception {
		app.appSettings.theme.PrimaryBgColor = "DARK";
		assertDark(Device.launch(app), R.id.card_account);
		assertDark(start(ForumStatisticsActivity.class, intent(ForumStatisticsActivity.class)), R.id.card_statistics_stats);
		assertDark(start(ForumProfileActivity.class, intent(ForumProfileActivity.class).putExtra("ARG_USER_NAME", "bob")),
				R.id.card_profile_stats);
	}
}
