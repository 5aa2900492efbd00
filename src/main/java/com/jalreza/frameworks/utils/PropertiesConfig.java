/*
 * A settings file kept in memory as Properties and stored in Java's properties XML form.
 * getInstance keeps one object per path, so every caller passing the same path shares the same
 * values. The constructor loads the file if it exists; otherwise the settings start empty. Each
 * setProperty call rewrites the whole file. Other mutators inherited from Properties, such as put,
 * change only the memory copy.
 */
package com.jalreza.frameworks.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/** A settings file in Java's properties XML form, read once and written at each change. */
public class PropertiesConfig extends Properties {
	/**
	 * Keyed by the exact path string, so two spellings of one file give two separate objects.
	 */
	private static final Map<String, PropertiesConfig> instances = new HashMap<String, PropertiesConfig>();
	private final String path;

	private PropertiesConfig(String path) {
		this.path = path;
		File file = new File(path);
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				loadFromXML(in);
			} catch (IOException e) {
				// A file that cannot be read is logged, and the settings keep whatever was loaded
				// before the failure.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Synchronized so that two threads asking for the same new path cannot create two objects.
	 */
	public static synchronized PropertiesConfig getInstance(String path) {
		PropertiesConfig config = instances.get(path);
		if (config == null) {
			config = new PropertiesConfig(path);
			instances.put(path, config);
		}
		return config;
	}

	/** Sets the value and saves the file. */
	@Override
	public synchronized Object setProperty(String key, String value) {
		// The value is set in memory before the write, so it stays set even if the save then
		// throws.
		Object old = super.setProperty(key, value);
		File file = new File(path);
		// Creates any missing folders so that the first save to a new location succeeds.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			storeToXML(out, null);
		} catch (IOException e) {
			// Write errors are rethrown unchecked.
			throw new RuntimeException(e);
		}
		return old;
	}
}
