package com.lorderix.healthassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorderix.baen.UserBean;
import com.lorderix.callwcfservice.AddMembersService;
import com.lorderix.callwcfservice.UploadCompositeScoreService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 6: the partners' tabs, the users who share a sport, and the ranking. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ContextUtil.class)
public class PartnersTest {
	@Test
	public void partnerTabsListUsersWhoShareASportAndRankTheScore() throws Exception {
		UserBean me = SoapStandIn.currentUser("篮球");

		MyPartnerActivity partners = Robolectric.setupActivity(MyPartnerActivity.class);
		TabHost host = partners.getTabHost();
		partners.findViewById(R.id.radiobutton_right).performClick();
		assertEquals("recommand", host.getCurrentTabTag());
		// The spec's content intent is what the TabHost would start for this tab; reusing it
		// builds RecommandActivity as the tab would show it.
		Intent tab = shadowOf(shadowOf(host).getSpecByTag("recommand")).getContentAsIntent();

		RecommandActivity recommand = Robolectric.buildActivity(RecommandActivity.class, tab).setup().get();
		recommand.findViewById(R.id.relativeLayout_familiarWithMe).performClick();
		// Clicking a row only records the started intent, so the activity has to be built from it
		// to run that screen.
		Intent next = shadowOf(recommand).getNextStartedActivity();
		FamiliarwithMeActivity withMe = Robolectric.buildActivity(FamiliarwithMeActivity.class, next).setup().get();
		ListView list = withMe.findViewById(R.id.listView_familiarwithme);
		// Exactly one user is expected in the list, and the adapter's item is the name string
		// itself.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("赵强", list.getAdapter().getItem(0));

		recommand.findViewById(R.id.relativeLayout_personNearby).performClick();
		ListView nearby = Robolectric.buildActivity(PersonNearByActivity.class, shadowOf(recommand).getNextStartedActivity())
				.setup().get().findViewById(R.id.listView_peopleNearby);
		assertEquals(6, nearby.getAdapter().getCount());
		recommand.findViewById(R.id.relativeLayout_activeUser).performClick();
		ListView active = Robolectric.buildActivity(AcitivtyUserActivity.class, shadowOf(recommand).getNextStartedActivity())
				.setup().get().findViewById(R.id.listView_activityuser);
		@SuppressWarnings("unchecked")
		android.widget.ArrayAdapter<String> names = (android.widget.ArrayAdapter<String>) active.getAdapter();
		// getPosition returns -1 when the name is absent, so this checks membership without fixing
		// the list's order or length.
		assertTrue(names.getPosition("林晓") >= 0);

		// Adds the family member on the server before the my-partner tab is opened, so that tab's
		// first item is this member.
		new AddMembersService(me.mUserID, "", "妈妈", "160", "50", "2", "1965", "0", "家人", "2014-07-05").LoadResult();
		partners.findViewById(R.id.radiobutton_left).performClick();
		ListView mine = Robolectric.buildActivity(TabMyPartner.class,
				shadowOf(shadowOf(host).getSpecByTag(host.getCurrentTabTag())).getContentAsIntent()).setup().get()
				.findViewById(R.id.listView_peopleNearby);
		assertEquals("妈妈", mine.getAdapter().getItem(0));

		// Uploads a composite score of 80 before the ranking tab is built, so the ranking screen
		// reports the share of users this score beats.
		new UploadCompositeScoreService(me.mUserID, "80", "", "", "", "0").LoadResult();
		partners.findViewById(R.id.radiobutton_center).performClick();
		tab = shadowOf(shadowOf(host).getSpecByTag(host.getCurrentTabTag())).getContentAsIntent();
		RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class, tab).setup().get();
		assertEquals("您的身体测试状况击败了全国75%的用户",
				((TextView) ranking.findViewById(R.id.ranking_percent)).getText().toString());
	}
}
