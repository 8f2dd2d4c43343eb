/*
 * Reports whether the device has a connected mobile or Wi-Fi network, through one eagerly created
 * shared instance. Both checks catch any exception and then report false.
 */
package edu.alsanex.makereargao.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetState {
	private static NetState netState = new NetState();
	
	public static NetState getInstance(){
		return netState;
	}
	/**
	 * 判断是否有可用的网络连接（移动网络或wifi）
	 * @param context 上下文环境
	 * @return 布尔值
	 */
	public boolean existCanUseNet(Context context)
	{
	    // Stays false if the lookup throws, so an error reads as no network.
	    boolean reb=false;
	    try
	    {
	        ConnectivityManager cm = (ConnectivityManager)context
	                .getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo niMobile = cm
	                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	        NetworkInfo niWifi = cm
	                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

	        // True if either network type reports connected; a null NetworkInfo for a type counts
	        // as not connected.
	        if ((niMobile != null && niMobile.isConnected())
	                || ((niWifi == null) ? false : niWifi.isConnected())) {
	            reb=true;
	        }
	    }
	    catch (Exception e)
	    {
	        e.printStackTrace();
	    }
	    return reb;
	}
	
	/**
	 * 判断是否有wifi连接,有返回true,没有返回false.
	 * @param context 上下文环境
	 * @return 是否连上wifi
	 */
	public boolean isWifiConnected(Context context) {
		boolean reb=false;
		try{
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo niWifi = cm
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if(niWifi.isConnected()){
				reb=true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return reb;
	}
}
