/*
 * Sorts list rows by the String stored under one key, using case-sensitive String.compareTo, so
 * "Zeta" sorts before "alfa". A missing or non-String value makes compare throw.
 */
package net.beltavik.spiagge_sardegna_free;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders the list's maps by the text under one key.
 */
public class MapComparator implements Comparator<Map<String, Object>> {

	private final String key;

	public MapComparator(String key) {
		this.key = key;
	}

	@Override
	public int compare(Map<String, Object> first, Map<String, Object> second) {
		return ((String) first.get(key)).compareTo((String) second.get(key));
	}
}
