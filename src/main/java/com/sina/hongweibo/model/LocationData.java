package com.sina.hongweibo.model;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The provinces and their cities, read from the asset provinces.txt: one line a province,
 * "code,name", then one line a city of it, "\tcode,name".
 */
public class LocationData {
	public static List load(Context context) {
		List provinces = new ArrayList();
		Province province = null;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("provinces.txt"), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					String[] fields = line.trim().split(",", 2);
					if (fields.length < 2) {
						continue;
					}
					if (line.startsWith("\t")) {
						if (province != null) {
							province.getCities().add(new City(fields[0], fields[1]));
						}
					} else {
						province = new Province(fields[0], fields[1]);
						provinces.add(province);
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			return null;
		}
		return provinces;
	}
}
