/*
 * Groups permission names by feature: recording audio, camera, reading photos and placing calls.
 * The first three all include READ_EXTERNAL_STORAGE.
 */
package edu.alsanex.makereargao.utils;

import android.Manifest;

public class PERMISSIONS {
	
	public static final String[] RECORD = { Manifest.permission.RECORD_AUDIO,
			Manifest.permission.READ_EXTERNAL_STORAGE };
	
	public static final String[] CAMERA = { Manifest.permission.CAMERA,
			Manifest.permission.READ_EXTERNAL_STORAGE };
	
	public static final String[] PHOTOS = { Manifest.permission.READ_EXTERNAL_STORAGE };
	
	public static final String[] DIAL = {Manifest.permission.CALL_PHONE};
}
