// Stand-in for the emoji library's metadata entry; used only by BatteryDataDao's Typeface
// constructor, which the app never calls.
package androidx.emoji2.text;

import app.ui.BatteryDataDao;

import java.nio.ByteBuffer;

public final class EmojiMetadata {

    public final BatteryDataDao owner;
    public final int index;

    public EmojiMetadata(BatteryDataDao owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    /**
     * The number of chars of the entry's code point.
     */
    public final int codepointsLength() {
        MetadataItem item = item();
        int offset = item.fieldOffset(4);
        return Character.charCount(offset != 0 ? item.buffer.getInt(offset + item.position) : 0);
    }

    /**
     * The entry's item: element index of the vector at field 6 of the owner's list.
     */
    public final MetadataItem item() {
        MetadataList list = (MetadataList) owner.database;
        ByteBuffer buffer = list.buffer;
        int position = list.fieldOffset(6) + list.position;
        int element = buffer.getInt(position) + position + 4 + index * 4;
        MetadataItem item = new MetadataItem();
        item.position = buffer.getInt(element) + element;
        item.buffer = buffer;
        return item;
    }
}
