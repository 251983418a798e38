/*
 * Groups values by integer slot. computeIfAbsent creates a slot's list on its first value, so each
 * list keeps the order of the addItem calls.
 */
package com.bradatra.leltekultrasound.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Values of the frames of one multi-frame record, collected per slot in frame order.
 */
public class MultiFrameData {
    final Map<Integer, List<String>> items = new HashMap<>();

    public void addItem(int slot, String value) {
        items.computeIfAbsent(slot, k -> new ArrayList<>()).add(value);
    }
}
