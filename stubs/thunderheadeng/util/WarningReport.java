// Replacement of the maker's utility: the warnings gathered while reading a file.
package thunderheadeng.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WarningReport implements Iterable<String> {
    private final List<String> d_warnings = new ArrayList<>();

    public void add(String warning) {
        d_warnings.add(warning);
    }

    public boolean isEmpty() {
        return d_warnings.isEmpty();
    }

    @Override
    public Iterator<String> iterator() {
        return d_warnings.iterator();
    }
}
