package com.tortelin.view.record;

/**
 * 录音策略
 */
public interface RecordStrategy {
	/**
	 * Called before every start, and also once on attach to trigger the permission prompt.
	 */
	void ready();

	double getAmplitude();

	//开始录音
	void start();
	//停止录音
	void stop();
	//删除上次录的文件
	void deleteOldFile();
	//获取文件地址
	String getFilePath();
}
