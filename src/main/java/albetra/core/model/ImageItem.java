package albetra.core.model;

import java.util.ArrayList;

/**
 * One group of the part catalog: its preview "<layer>.0.png" and its items in catalog order.
 */
public class ImageItem {

	public final String preview;
	public final ArrayList<String> items;

	public ImageItem(String preview, ArrayList<String> items) {
		this.preview = preview;
		this.items = items;
	}
}
