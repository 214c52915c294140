/*
 * Keeps string key/value entries in insertion order and answers reverse lookups from a value to
 * its key. Every add also queues the entry in a pending list that drainPending hands out once and
 * empties, so a caller gets only entries added since its last drain. remove takes an entry out of
 * both lists.
 */
package com.fenterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class MappingRegistry {

    private final List<Entry> entries = new ArrayList();
    /**
     * Entries added since the last drainPending call.
     */
    private final List<Entry> pendingEntries = new ArrayList();

    public MappingRegistry() {
    }

    /**
     * Returns the key of the first entry, in insertion order, whose value equals the argument;
     * null for a null argument or no match.
     */
    public String lookup(String value) {
        if(value == null) {
            return null;
        } else {
            Iterator<Entry> iterator = this.entries.iterator();

            while(iterator.hasNext()) {
                MappingRegistry.Entry entry = iterator.next();
                if(entry.getValue().equals(value)) {
                    return entry.getKey();
                }
            }

            return null;
        }
    }

    public List<MappingRegistry.Entry> drainPending() {
        if(!this.pendingEntries.isEmpty()) {
            // A copy is returned so that clearing the pending list below leaves the caller's list
            // intact.
            ArrayList result = new ArrayList();
            result.addAll(this.pendingEntries);
            this.pendingEntries.clear();
            return result;
        } else {
            // This shared empty list is immutable, so callers cannot add to it.
            return Collections.emptyList();
        }
    }

    public void add(Pair<String, String> pair) {
        MappingRegistry.Entry entry = new MappingRegistry.Entry(pair.getKey(), pair.getValue());
        // Duplicates are kept: adding the same pair twice gives two entries.
        this.entries.add(entry);
        this.pendingEntries.add(entry);
    }

    public void remove(KeyValuePair pair) {
        MappingRegistry.Entry entry = new MappingRegistry.Entry(pair.getName(), pair.getValue());
        // Matches by key and value via Entry.equals; List.remove drops only the first equal entry,
        // so one of two duplicates stays.
        this.entries.remove(entry);
        this.pendingEntries.remove(entry);
    }

    public static class Entry {
        private final String key;
        private final String value;

        private Entry(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return this.key;
        }

        public String getValue() {
            return this.value;
        }

        /**
         * Equal when keys match and values match, where null matches only null.
         */
        public boolean equals(Object o) {
            if(this == o) {
                return true;
            } else if(o != null && MappingRegistry.Entry.class == o.getClass()) {
                MappingRegistry.Entry that = (MappingRegistry.Entry)o;
                if(this.key == null && that.key != null) {
                    return false;
                } else if(this.value == null && that.value != null) {
                    return false;
                } else if(this.key != null && !this.key.equals(that.key)) {
                    return false;
                } else {
                    return this.value != null?this.value.equals(that.value):true;
                }
            } else {
                return false;
            }
        }

        public int hashCode() {
            return this.key.hashCode() * 31 + this.value.hashCode();
        }
    }
}
