// Stand-in for the emoji library's metadata entry; used only by BatteryDataDao's Typeface
// constructor, which no job runs.
package androidx.emoji2.text;

import app.ui.BatteryDataDao;

import java.nio.ByteBuffer;

public final class c0_2 {

    public final BatteryDataDao owner;
    public final int index;

    public c0_2(BatteryDataDao owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    /**
     * The number of chars of the entry's code point.
     */
    public final int b() {
        n0.c_2 item = c();
        int offset = item.a(4);
        return Character.charCount(offset != 0 ? item.d.getInt(offset + item.a) : 0);
    }

    /**
     * The entry's item: element index of the vector at field 6 of the owner's list.
     */
    public final n0.c_2 c() {
        n0.b_2 list = (n0.b_2) owner.database;
        ByteBuffer buffer = list.d;
        int position = list.a(6) + list.a;
        int element = buffer.getInt(position) + position + 4 + index * 4;
        n0.c_2 item = new n0.c_2();
        item.a = buffer.getInt(element) + element;
        item.d = buffer;
        return item;
    }
}
