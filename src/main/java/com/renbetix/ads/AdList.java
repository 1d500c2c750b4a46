package com.renbetix.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads of one slot, in the order the server lists them.
 */
public final class AdList {

    public List<AdItem> items = new ArrayList<AdItem>();

    /** Null when the index is outside the list, e.g. when no ad is left to show. */
    public AdItem get(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }
}
