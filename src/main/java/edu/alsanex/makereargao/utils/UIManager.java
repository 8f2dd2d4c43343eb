/*
 * Keeps live activities in the order they were added, so the last one added can be fetched as the
 * top and all can be finished together. exit and clearProcess both finish every tracked activity
 * and cancel all notifications; exit then also kills the app's own process.
 */
package edu.alsanex.makereargao.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import java.util.LinkedList;
import java.util.List;

/**
 * UI管理
 * 用来进行Activity的栈式管理及应用程序退出
 */
public class UIManager {
	
	private static UIManager instance;
	/**
	 * Callers must add and remove activities themselves; one that is never removed stays
	 * referenced here.
	 */
	private List<Activity> activityList = new LinkedList<>();
	
	private UIManager(){}
	
	public static UIManager getInstance() {
		if (instance == null) {
			synchronized (UIManager.class) {
				instance = new UIManager();
			}
		}
		return instance;
	}
	
	/**
	 * Activiity栈管理
	 * 将要入栈的activity加入到list中
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}
	
	/**
	 * Activity退栈
	 */
	public void removeAcvivity(Activity activity) {
		activityList.remove(activity);
	}
	
	/**
	 * 获取当前窗口
	 */
	public Context getTopActivity() {
		// Throws IndexOutOfBoundsException when the list is empty.
		return activityList.get(activityList.size() - 1);
	}

	/**
	 * 应用退出
	 */
	public void exit(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Activity.NOTIFICATION_SERVICE);
		nm.cancelAll();
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Runs right after the finish calls are issued, so the process ends whether or not the
		// activities have finished yet.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * 关闭所有Activity并清除通知
	 * @param context 上下文
	 */
	public void clearProcess(Context context){
		for (Activity activity : activityList) {
			activity.finish();
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Activity.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}
}
