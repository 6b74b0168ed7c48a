package com.lorderix.database;

import android.content.Context;
import android.os.Environment;

import com.lorderix.healthassistant.ContextUtil;

import java.io.File;

/**
 * Builds the storage paths for the database file and its pictures, all under the external storage
 * root.
 */
public class Config {

	static Context context = ContextUtil.getInstance();

	public static final String CR_DBNAME = "HEALTHDATA.db"; // name of the database
	/**
	 * sdcard url
	 */
	public static String CR_SDCARD = Environment.getExternalStorageDirectory()
			.toString();
	/**
	 * url of the database file
	 */
	public static final String CR_URL_DBFILE = "/HealthAssistant";
	/**
	 * Built once at class load from CR_SDCARD, so later changes to CR_SDCARD do not reach this or
	 * the paths below.
	 */
	public static final String CR_PATH = CR_SDCARD + CR_URL_DBFILE;
	/**
	 * url of the datable table
	 */
	public static final String CR_URL_DBTABLE = CR_PATH + "/" + CR_DBNAME;

	public static final String CR_PICTURE = "/picture";
	/**
	 * url of the database picture;
	 */
	public static final String CR_URL_PICTURE = CR_PATH + CR_PICTURE;

	/**
	 * Points at the database file itself, e.g. <sdcard>/HealthAssistant/HEALTHDATA.db; nothing is
	 * created on disk here.
	 */
	public static File path = new File(CR_URL_DBTABLE);

}
