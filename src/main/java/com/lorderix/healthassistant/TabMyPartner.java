/*
 * Shows the current user's friends by nickname in a ListView. GetUserserFriends calls
 * GetUserFriendsService for PublicMethod.CurUser and turns the first property of the SOAP response
 * into UserBeans through SoapObjectToBaen. initList wraps each nickname in a PBody for
 * MyPartnerAdapter, and findViews attaches that adapter.
 */
package com.lorderix.healthassistant;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.lorderix.baen.UserBean;
import com.lorderix.callwcfservice.GetLikeUsersService;
import com.lorderix.callwcfservice.GetUserFriendsService;
import com.lorderix.callwcfservice.GetUserSportItemsService;
import com.lorderix.callwcfservice.SoapObjectToBaen;
import com.lorderix.publicmethod.PublicMethod;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class TabMyPartner  extends Activity{
	private ListView listView;
	
	   @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_partner);
		findViews();

		GetUserserFriends();


	}
	   
	   /**
	    * Always returns a list: when the service returns null it is empty, so the adapter is never
	    * given null.
	    */
	   public List<PBody> initList(){
		   List<PBody> pBodies =new ArrayList<PBody>();
	
	   
		List<UserBean> userlist=GetUserserFriends();
		if(userlist!=null){

			for(int i=0;i<userlist.size();i++){
				   PBody b =new PBody();
				    b.name=userlist.get(i).mUSerNickName;
				    pBodies.add(b);
				   
			   }
			   return pBodies;
			
		}
		

		
		return pBodies;
	   }
	   
	   private void findViews(){
		   listView=(ListView)findViewById(R.id.listView_peopleNearby);
		   MyPartnerAdapter mAdapter =new MyPartnerAdapter(initList(),this);
			listView.setAdapter(mAdapter);
	   }
	   
	   private List<UserBean> GetUserserFriends()
	   {
		   // Stays null when LoadResult returns null, so callers must check for null.
		   List<UserBean> myFriendList=null;
		   GetUserFriendsService userservice=new GetUserFriendsService(PublicMethod.CurUser.mUserID);
		   SoapObject xmlObject=userservice.LoadResult();
		   if(xmlObject!=null)
		   {
			   System.out.println("WCF返回的数据是："+xmlObject.getProperty(0));
			   // Property 0 of the response is taken as the user list and converted to UserBeans.
			   myFriendList=SoapObjectToBaen.SoapToUserBeans((SoapObject)xmlObject.getProperty(0));
		   }
		   return myFriendList;
	   }
	   
	   
	   
	   /**
	    * Requests like-minded users for the current user and only prints the first property of the
	    * response; nothing is parsed or shown.
	    */
	   private void GetGetLikeUsers()
	   {
		   GetLikeUsersService likeuserservice=new GetLikeUsersService(PublicMethod.CurUser.mUserID);
		   SoapObject xmlObject=likeuserservice.LoadResult();
		   if(xmlObject!=null)
		   {
			   System.out.println("WCF返回的数据是："+xmlObject.getProperty(0));
		   }
	   }
	   
	   private void GetUserSportItems()
	   {
		   // Requests sport items with a fixed argument of 1 and only prints the first property of
		   // the response.
		   GetUserSportItemsService userservice=new GetUserSportItemsService(1);
		   SoapObject xmlObject=userservice.LoadResult();
		   if(xmlObject!=null)
		   {
			   System.out.println("WCF返回的数据是："+xmlObject.getProperty(0));
		   }
	   }


}
