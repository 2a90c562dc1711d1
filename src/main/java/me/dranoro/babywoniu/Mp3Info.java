/*
 * Serializable record for one media item: its id, name, size, status, album picture name and two
 * cancel flags. The existence checks look in the BASE_DIR folder, for "<id>.mp4" and for the album
 * picture name.
 */
package me.dranoro.babywoniu;

import android.util.Log;

import java.io.Serializable;

import me.dranoro.babywoniu.download.FileUtils;

public class Mp3Info implements Serializable {

	private String id;
	private String mp3Name;
	private String mp3Size;
	private String mp3Status;
	private String mp3Album;
	private boolean canCancel;// 是否可以取消
	private boolean isCancel; // 是否被人为取消了

	/**
	 * Leaves every string null and both flags false until the setters run.
	 */
	public Mp3Info() {
		super();
	}

	public Mp3Info(String id, String mp3Name, String mp3Size, String mp3Status,
			String mp3Album, boolean canCancel, boolean isCancel) {
		super();
		this.id = id;
		this.mp3Name = mp3Name;
		this.mp3Size = mp3Size;
		this.mp3Status = mp3Status;
		this.mp3Album = mp3Album;
		this.canCancel = canCancel;
		this.isCancel = isCancel;

	}

	public boolean getCanCancel() {
		return canCancel;
	}

	public String getId() {
		return id;
	}

	public boolean getIsCancel() {
		return isCancel;
	}

	public String getMp3Album() {
		return mp3Album;
	}

	public String getMp3Name() {
		return mp3Name;
	}

	public String getMp3Size() {
		return mp3Size;
	}

	public String getMp3Status() {
		return mp3Status;
	}

	/**
	 * Looks for the id plus ".mp4" in BASE_DIR, so id "12" checks for "12.mp4".
	 */
	public boolean isExist() {
		return FileUtils.isFileExist(getId() + ".mp4",
				AppConstant.URL.BASE_DIR);
	}

	public boolean isPicExist() {
		Log.d("Mp3Info--isPicExist", this.getMp3Album());
		return FileUtils.isFileExist(this.getMp3Album(),
				AppConstant.URL.BASE_DIR);
	}

	public void setCanCancel(boolean canCancel) {
		this.canCancel = canCancel;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	/**
	 * Appends ".jpg", so pass the bare name: "cover" is stored as "cover.jpg". The seven-argument
	 * constructor stores its album value unchanged.
	 */
	public void setMp3Album(String mp3Album) {
		this.mp3Album = mp3Album + ".jpg";
	}

	public void setMp3Name(String mp3Name) {
		this.mp3Name = mp3Name;
	}

	public void setMp3Size(String mp3Size) {
		this.mp3Size = mp3Size;
	}

	public void setMp3Status(String mp3Status) {
		this.mp3Status = mp3Status;
	}

	@Override
	public String toString() {
		return "Mp3Info [id=" + id + ",mp3Status=" + mp3Status + ",mp3Name="
				+ mp3Name + ",mp3Size=" + mp3Size + "canCancel===" + canCancel
				+ "isCancel===" + isCancel + "]";
	}

}
