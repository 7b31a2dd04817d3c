package com.bytedance.i18n.business.framework.legacy.service.indexed;

/**
 * Callback receiving one item with index
 * @param <E> The item value type
 */
public interface IndexedCallback<E> {
    /**
     * The index comes first, then the item value it belongs to.
     */
    void accept(int index, E value);
}
