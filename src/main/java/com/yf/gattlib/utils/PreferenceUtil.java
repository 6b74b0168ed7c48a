/*
 * Stores and reads Serializable objects in SharedPreferences as Base64 text of Java serialization
 * bytes. It also converts byte arrays to and from Base64, using the text "null" to mark a null or
 * empty array. Each write pairs with the matching read through the same DEFAULT flag.
 */
package com.yf.gattlib.utils;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** 
 * SharedPreference工具类
 */
public class PreferenceUtil {

	/**
	 * Only puts the string into the editor; the caller must still commit or apply it. Returns
	 * false and leaves the editor unchanged when serialization throws an IOException, such as for
	 * a non-serializable field.
	 */
	public static boolean putSerializable(SharedPreferences.Editor editor , String key , Serializable serializable){
		boolean result = false;
		try{
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream os = new ObjectOutputStream(bos);
            os.writeObject(serializable);
            String bytesToHexString = Base64.encodeToString(bos.toByteArray(),Base64.DEFAULT);
            editor.putString(key, bytesToHexString);
            result = true;
		}catch(IOException e){
			
		}
		return result;
	}
	
	public static String byteArrayToBase64(byte[] byteArray){
		String result;		
		if((byteArray == null) || (byteArray.length == 0)){
			// An empty array also becomes "null", so base64ToByteArray turns it back into null
			// rather than an empty array.
			result = "null";
		}else{
			result = Base64.encodeToString(byteArray, Base64.DEFAULT);
		}
		return result;
	}
	
	public static byte[] base64ToByteArray(String base64String){
        byte[] bytesFromHexString;
        // Null or empty input, or the literal text "null", returns null. Other text is decoded with
        // the same DEFAULT flag used for encoding.
        if(TextUtils.isEmpty(base64String) || "null".equals(base64String)){
        	bytesFromHexString = null;
        }else{
        	bytesFromHexString = Base64.decode(base64String, Base64.DEFAULT);
        }
        return bytesFromHexString;
    }

	public static Serializable getSerializable(SharedPreferences sharedPreferences , String key , Serializable defaultValue){
		Serializable result = defaultValue;
		// Any failure is swallowed and defaultValue is returned. This covers bad Base64, a missing
		// class, and a non-String value stored under this key.
		try {			
			if (sharedPreferences.contains(key)) {
				String string = sharedPreferences.getString(key, "");
				if (!TextUtils.isEmpty(string)) {
					byte[] stringToBytes = Base64.decode(string,Base64.DEFAULT);
					ByteArrayInputStream bis = new ByteArrayInputStream(stringToBytes);
					ObjectInputStream is = new ObjectInputStream(bis);
					result = (Serializable) is.readObject();
				}
			}
		} catch (Throwable t) {
			
		}
		return result;		
	}
}
