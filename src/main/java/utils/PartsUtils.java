package utils;

import albetra.core.App;
import albetra.core.model.ImagePart;

import java.util.Collections;
import java.util.List;

/**
 * Keeps a parts list in layer order: index i holds layer i+1, the number before the first "." of
 * the part's name ("3.5.png" is layer 3). The background's own pictures, "croppedimage" and
 * "saved<n>", carry no number and are layer 1.
 */
public final class PartsUtils {

	/**
	 * Sorts the parts by layer. Parts of one layer keep their order.
	 */
	public static void sortParts(List<ImagePart> parts) {
		Collections.sort(parts, (first, second) -> Integer.compare(layerOf(first), layerOf(second)));
	}

	/**
	 * Puts an empty part (no name, untinted) in every layer that no part holds, up to the last
	 * layer of the catalog, so that index i holds layer i+1. The parts must be sorted.
	 */
	public static void checkParts(List<ImagePart> parts) {
		int layers = App.imageItems.size() + App.layerShifts.size();
		for (int i = 0; i < parts.size() || i < layers; i++) {
			if (i >= parts.size() || layerOf(parts.get(i)) > i + 1) {
				parts.add(i, new ImagePart(null));
			}
		}
	}

	private static int layerOf(ImagePart part) {
		String name = part.getImageName();
		int dot = name.indexOf(".");
		return dot > 0 ? Integer.parseInt(name.substring(0, dot)) : 1;
	}
}
