package cc.mellelix.intervaltimer.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Fixed-capacity FIFO: offer throws when full instead of overwriting; tail always equals (head +
 * count) % capacity.
 */
public class RingBuffer<T> implements Iterable<T>{

  private int count = 0;
  private int head = 0;
  private int tail = 0;

  /**
   * The array used to store the data.
   */
  private T[] buffer;

  /**
   * Iterator for the ring buffer.
   */
  private class RingBufferIterator implements Iterator<T> {

    private int index = 0;

    @Override
    public boolean hasNext() {
      return index < count;
    }

    @Override
    public T next() {
      if (!hasNext()) {
        throw new NoSuchElementException();
      }
      // index counts from head, so iteration runs oldest to newest.
      return buffer[(head + index++) % buffer.length];
    }

    @Override
    public void remove() {
      throw new UnsupportedOperationException();
    }

  }

  /**
   * size is the fixed capacity; with 0, every offer throws overflow.
   */
  public RingBuffer(int size) {
    this.buffer = (T[]) new Object[size];
  }

  /**
   * Is the ring buffer empty?
   *
   * @return if the buffer is empty
   */
  public boolean isEmpty() {
    return count == 0;
  }

  @Override
  public Iterator<T> iterator() {
    return new RingBufferIterator();
  }

  /**
   * Remove and return the least recently inserted item.
   *
   * @return the item
   */
  public T poll() {
    if (isEmpty()) {
      throw new RuntimeException("Ring buffer underflow");
    }
    final T r = buffer[head];
    // Clears the slot so the buffer keeps no reference to a polled item.
    buffer[head] = null;
    --count;
    head = (head + 1) % buffer.length;
    return r;
  }

  /**
   * Offer an item to the buffer.
   *
   * @param item the item
   */
  public void offer(T item) {
    if (count == buffer.length) {
      throw new RuntimeException("Ring buffer overflow");
    }
    buffer[tail] = item;
    tail = (tail + 1) % buffer.length;
    ++count;
  }

  /**
   * Number of elements in the buffer.
   *
   * @return the number of elements
   */
  public int size() {
    return count;
  }
}
