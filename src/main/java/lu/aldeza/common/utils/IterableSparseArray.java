/*
 * Makes a SparseArray usable in for-each loops by walking its values by position, which runs in
 * ascending key order, and yielding no keys.
 */
package lu.aldeza.common.utils;

import android.util.SparseArray;

import java.util.Iterator;

public class IterableSparseArray<E> extends SparseArray<E> implements Iterable<E> {

    public IterableSparseArray() {
    }

    public IterableSparseArray(int initialCapacity) {
        super(initialCapacity);
    }

    @Override
    public Iterator<E> iterator() {
        return new SparseIterator<>(this);
    }


    /**
     * Keeps only a position counter over the array it was given, so each call to iterator() starts
     * a fresh pass from index 0.
     */
    private static final class SparseIterator<T> implements Iterator<T> {

        private int pos = 0;

        private SparseArray<T> array;

        private SparseIterator(SparseArray<T> array) {
            this.array = array;
        }

        @Override
        public boolean hasNext() {
            // pos counts positions, not keys; size is read again on every call.
            return pos < array.size();
        }

        @Override
        public T next() {
            return array.valueAt(pos++);
        }

        @Override
        public void remove() {
            // Entries cannot be removed through the iterator, only through the array itself.
            throw new UnsupportedOperationException();
        }
    }
}
