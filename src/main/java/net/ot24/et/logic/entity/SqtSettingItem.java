/*
 * Plain holder for one settings list row: its label, an int image source and an int type, all set
 * by the constructor and changeable through setters.
 */
package net.ot24.et.logic.entity;

public class SqtSettingItem {
	private int mImageSource;
	private String mItemName = null;
	private int mType;

	public SqtSettingItem(String itemName, int imageSource, int type) {
		mItemName = itemName;
		mImageSource = imageSource;
		mType = type;

	}

	public int getmImageSource() {
		return mImageSource;
	}

	public String getmItemName() {
		return mItemName;
	}

	public int getmType() {
		return mType;
	}

	public void setmImageSource(int mImageSource) {
		this.mImageSource = mImageSource;
	}

	public void setmItemName(String mItemName) {
		this.mItemName = mItemName;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

}
