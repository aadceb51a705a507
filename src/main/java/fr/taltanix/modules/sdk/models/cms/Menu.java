/*
 * Describes one menu entry, with a label, a link, off and on picto strings, plus an optional list
 * of child entries of the same type. Menus therefore form a tree whose top level Cms keeps.
 * Parceling recurses: writeTypedList calls writeToParcel on each child, and createTypedArrayList
 * with Menu.CREATOR rebuilds each child through this same constructor.
 */
package fr.taltanix.modules.sdk.models.cms;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Menu implements Parcelable {

	private String label;
	private String link;
	private String pictoOff;
	private String pictoOn;
	/**
	 * Unlike Cms.menu, this list starts as null, so an entry built with the no-argument
	 * constructor reports null here, not an empty list.
	 */
	private List<Menu> subMenu;

	public Menu() {
	}

	protected Menu(Parcel in) {
		label = in.readString();
		link = in.readString();
		pictoOff = in.readString();
		pictoOn = in.readString();
		subMenu = in.createTypedArrayList(Menu.CREATOR);
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getPictoOff() {
		return pictoOff;
	}

	public void setPictoOff(String pictoOff) {
		this.pictoOff = pictoOff;
	}

	public String getPictoOn() {
		return pictoOn;
	}

	public void setPictoOn(String pictoOn) {
		this.pictoOn = pictoOn;
	}

	public List<Menu> getSubMenu() {
		return subMenu;
	}

	public void setSubMenu(List<Menu> subMenu) {
		this.subMenu = subMenu;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(label);
		dest.writeString(link);
		dest.writeString(pictoOff);
		dest.writeString(pictoOn);
		dest.writeTypedList(subMenu);
	}

	public static final Creator<Menu> CREATOR = new Creator<Menu>() {
		@Override
		public Menu createFromParcel(Parcel in) {
			return new Menu(in);
		}

		@Override
		public Menu[] newArray(int size) {
			return new Menu[size];
		}
	};
}
