package gephi.utils.collection;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * A live, read-only view that concatenates its source lists in the order they were added.
 * Changes to a source show through at once. Sources are matched by identity.
 */
public class MultiSourceArrayList<T> extends AbstractList<T> {

    private List<List<T>> sources = new ArrayList<List<T>>();

    public MultiSourceArrayList() {
    }

    public void addSource(List<T> source) {
        sources.add(source);
    }

    /**
     * Removes the given list object itself; another source that is merely equal (two empty lists)
     * stays.
     */
    public void removeSource(List<T> source) {
        for (int i = 0; i < sources.size(); i++) {
            if (sources.get(i) == source) {
                sources.remove(i);
                return;
            }
        }
    }

    @Override
    public T get(int index) {
        if (index >= 0) {
            int i = index;
            for (List<T> source : sources) {
                int size = source.size();
                if (i < size) {
                    return source.get(i);
                }
                i -= size;
            }
        }
        throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size());
    }

    @Override
    public int size() {
        int size = 0;
        for (List<T> source : sources) {
            size += source.size();
        }
        return size;
    }
}
