package com.mobileapptracker;

import java.util.Arrays;

/** Stand-in for the MobileAppTracker SDK's event item: an item with five attributes. */
public class MATEventItem {
    private final String item;
    private final String[] attributes;

    public MATEventItem(String item, String attribute1, String attribute2, String attribute3,
            String attribute4, String attribute5) {
        this.item = item;
        attributes = new String[] { attribute1, attribute2, attribute3, attribute4, attribute5 };
    }

    @Override
    public String toString() {
        return item + Arrays.toString(attributes);
    }
}
