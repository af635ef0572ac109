// Stand-in for the maker's wrapper of a native CAD library: a session that counts the objects.
package thunderheadeng.teigha;

public class CountingImportSession extends ImportSessionStub {
    private int d_count = 0;

    @Override
    public void endObj() {
        d_count++;
    }

    /** The objects ended so far. */
    public int getCount() {
        return d_count;
    }
}
