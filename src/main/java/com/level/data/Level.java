package com.level.data;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;

/**
 * The items of a level, read from {"items":[{"type":..,"x":..,"y":..,"width":..,"height":..,
 * "angle":..}, ...]} in file order (ascending x). Positions are level pixels.
 */
public class Level {
	public final ArrayList<LevelItem> items = new ArrayList<LevelItem>();

	public static class LevelItem {
		public String type;
		public float x, y, width, height, angle;
	}

	/** Appends the items of json. */
	public void load(String json) {
		for (JsonValue entry = new JsonReader().parse(json).get("items").child; entry != null; entry = entry.next) {
			LevelItem item = new LevelItem();
			item.type = entry.getString("type");
			item.x = entry.getFloat("x");
			item.y = entry.getFloat("y");
			item.width = entry.getFloat("width");
			item.height = entry.getFloat("height");
			item.angle = entry.getFloat("angle", 0);
			items.add(item);
		}
	}
}
