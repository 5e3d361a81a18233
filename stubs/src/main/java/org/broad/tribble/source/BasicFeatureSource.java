/*
 * Stand-in for the old Tribble feature source, which no registry serves. It hands on to the
 * feature reader of the served picard library.
 */
package org.broad.tribble.source;

import java.io.IOException;

import org.broad.tribble.AbstractFeatureReader;
import org.broad.tribble.Feature;
import org.broad.tribble.FeatureCodec;
import org.broad.tribble.iterators.CloseableTribbleIterator;

public class BasicFeatureSource<T extends Feature> {
    private final AbstractFeatureReader<T> reader;

    private BasicFeatureSource(AbstractFeatureReader<T> reader) {
        this.reader = reader;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Feature> BasicFeatureSource<T> getFeatureSource(String path, FeatureCodec codec, boolean requireIndex) {
        return new BasicFeatureSource<T>(AbstractFeatureReader.getFeatureReader(path, codec, requireIndex));
    }

    @SuppressWarnings("unchecked")
    public CloseableTribbleIterator<T> iterator() throws IOException {
        final org.broad.tribble.CloseableTribbleIterator<T> itr = reader.iterator();
        return new CloseableTribbleIterator<T>() {
            public boolean hasNext() { return itr.hasNext(); }
            public T next() { return itr.next(); }
            public void close() { itr.close(); }
        };
    }

    public Object getHeader() {
        return reader.getHeader();
    }

    public void close() throws IOException {
        reader.close();
    }
}
