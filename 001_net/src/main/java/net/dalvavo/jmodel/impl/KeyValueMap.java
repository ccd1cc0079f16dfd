/*
 * Presents a list of strings of the form key=value as a Map<String, String> that reads and writes
 * straight through to that list, so the map and the list always show the same entries. Every
 * lookup scans the list from the start and uses the first entry whose key matches. put replaces
 * that entry in place or appends a new one at the end, so entry order is kept. The entry-set view
 * and its iterator also work on list indexes, so removing through the iterator or setting an
 * entry's value edits the list itself.
 */
package net.dalvavo.jmodel.impl;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * A live string map over a list of "key=value" entries, the form presentations and diagrams store
 * their settings in.
 */
class KeyValueMap extends AbstractMap<String, String> {

    /**
     * The map keeps this very list rather than a copy, and every write goes into it.
     */
    private final List<String> entries;

    KeyValueMap(List<String> entries) {
        this.entries = entries;
    }

    /**
     * Splits at the first '=', so "a=b=c" has key "a" and value "b=c"; an entry without '=' is all
     * key, and valueOf gives it the value "".
     */
    private static String keyOf(String entry) {
        int index = entry.indexOf('=');
        return index < 0 ? entry : entry.substring(0, index);
    }

    private static String valueOf(String entry) {
        int index = entry.indexOf('=');
        return index < 0 ? "" : entry.substring(index + 1);
    }

    private int indexOf(Object key) {
        for (int i = 0; i < entries.size(); i++) {
            if (keyOf(entries.get(i)).equals(key)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public String get(Object key) {
        int index = indexOf(key);
        return index < 0 ? null : valueOf(entries.get(index));
    }

    @Override
    public boolean containsKey(Object key) {
        return indexOf(key) >= 0;
    }

    @Override
    public String put(String key, String value) {
        // A null value is stored as "key=" and reads back as "", not null.
        String entry = key + "=" + (value == null ? "" : value);
        int index = indexOf(key);
        if (index < 0) {
            entries.add(entry);
            return null;
        }
        String old = valueOf(entries.get(index));
        entries.set(index, entry);
        return old;
    }

    @Override
    public String remove(Object key) {
        int index = indexOf(key);
        return index < 0 ? null : valueOf(entries.remove(index));
    }

    @Override
    public Set<Map.Entry<String, String>> entrySet() {
        return new AbstractSet<Map.Entry<String, String>>() {
            @Override
            public Iterator<Map.Entry<String, String>> iterator() {
                return new Iterator<Map.Entry<String, String>>() {
                    private int next;

                    private int last = -1;

                    @Override
                    public boolean hasNext() {
                        return next < entries.size();
                    }

                    @Override
                    public Map.Entry<String, String> next() {
                        if (next >= entries.size()) {
                            throw new NoSuchElementException();
                        }
                        last = next;
                        final String entry = entries.get(next++);
                        return new SimpleEntry<String, String>(keyOf(entry), valueOf(entry)) {
                            private static final long serialVersionUID = 1L;

                            @Override
                            public String setValue(String value) {
                                String old = super.setValue(value);
                                // Writes the new value through to the list; put finds the first
                                // entry with this key and replaces it.
                                KeyValueMap.this.put(getKey(), value);
                                return old;
                            }
                        };
                    }

                    @Override
                    public void remove() {
                        if (last < 0) {
                            throw new IllegalStateException();
                        }
                        // After the removal, next steps back to the removed slot, so the entry
                        // that slid into it is not skipped.
                        entries.remove(last);
                        next = last;
                        last = -1;
                    }
                };
            }

            @Override
            public int size() {
                return entries.size();
            }
        };
    }
}
