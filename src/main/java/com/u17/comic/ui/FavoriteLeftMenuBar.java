/*
 * Left menu with favorites, last-read and recommendation buttons in that order; select is called
 * on the button that matches the hosting activity. The recommendation label shows an update count
 * cached in Config.sndaRecommend, which is fetched from RecommendAPI only while that cache still
 * holds -1.
 */
package com.u17.comic.ui;

import com.u17.comic.R;
import android.content.Context;
import android.util.AttributeSet;

import com.quararex.recommend.api.RecommendAPI;
import com.u17.comic.Config;
import com.u17.comic.activity.FavoriteActivity;
import com.u17.comic.activity.LastReadActivity;

import java.util.ArrayList;
import java.util.List;

public class FavoriteLeftMenuBar extends LeftMenuBar {

	public FavoriteLeftMenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		favoriteButton = new LeftMenuBarButton(context, R.string.favorite_menu_title,
				R.string.favorite_menu_subtitle, new OpenFavoriteListener(this));
		lastReadButton = new LeftMenuBarButton(context, R.string.last_read_menu_title,
				R.string.last_read_menu_subtitle, new OpenLastReadListener(this));
		String menuTitle = "精品推荐";
		// -1 marks the count as not fetched yet; once a value is stored, later menus reuse it.
		if (Config.getInstance().sndaRecommend == -1)
			Config.getInstance().sndaRecommend = RecommendAPI
					.getUpdateCount(context);
		// A count of 3 gives "精品推荐(3)"; zero or below keeps the plain title.
		if (Config.getInstance().sndaRecommend > 0)
			menuTitle = "精品推荐(" + Config.getInstance().sndaRecommend + ")";

		recommendButton = new LeftMenuBarButton(context, menuTitle,
				"Recommended products", new RecommendListener(this));

		List<LeftMenuBarButton> buttons = new ArrayList<LeftMenuBarButton>();
		buttons.add(favoriteButton);
		buttons.add(lastReadButton);
		buttons.add(recommendButton);

		this.setMenu(buttons);

		// Any other host activity gets no select call.
		if (context instanceof FavoriteActivity)
			this.select(favoriteButton);
		else if (context instanceof LastReadActivity)
			this.select(lastReadButton);
	}

	LeftMenuBarButton favoriteButton;
	LeftMenuBarButton lastReadButton;
	LeftMenuBarButton recommendButton;
}
