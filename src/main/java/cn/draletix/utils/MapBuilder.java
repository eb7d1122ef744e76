/*
 * Chains put calls into one HashMap and returns that same map from buider, so later puts still
 * change it; a repeated key keeps the last value.
 */
package cn.draletix.utils;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, Object> map = new HashMap<String, Object>();

	public static MapBuilder create() {
		return new MapBuilder();
	}

	public MapBuilder put(String key, Object value) {
		map.put(key, value);
		return this;
	}

	public Map<String, Object> buider() {
		return map;
	}
}
