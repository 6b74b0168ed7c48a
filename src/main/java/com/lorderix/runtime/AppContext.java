/*
 * Keeps the server address, region choices and login fields in static fields shared by the whole
 * app, each mirrored under its own key in one SharedPreferences file named by AppConfig.
 * InitConfig fills the fields from that file, and every Save method first sets the field and then
 * writes it back, so the field and the stored value stay equal. URL getters read HostIP at call
 * time, so after SaveServerIP or InitHost every later URL uses the new host. It also offers a
 * dialog, a toast and two MediaStore video thumbnail lookups.
 */
package com.lorderix.runtime;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

public class AppContext 
{
	/**
	 * Used only as the preferences file name, so changing it makes every saved value unreadable
	 * and every getter fall back to its default.
	 */
	public static String AppConfig = "chaos.tdws.58crm.com";
	public static String CurrRegionID = "0";
	public static String SubscribRegions = "0";
	public static String _userName = "";
	public static String _password = "";
	public static String HostIP = "service.vitora.example";
	//读取配置信息
	public static void InitConfig(Context c){
		// Until this runs the fields hold their initial values; each key falls back to the default
		// given here when it was never saved.
		_userName = GetConfigValue(c,"_userName","");
		_password = GetConfigValue(c,"_password","");
		HostIP = GetConfigValue(c,"HostIP","203.0.113.10:85");
		CurrRegionID = GetConfigValue(c,"CurrRegionID","4310");
		SubscribRegions = GetConfigValue(c,"SubscribRegions","0");
	}
	// Reads the service host from the manifest meta-data "HostIP" (a server on this machine)
	public static void InitHost(Context c){
		try {
			Bundle meta = c.getPackageManager().getApplicationInfo(c.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// Only a non-null meta-data value replaces HostIP; otherwise the current value stays,
			// so whichever of InitHost and InitConfig runs last decides HostIP.
			if (meta != null && meta.getString("HostIP") != null)
				HostIP = meta.getString("HostIP");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	public static String GetConfigValue(Context c, String key,String DefaultValue){
		 // Mode 0 is MODE_PRIVATE; the file is looked up on each call, and a key never saved
		 // yields DefaultValue.
		 SharedPreferences settings = c.getSharedPreferences(AppConfig, 0);
		 String tvalue = settings.getString(key, DefaultValue);
		 return tvalue;
    }
	
	public static void  SaveConfigValue(Context c, String key,String pvalue){
		 //保存上次修改到本地
		 SharedPreferences settings = c.getSharedPreferences(AppConfig, 0);
		 SharedPreferences.Editor editor = settings.edit();
		 editor.putString(key, pvalue);
		 // commit writes synchronously on the calling thread; its success result is ignored.
		 editor.commit();
	}
	
	public final static String GetUploadHandlerUrl(){
		return AppContext.GetWebHost() +"UpLoadPhoto.ashx";
	}
	
	public final static String GetCurrRegionID(){
		return CurrRegionID;
	}
	public static void SaveCurrRegionID(Context c, String pvalue){
		CurrRegionID = pvalue;
		SaveConfigValue(c,"CurrRegionID",pvalue);
	}
	
	public static String GetSubscribRegions(){
		return SubscribRegions;
	}
	public static void SaveSubscribRegions(Context c, String pvalue){
		SubscribRegions = pvalue;
		SaveConfigValue(c,"SubscribRegions",pvalue);
	}
	
	public final static String GetRegeions(){
		// Joins the current and subscribed regions with a comma, e.g. "4310" and "0" give
		// "4310,0"; a comma list in SubscribRegions follows unchanged.
		String temp =  GetCurrRegionID()+","+GetSubscribRegions();
		return temp;
	}
	
	public static String GetUserName(){
		return _userName;
	}
	public static String SaveUserName(Context c,String pUserName){
		_userName = pUserName;
		SaveConfigValue(c,"_userName",pUserName);
		return _userName;
	}
	
	public static String GetPassword(){
		return _password;
	}
	public static String SavePassword(Context c,String pPassword){
		_password = pPassword;
		SaveConfigValue(c,"_password",pPassword);
		return _password;
	}
	
	
	public final static String GetWebHost(){
		// HostIP must hold a host and optional port without scheme or slashes, since both are
		// added here.
		return "http://"+GetHostIP()+"/";
	}
	public static String GetHostIP(){
		return HostIP;
	}
	public static void  SaveServerIP(Context c, String pvalue){
		HostIP = pvalue;
		//保存上次修改到本地
		AppContext.SaveConfigValue(c,"HostIP",pvalue );
	}
	public final static String GetHostServiceUrl(){
		return "http://"+GetHostIP()+"/AppCloudService.svc";
	}
	
	public final static String GetRelativeRequestUrl(String url){
		return GetWebHost() + url;
	}
	
	
	
	/**
	 * 弹出提示框
	 * @param title
	 * @param msg
	 */
	public static void alert(String title, String msg, Context c) {
		// The empty listener only lets the button close the dialog; c must be able to show a
		// window, such as an Activity.
		Dialog tempdialog = new AlertDialog.Builder(c).setTitle(title).setMessage(msg).setPositiveButton(
				"确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		tempdialog.show();
	}
	
	
	public static Bitmap getVideoThumbnail(ContentResolver cr, Uri uri) {  
        Bitmap bitmap = null;  
        BitmapFactory.Options options = new BitmapFactory.Options();  
        options.inDither = false;   
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;   
        // Asks the given URI for its _ID column and uses the first row; null is returned when the
        // query yields no cursor or no rows.
        Cursor cursor = cr.query(uri,     
                new String[] { MediaStore.Video.Media._ID }, null, null, null);    
        if (cursor == null || cursor.getCount() == 0) {   
            return null;    
        }    
        cursor.moveToFirst();    
       String videoId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));  
       if (videoId != null) {    
    		cursor.close();
           // parseLong throws NumberFormatException if the stored ID is not numeric.
           long videoIdLong = Long.parseLong(videoId);      
           // MICRO_KIND asks for the smallest thumbnail size, decoded as undithered ARGB_8888 per
           // the options above.
           bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, videoIdLong, MediaStore.Video.Thumbnails.MICRO_KIND, options);        
       } else {      
           return null;    
       }  
        return bitmap;    
    }  
	
	
	public static Bitmap getVideoThumbnail(ContentResolver cr, String filepath) {  
        Bitmap bitmap = null;  
        BitmapFactory.Options options = new BitmapFactory.Options();  
        options.inDither = false;   
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;   
        // Matches the stored file path exactly, so filepath must be written as MediaStore recorded
        // it.
        String where = MediaStore.Video.Media.DATA + "=?";  
        Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,     
                new String[] { MediaStore.Video.Media._ID }, where, new String[] { String.valueOf(filepath) }, null);    
        if (cursor == null || cursor.getCount() == 0) {   
            return null;    
        }    
        cursor.moveToFirst();    
       String videoId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));  
       if (videoId != null) {    
    		cursor.close();
           long videoIdLong = Long.parseLong(videoId);      
           bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, videoIdLong, MediaStore.Video.Thumbnails.MICRO_KIND, options);        
       } else {      
           return null;    
       }  
        return bitmap;    
    }  
	
	
	/**
	 * 显示提示消息
	 * @param message
	 */
	public static void AlertMessage(String message, Context c) {
		// Shown for the long toast duration; unlike alert, any Context works here.
		Toast.makeText(c, message, Toast.LENGTH_LONG).show();
	}
}
