/*
 * Forwards every Queue call unchanged to the queue that delegate() returns, calling delegate()
 * again on each call, since the class holds no state of its own. A subclass changes behavior only
 * by overriding the methods it cares about and picks the backing queue through delegate(). equals
 * and hashCode are not forwarded, so they keep Object's identity behavior.
 */
package com.kuaishou.android.vader.collections;

import java.util.Collection;
import java.util.Iterator;
import java.util.Queue;

/**
 * A queue that hands every call to the queue delegate() returns; subclasses override the calls they
 * change.
 */
public abstract class ForwardingQueue<E> implements Queue<E> {

  /**
   * Every method below dereferences this result without a check, so it must never return null.
   */
  protected abstract Queue<E> delegate();

  @Override
  public int size() {
    return delegate().size();
  }

  @Override
  public boolean isEmpty() {
    return delegate().isEmpty();
  }

  @Override
  public boolean contains(Object object) {
    return delegate().contains(object);
  }

  @Override
  public Iterator<E> iterator() {
    return delegate().iterator();
  }

  @Override
  public Object[] toArray() {
    return delegate().toArray();
  }

  @Override
  public <T> T[] toArray(T[] array) {
    return delegate().toArray(array);
  }

  /**
   * add and offer both forward on their own paths, so a subclass that limits or filters inserts
   * has to override both, or the other one reaches the backing queue untouched.
   */
  @Override
  public boolean add(E element) {
    return delegate().add(element);
  }

  @Override
  public boolean remove(Object object) {
    return delegate().remove(object);
  }

  @Override
  public boolean containsAll(Collection<?> collection) {
    return delegate().containsAll(collection);
  }

  @Override
  public boolean addAll(Collection<? extends E> collection) {
    return delegate().addAll(collection);
  }

  @Override
  public boolean removeAll(Collection<?> collection) {
    return delegate().removeAll(collection);
  }

  @Override
  public boolean retainAll(Collection<?> collection) {
    return delegate().retainAll(collection);
  }

  @Override
  public void clear() {
    delegate().clear();
  }

  @Override
  public boolean offer(E element) {
    return delegate().offer(element);
  }

  @Override
  public E remove() {
    return delegate().remove();
  }

  @Override
  public E poll() {
    return delegate().poll();
  }

  @Override
  public E element() {
    return delegate().element();
  }

  @Override
  public E peek() {
    return delegate().peek();
  }

  /**
   * Printing the wrapper shows the backing queue's elements.
   */
  @Override
  public String toString() {
    return delegate().toString();
  }
}
