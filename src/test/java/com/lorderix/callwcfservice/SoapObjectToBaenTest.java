/*
 * Builds ksoap2 trees shaped like the service's replies and passes them to SoapObjectToBaen's
 * mappers, then checks the beans they return. record makes one element's properties and list wraps
 * records as repeated items. Between them they cover date reformatting, empty elements, replies
 * nested under a result property, and empty replies.
 */
package com.lorderix.callwcfservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorderix.baen.DaliyFoodBean;
import com.lorderix.baen.PersonalSetBean;
import com.lorderix.baen.UserBean;
import com.lorderix.baen.UserCoreValues;
import com.lorderix.baen.UserItemInfoBean;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** SoapObjectToBaen: the reply elements, as the transport reads them, mapped into beans. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SoapObjectToBaenTest {
	/**
	 * Arguments alternate name and text. A null text adds an empty anyType SoapObject, the form an
	 * element with no content takes; an odd number of arguments fails with an index error.
	 */
	private static SoapObject record(String... pairs) {
		SoapObject o = new SoapObject("http://tempuri.org/", "anyType");
		for (int i = 0; i < pairs.length; i += 2)
			o.addProperty(pairs[i], pairs[i + 1] == null ? new SoapObject("", "anyType")
					: new SoapPrimitive(pairs[i + 1]));
		return o;
	}

	/**
	 * Each record is added under the same name "item", in order, to one wrapper.
	 */
	private static SoapObject list(SoapObject... records) {
		SoapObject wrapper = new SoapObject("http://tempuri.org/", "anyType");
		for (SoapObject r : records)
			wrapper.addProperty("item", r);
		return wrapper;
	}

	@Test
	public void usersKeepTheirFieldsAndDatesAreReformatted() {
		SoapObject friend = record("UserID", "12", "NickName", "林晓", "Sex", "2", "Birthday", "1990-01-01",
				"UserHeight", "162.5", "LastLoginTime", "2014-07-05T08:30:00.123");
		List<UserBean> users = SoapObjectToBaen.SoapToUserBeans(list(friend));
		UserBean u = users.get(0);
		assertEquals(12, u.mUserID);
		assertEquals("林晓", u.mUSerNickName);
		assertEquals(162.5, u.mHeight, 1e-9);
		assertEquals("1990-01-01", u.mBirthday);
		// The T separator becomes a space and the fractional seconds are dropped:
		// "2014-07-05T08:30:00.123" reads as "2014-07-05 08:30:00".
		assertEquals("2014-07-05 08:30:00", u.mLastLoginTime);
		// Remarks, which the record never sends, reads as empty text, while the unsent password
		// stays null.
		assertEquals("", u.mRemarks);
		assertNull(u.mPassword);
	}

	@Test
	public void aUserWhoNeverLoggedInIsStillListed() {
		// An empty LastLoginTime element still yields the user; the field becomes null instead of
		// raising an error.
		List<UserBean> users = SoapObjectToBaen.SoapToUserBeans(list(record("UserID", "12", "LastLoginTime", null)));
		assertEquals(12, users.get(0).mUserID);
		assertNull(users.get(0).mLastLoginTime);
	}

	@Test
	public void nestedListsAreReadUnderPropertyZero() {
		SoapObject reply = new SoapObject("http://tempuri.org/", "GetDaliyFoodResponse");
		// The list sits inside a result property of the response, and the mapper must reach it
		// through the reply's first property.
		reply.addProperty("GetDaliyFoodResult", list(record("ID", "3", "FoodID", "7", "FoodName", "苹果",
				"IntakeValue", "150", "CalorieValue", "78", "IntakeDate", "2014-07-05T00:00:00", "Type", "1")));
		List<DaliyFoodBean> foods = SoapObjectToBaen.SoapToDaliyFoodInfos(reply);
		// A date-only field keeps just the day part of "2014-07-05T00:00:00".
		assertEquals("2014-07-05", foods.get(0).mIntakeDate);
		assertEquals(78f, foods.get(0).mCalorieValue, 1e-6);
		// A reply with no properties maps to an empty list rather than an error.
		assertEquals(0, SoapObjectToBaen.SoapToDaliyFoodInfos(new SoapObject("", "Empty")).size());

		reply = new SoapObject("http://tempuri.org/", "GetPersonalSetResponse");
		reply.addProperty("GetPersonalSetResult", list(record("ID", "1", "UserID", "12", "TargetWeight", "65",
				"StartDate", "2014-07-01T08:00:00", "WeekTarget", "0.2", "SportSubTarget", "40", "StepCount", "8000")));
		PersonalSetBean set = SoapObjectToBaen.SoapToPersonalSetInfos(reply).get(0);
		assertEquals("2014-07-01 08:00:00", set.mStartDate);
		// SportSubTarget lands in mMovementWeight and StepCount in mTargetStepCount.
		assertEquals(40, set.mMovementWeight);
		assertEquals(8000, set.mTargetStepCount);
	}

	@Test
	public void emptyElementsReadAsEmptyText() {
		UserItemInfoBean item = SoapObjectToBaen.SoapToUserItemInfo(record("ID", "5", "ItemID", "11", "TestValue", "20.5",
				"MacModel", null, "Summary", null));
		assertEquals("", item.mMacModel);
		assertEquals("", item.mSummary);
		// mIsUpload reads "1" although no such element was sent.
		assertEquals("1", item.mIsUpload);
		UserCoreValues core = SoapObjectToBaen.SoapToUserCore(record("CoreId", "2", "KmCount", null, "CreateTime",
				"2014-07-05T08:30:00", "StepCount", "8000"));
		// An empty KmCount reads as zero.
		assertEquals(0f, core._kmCount, 1e-6);
		assertEquals("2014-07-05 08:30:00", core._createTime);
	}
}
