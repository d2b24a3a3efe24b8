// Stand-in for the emoji library's metadata list, a table in a flat buffer; used only by
// BatteryDataDao's Typeface constructor, which no job runs.
package n0;

import java.nio.ByteBuffer;

public class b_2 {

    /**
     * The table's position in the buffer.
     */
    public int a;
    public ByteBuffer d;

    /**
     * The offset of a field from the table's position, read from its vtable; 0 when absent.
     */
    public final int a(int field) {
        int vtable = a - d.getInt(a);
        return field < d.getShort(vtable) ? d.getShort(vtable + field) : 0;
    }
}
