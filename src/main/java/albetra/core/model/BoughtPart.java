package albetra.core.model;

import java.io.Serializable;
import java.util.List;

/**
 * A bought pack: the part file names it unlocks. Stored serialized under PREF_BOUGHT_PARTS.
 */
public class BoughtPart implements Serializable {

	private List<String> fileNames;

	public List<String> getFileNames() {
		return fileNames;
	}
}
