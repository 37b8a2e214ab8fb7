/*
 * Callbacks that tell a view about each state change of a download task, which is identified by
 * its task id and name.
 */
package com.nd.hilauncherdev.webconnect.downloadmanage.model;

/**
 * 下载状态view
 * 
 */
public interface IDownloadStateView {


	void onDLStart(String taskId , String name);

	/**
	 * Progress arrives as a percentage along with the task id and name.
	 */
	void onDLDownloading(int percent , String taskId , String name);
	
	void onDLPause(String taskId , String name);

	void onDLWaitting(String taskId , String name);
	
	void onDLCancel(String taskId , String name);
	
	void onDLFailed(String taskId , String name);

	void onDLFinished(String taskId , String name);
	
}
