package albetra.core;

import android.app.Application;

import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import albetra.celebrities_famous_person_star.avatarsmaker.R;
import albetra.core.model.ImageItem;
import app.listeners.PrefsHolder;
import threading.BackgroundExecutor;
import threading.MainThreadHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.TreeMap;

/**
 * Builds the part catalog from the assets and holds what the whole app shares. A part is named
 * "<layer>.<n>.png" and a group's preview "<layer>.0.png"; "<layer>.<n>_<child>.<m>.png" also
 * names a linked child. A layer with no preview holds only linked children: it has no group, and
 * its index is listed in layerShifts.
 */
public class App extends Application {

	public static ArrayList<ImageItem> imageItems = new ArrayList<>();
	public static ArrayList<Integer> layerShifts = new ArrayList<>();
	public static final BackgroundExecutor taskExecutor = new BackgroundExecutor();
	public static final MainThreadHandler callbackHandler = new MainThreadHandler();

	@Override
	public void onCreate() {
		super.onCreate();
		PrefsHolder.prefs = new PrefsHolder(this);
		YandexMetrica.activate(this, YandexMetricaConfig.newConfigBuilder(getString(R.string.metrica_api_key)).build());

		String[] names;
		try {
			names = getAssets().list("");
		} catch (IOException e) {
			e.printStackTrace();
			names = new String[0];
		}
		// Layers in number order, each with its parts in number order.
		TreeMap<Integer, ArrayList<String>> layers = new TreeMap<>();
		for (String name : names) {
			if (name.matches("\\d+\\.\\d+(_\\d+\\.\\d+)?\\.png")) {
				int layer = Integer.parseInt(name.substring(0, name.indexOf(".")));
				if (!layers.containsKey(layer)) {
					layers.put(layer, new ArrayList<>());
				}
				layers.get(layer).add(name);
			}
		}
		imageItems = new ArrayList<>();
		layerShifts = new ArrayList<>();
		for (int layer : layers.keySet()) {
			ArrayList<String> items = layers.get(layer);
			items.sort(Comparator.comparingInt(App::partNumber));
			String preview = layer + ".0.png";
			if (items.remove(preview)) {
				imageItems.add(new ImageItem(preview, items));
			} else {
				layerShifts.add(layer - 1);
			}
		}
	}

	private static int partNumber(String name) {
		return Integer.parseInt(name.split("[._]")[1]);
	}
}
