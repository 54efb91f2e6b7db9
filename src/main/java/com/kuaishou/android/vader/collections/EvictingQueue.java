/*
 * Keeps at most maxSize non-null elements in insertion order and drops the oldest when a new one
 * arrives at a full queue. All storage is the ArrayDeque returned by delegate(), and add is where
 * the limit is applied; offer routes to add, and addAll refuses bulk input.
 */
package com.kuaishou.android.vader.collections;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Queue;

/**
 * An evicting queue, this 线程不安全.
 */

public class EvictingQueue<E> extends ForwardingQueue<E> {
    private final Queue<E> delegate;

    final int maxSize;

    /**
     * Negative limits are rejected here, but zero is allowed and gives a queue that always stays
     * empty.
     */
    private EvictingQueue(int maxSize) {
        if (maxSize < 0) {
            throw new IllegalArgumentException(String.format("maxSize (%s) must >= 0.", maxSize));
        }
        this.delegate = new ArrayDeque<E>(maxSize);
        this.maxSize = maxSize;
    }

    public static <E> EvictingQueue<E> create(int maxSize) {
        return new EvictingQueue<>(maxSize);
    }

    @Override
    public boolean add(E element) {
        if (element == null) {
            throw new IllegalArgumentException();
        }
        // With a zero limit every element is discarded, yet the call still reports it as accepted.
        if (maxSize == 0) {
            return true;
        }
        // The head is evicted before the new element is appended, so size never exceeds maxSize.
        // For example, with maxSize 2 holding [a, b], adding c removes a and leaves [b, c].
        if (size() == maxSize) {
            delegate.remove();
        }
        delegate.add(element);
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean contains(Object object) {
        if (object == null) {
            throw new IllegalArgumentException();
        }
        return delegate().contains(object);
    }

    @Override protected Queue<E> delegate() {
        return delegate;
    }

    @Override
    public boolean offer(E e) {
        return add(e);
    }

    @Override
    public boolean remove(Object object) {
        if (object == null) {
            throw new IllegalArgumentException();
        }
        return delegate().remove(object);
    }

    /** Returns number of elements can be added without evicting existing ones */
    public int remainingCapacity() {
        return maxSize - size();
    }

}
