// Part of the stand-in for the common utility library's collection package (not served
// by any registry): a set of weakly held items, iterated over a snapshot so that an item may be
// added or removed while the others are called.
package com.bytedance.common.utility.collection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class WeakContainer<T> implements Iterable<T> {
    private final Map<T, Boolean> items = Collections.synchronizedMap(new WeakHashMap<T, Boolean>());

    public void add(T item) {
        if (item != null) {
            items.put(item, Boolean.TRUE);
        }
    }

    public void remove(T item) {
        if (item != null) {
            items.remove(item);
        }
    }

    public boolean contains(T item) {
        return item != null && items.containsKey(item);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public int size() {
        return items.size();
    }

    public void clear() {
        items.clear();
    }

    @Override
    public Iterator<T> iterator() {
        List<T> snapshot;
        synchronized (items) {
            snapshot = new ArrayList<>(items.keySet());
        }
        final Iterator<T> it = snapshot.iterator();
        return new Iterator<T>() {
            private T last;

            @Override
            public boolean hasNext() {
                return it.hasNext();
            }

            @Override
            public T next() {
                last = it.next();
                return last;
            }

            @Override
            public void remove() {
                WeakContainer.this.remove(last);
            }
        };
    }
}
