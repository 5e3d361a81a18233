/*
 * Stand-in for the old Tribble iterator type, which no registry serves: an Iterator that can be
 * closed. BasicFeatureSource hands it on to picard's iterator.
 */
package org.broad.tribble.iterators;

import java.util.Iterator;

public interface CloseableTribbleIterator<T> extends Iterator<T> {
    void close();
}
