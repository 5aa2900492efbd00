package com.jalreza.frameworks.managers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.priteto.pupu.datas.ConfigData;

import java.io.File;

/** Reads the question images unpacked from a question bank under the app's files folder. */
public class ManagerZip {
	private static ManagerZip instance;

	public static ManagerZip instance() {
		if (instance == null) {
			instance = new ManagerZip();
		}
		return instance;
	}

	/** The image name is relative to the files folder; null when there is no such image. */
	public Bitmap createBitmap(String name) {
		File file = new File(ConfigData.getML() + "/" + name);
		return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}
}
