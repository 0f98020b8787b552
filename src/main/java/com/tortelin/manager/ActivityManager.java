/*
 * Tracks open activities in a list in the order they were added, so the last entry counts as the
 * top one. Activities are expected to register and unregister themselves through addActivity and
 * removeActivity. The finishing loops walk from the newest entry back. The MainActivity lookup
 * scans from the oldest entry and returns the first match.
 */
package com.tortelin.manager;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.tortelin.MainActivity;
import com.tortelin.util.L;

import java.util.ArrayList;
import java.util.List;

/**
 * activity 管理类
 * */
public class ActivityManager {

	private static final String TAG = "ActivityManager";
	private volatile static ActivityManager instance = null;
	/**
	 * Public and mutable; the order of entries matters because getTopActivity reads the last one.
	 */
	public List<Activity> runningActivityList = new ArrayList<Activity>();

	private ActivityManager() { }
	
	/**
	 * 返回activitymanager句柄
	 */
	public static ActivityManager get() {
		if (instance == null){
			synchronized(ActivityManager.class){
				if (instance == null){
					instance = new ActivityManager();
				}
			}
		}
		return instance;
	}

	@Nullable
	public Activity getTopActivity(){
		Activity activity = null;
		// An empty list gives null rather than an index error.
		if(runningActivityList != null && runningActivityList.size() > 0){
			activity = runningActivityList.get(runningActivityList.size()-1);
		}
		return activity;
	}

	public void finishAllActivity() {
		if(runningActivityList != null){
			for(int i=runningActivityList.size()-1; i>=0; i--){
				Activity activity = runningActivityList.get(i);
				if(activity != null){
					try{
						// Each finish is wrapped so one failing activity does not stop the rest
						// from being finished.
						activity.finish();
					}catch (Exception e){
						L.e(TAG, "close activity error", e);
					}
				}
			}
		}
	}

	/**
	 *
	 * @return null 说明没有找到 MainActivity
	 */
	@Nullable
	public MainActivity getMainActivity() {
		if (runningActivityList != null) {
			for (Activity activity : runningActivityList) {
				if (activity instanceof MainActivity) {
					return (MainActivity) activity;
				}
			}
		}
		return null;
	}

	/**
	 * @return true 说明MainActivity 正在运行
	 */
	public boolean isMainActivityRunning() {
		return getMainActivity() != null;
	}

	public void finishAllActivityButMain() {
		if(runningActivityList != null){
			for(int i=runningActivityList.size()-1; i>=0; i--){
				Activity activity = runningActivityList.get(i);
				// Every MainActivity in the list stays open; all other entries are finished,
				// newest first.
				if(!(activity instanceof MainActivity)){
					activity.finish();
				}
			}
		}
	}

	public void addActivity(@NonNull Activity activity){
		if(runningActivityList != null){
			runningActivityList.add(activity);
		}
	}

	public void removeActivity(@NonNull Activity activity){
		if(runningActivityList != null){
			// remove drops only the first matching entry, so an activity added twice stays listed
			// once.
			runningActivityList.remove(activity);
		}
	}
}
