/*
 * Wraps the private preferences file "avatars_prefs" in typed getters and setters. Every write
 * goes through edit().apply(), which queues the change and writes it to disk asynchronously. The
 * three list keys share getList and putList, so each save replaces the whole stored list and each
 * read builds a fresh copy.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * The app's preferences. Lists are stored as Base64-encoded, Java-serialized ArrayLists; a missing
 * or unreadable list reads as empty.
 */
public final class PrefsHolder {

    /**
     * A static slot for a shared instance; it stays null until assigned.
     */
    public static PrefsHolder prefs;

    public final SharedPreferences preferences;

    public PrefsHolder(Context context) {
        this.preferences = context.getSharedPreferences("avatars_prefs", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * The default comes before the key here and in putInt, the reverse of the boolean pair.
     */
    public int getInt(int defaultValue, String key) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(int value, String key) {
        preferences.edit().putInt(key, value).apply();
    }

    public ArrayList getParts() {
        return getList("PREF_CURRENT_PARTS");
    }

    public void saveParts(ArrayList parts) {
        putList("PREF_CURRENT_PARTS", parts);
    }

    /**
     * Element types are not checked on read, so whatever list was stored comes back under this
     * String type.
     */
    public ArrayList<String> getUnlockedNames() {
        return getList("PREF_UNLOCKED_ITEMS");
    }

    public void saveUnlocked(ArrayList<String> names) {
        putList("PREF_UNLOCKED_ITEMS", names);
    }

    public void saveSavedImages(ArrayList savedImages) {
        putList("PREF_SAVED_IMAGES", savedImages);
    }

    private ArrayList getList(String key) {
        String encoded = preferences.getString(key, "");
        if (encoded.isEmpty()) {
            return new ArrayList();
        }
        try {
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            // A ClassCastException here means the stored object was not an ArrayList;
            // IllegalArgumentException comes from text that Base64 cannot decode.
            return new ArrayList((ArrayList) new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject());
        } catch (IOException | ClassNotFoundException | ClassCastException | IllegalArgumentException e) {
            e.printStackTrace();
            return new ArrayList();
        }
    }

    private void putList(String key, ArrayList list) {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            ObjectOutputStream objectOutput = new ObjectOutputStream(output);
            objectOutput.writeObject(list);
            // Closing flushes the object stream's buffered bytes into output; reading output
            // before this could give a truncated stream.
            objectOutput.close();
            preferences.edit().putString(key, Base64.encodeToString(output.toByteArray(), Base64.DEFAULT)).apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
