// Stand-in for the cloud content library: a page of items ("entries" with "total_count", "offset", "limit").
package com.box.androidsdk.content.models;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Each entry is read as the item model its "type" names; entries of other types are skipped.
 */
public class BoxIterator<E extends BoxItem> extends BoxObject implements Iterable<E> {

    private static final long serialVersionUID = 1L;
    public static final String FIELD_ENTRIES = "entries";

    public BoxIterator() {
        super();
    }

    public BoxIterator(JsonObject jsonObject) {
        super(jsonObject);
    }

    public int size() {
        return getEntries().size();
    }

    public E get(int index) {
        return getEntries().get(index);
    }

    @Override
    public Iterator<E> iterator() {
        return getEntries().iterator();
    }

    @SuppressWarnings("unchecked")
    private List<E> getEntries() {
        List<E> entries = new ArrayList<E>();
        JsonObject json = toJsonObject();
        if (json.get(FIELD_ENTRIES) != null && json.get(FIELD_ENTRIES).isArray()) {
            JsonArray array = json.get(FIELD_ENTRIES).asArray();
            for (int i = 0; i < array.size(); i++) {
                if (array.get(i).isObject()) {
                    BoxItem item = BoxItem.createBoxItemFromJson(array.get(i).asObject());
                    if (item != null) {
                        entries.add((E) item);
                    }
                }
            }
        }
        return entries;
    }
}
