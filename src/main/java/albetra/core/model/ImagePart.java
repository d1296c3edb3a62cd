package albetra.core.model;

import java.io.Serializable;

/**
 * One layer of the avatar: the part's file name and its tint, -1 meaning untinted. Stored
 * serialized in the preferences.
 */
public class ImagePart implements Serializable {

	private String imageName;
	private int color = -1;

	public ImagePart(String imageName) {
		this.imageName = imageName;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void clearColor() {
		this.color = -1;
	}
}
