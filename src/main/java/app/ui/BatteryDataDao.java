/*
 * Serves the battery_data table when built from a BatteryDatabase. The three readers run a bound
 * SELECT ordered by timestamp and map each row into a BatteryRecord, closing the cursor and
 * releasing the query in finally. getCount reads a single COUNT(*) value, and the two writers wrap
 * an insert adapter or a shared delete statement in a transaction. Each of these methods casts
 * database to storage.Database and runs the main-thread check first. The kind-based and
 * MetadataList constructors fill the same four Object slots with other objects; the latter decodes
 * a metadata vector into a char table and a MetadataLookup.
 */
package app.ui;

import android.database.Cursor;
import android.graphics.Typeface;
import android.util.SparseArray;

import androidx.emoji2.text.EmojiMetadata;
import androidx.emoji2.text.MetadataItem;
import androidx.emoji2.text.MetadataList;
import androidx.emoji2.text.MetadataLookup;

import com.valrolio.batteryvitals.BatteryDatabase;

import java.util.ArrayList;

// Data access for the battery_data table; the other constructors fill the same slots for other owners
public final class BatteryDataDao {
    /**
     * The query and write methods cast this slot to storage.Database. Of the constructors shown,
     * only the BatteryDatabase one puts a database here; the others store an n.f_2, a k.b_2 or the
     * MetadataList.
     */
    public final Object database;
    public final Object insertAdapter;
    public final Object statement;
    /**
     * The only non-final slot. It holds the statement clearAll acquires and releases, or a
     * typeface, a 32-entry n.k_2 array or a k.b_2, depending on the constructor.
     */
    public Object clearStatement;

    public BatteryDataDao(int kind) {
        // Any kind other than 3 takes this branch, so 0 and 5 alike get three n.f_2(256, 0)
        // objects and a 32-slot n.k_2 array whose entries start null.
        if (kind != 3) {
            database = new n.f_2(256, 0);
            insertAdapter = new n.f_2(256, 0);
            statement = new n.f_2(256, 0);
            clearStatement = new n.k_2[32];
            return;
        }
        // Only kind 3 reaches here, and insertAdapter becomes an empty SparseArray.
        database = new k.b_2();
        insertAdapter = new SparseArray<>();
        statement = new k.d_2();
        clearStatement = new k.b_2();
    }

    /**
     * database keeps the list, clearStatement the typeface, insertAdapter a char array with two
     * slots per entry, and statement a MetadataLookup filled with every entry.
     */
    public BatteryDataDao(Typeface typeface, MetadataList metadataList) {
        this.clearStatement = typeface;
        this.database = metadataList;
        statement = new MetadataLookup(1024);
        // Length of the metadata vector stored at field offset 6
        int listOffset = metadataList.fieldOffset(6);
        int length;
        if (listOffset != 0) {
            // The field offset is relative to the table start, and the int stored there is an
            // offset from that spot to the vector, whose first int is its element count; offset 0
            // means the field is absent and the length is 0.
            int position = listOffset + metadataList.position;
            int vectorStart = metadataList.buffer.getInt(position) + position;
            length = metadataList.buffer.getInt(vectorStart);
        } else {
            length = 0;
        }
        // Two chars per entry leave room for a code point that Character.toChars writes as a
        // surrogate pair; 3 entries give a 6-char array.
        insertAdapter = new char[length * 2];
        // The same vector-length read as above, so itemCount equals length and the loop stays
        // within the array.
        int itemsOffset = metadataList.fieldOffset(6);
        int itemCount;
        if (itemsOffset != 0) {
            int position = itemsOffset + metadataList.position;
            int vectorStart = metadataList.buffer.getInt(position) + position;
            itemCount = metadataList.buffer.getInt(vectorStart);
        } else {
            itemCount = 0;
        }
        for (int index = 0; index < itemCount; index++) {
            EmojiMetadata emoji = new EmojiMetadata(this, index);
            MetadataItem item = emoji.item();
            // Field 4 of the item is read as an int code point, or 0 when the field is absent.
            int codepointOffset = item.fieldOffset(4);
            // Entry i starts at index 2*i. Entry 2 fills slots 4 and 5, or only slot 4 when it
            // fits in one char, leaving slot 5 as the zero char. An invalid code point makes
            // toChars throw IllegalArgumentException.
            Character.toChars(codepointOffset != 0 ? item.buffer.getInt(codepointOffset + item.position) : 0,
                    (char[]) insertAdapter, index * 2);
            // The condition codepointsLength() > 0 is checked first because the next line passes
            // codepointsLength() - 1 as an end index, which would be -1 for an empty entry.
            util.Checks.checkArgument("invalid metadata codepoint length", emoji.codepointsLength() > 0);
            ((MetadataLookup) statement).put(emoji, 0, emoji.codepointsLength() - 1);
        }
    }

    /**
     * The insert adapter gets a back-reference to this DAO, and both delete statements are built
     * against the same database.
     */
    public BatteryDataDao(BatteryDatabase batteryDatabase) {
        this.database = batteryDatabase;
        this.insertAdapter = new InsertDataStatement(this, batteryDatabase, 7);
        this.statement = new DeleteDataStatement(batteryDatabase, 0);
        this.clearStatement = new DeleteDataStatement(batteryDatabase, 1);
    }

    public final ArrayList<BatteryRecord> getAll() {
        // The second argument matches the number of ? placeholders in each query here. The query
        // is released in the finally block.
        storage.BoundQuery query = storage.BoundQuery.acquire("SELECT * FROM battery_data ORDER BY timestamp ASC", 0);
        storage.Database db = (storage.Database) this.database;
        db.assertNotMainThread();
        Cursor cursor = storage.Queries.query(db, query);
        try {
            // Column positions are resolved by name once, before the loop. A missing column
            // throws, and the finally block still runs.
            int idIndex = storage.Cursors.getColumnIndexOrThrow(cursor, "id");
            int timestampIndex = storage.Cursors.getColumnIndexOrThrow(cursor, "timestamp");
            int levelIndex = storage.Cursors.getColumnIndexOrThrow(cursor, "batteryLevel");
            int voltageIndex = storage.Cursors.getColumnIndexOrThrow(cursor, "voltage");
            int temperatureIndex = storage.Cursors.getColumnIndexOrThrow(cursor, "temperature");
            int chargingIndex = storage.Cursors.getColumnIndexOrThrow(cursor, "isCharging");
            // Presized to the row count. Rows arrive oldest first because of ORDER BY timestamp
            // ASC.
            ArrayList<BatteryRecord> records = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                BatteryRecord batteryRecord = new BatteryRecord();
                batteryRecord.id = cursor.getInt(idIndex);
                batteryRecord.timestamp = cursor.getLong(timestampIndex);
                batteryRecord.batteryLevel = cursor.getInt(levelIndex);
                batteryRecord.voltage = cursor.getInt(voltageIndex);
                batteryRecord.temperature = cursor.getFloat(temperatureIndex);
                // Any nonzero integer, not only 1, reads as true.
                batteryRecord.isCharging = cursor.getInt(chargingIndex) != 0;
                records.add(batteryRecord);
            }
            return records;
        } finally {
            // The cursor is closed before the query is released, on both the normal and the
            // exception path.
            cursor.close();
            query.release();
        }
    }

    public final ArrayList<BatteryRecord> getBefore(long before) {
        // The comparison is strict, so a row stamped exactly at before is left out.
        storage.BoundQuery query = storage.BoundQuery.acquire("SELECT * FROM battery_data WHERE timestamp < ? ORDER BY timestamp ASC", 1);
        query.bindLong(1, before);
        storage.Database db = (storage.Database) this.database;
        db.assertNotMainThread();
        Cursor cursor = storage.Queries.query(db, query);
        try {
            int idIndex = storage.Cursors.getColumnIndexOrThrow(cursor, "id");
            int timestampIndex = storage.Cursors.getColumnIndexOrThrow(cursor, "timestamp");
            int levelIndex = storage.Cursors.getColumnIndexOrThrow(cursor, "batteryLevel");
            int voltageIndex = storage.Cursors.getColumnIndexOrThrow(cursor, "voltage");
            int temperatureIndex = storage.Cursors.getColumnIndexOrThrow(cursor, "temperature");
            int chargingIndex = storage.Cursors.getColumnIndexOrThrow(cursor, "isCharging");
            ArrayList<BatteryRecord> records = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                BatteryRecord batteryRecord = new BatteryRecord();
                batteryRecord.id = cursor.getInt(idIndex);
                batteryRecord.timestamp = cursor.getLong(timestampIndex);
                batteryRecord.batteryLevel = cursor.getInt(levelIndex);
                batteryRecord.voltage = cursor.getInt(voltageIndex);
                batteryRecord.temperature = cursor.getFloat(temperatureIndex);
                batteryRecord.isCharging = cursor.getInt(chargingIndex) != 0;
                records.add(batteryRecord);
            }
            return records;
        } finally {
            cursor.close();
            query.release();
        }
    }

    public final ArrayList<BatteryRecord> getBetween(long start, long end) {
        // BETWEEN includes both ends: start 1000 and end 2000 return rows at 1000 and at 2000. If
        // start is greater than end, nothing matches.
        storage.BoundQuery query = storage.BoundQuery.acquire("SELECT * FROM battery_data WHERE timestamp BETWEEN ? AND ? ORDER BY timestamp ASC", 2);
        query.bindLong(1, start);
        query.bindLong(2, end);
        storage.Database db = (storage.Database) this.database;
        db.assertNotMainThread();
        Cursor cursor = storage.Queries.query(db, query);
        try {
            int idIndex = storage.Cursors.getColumnIndexOrThrow(cursor, "id");
            int timestampIndex = storage.Cursors.getColumnIndexOrThrow(cursor, "timestamp");
            int levelIndex = storage.Cursors.getColumnIndexOrThrow(cursor, "batteryLevel");
            int voltageIndex = storage.Cursors.getColumnIndexOrThrow(cursor, "voltage");
            int temperatureIndex = storage.Cursors.getColumnIndexOrThrow(cursor, "temperature");
            int chargingIndex = storage.Cursors.getColumnIndexOrThrow(cursor, "isCharging");
            ArrayList<BatteryRecord> records = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                BatteryRecord batteryRecord = new BatteryRecord();
                batteryRecord.id = cursor.getInt(idIndex);
                batteryRecord.timestamp = cursor.getLong(timestampIndex);
                batteryRecord.batteryLevel = cursor.getInt(levelIndex);
                batteryRecord.voltage = cursor.getInt(voltageIndex);
                batteryRecord.temperature = cursor.getFloat(temperatureIndex);
                batteryRecord.isCharging = cursor.getInt(chargingIndex) != 0;
                records.add(batteryRecord);
            }
            return records;
        } finally {
            cursor.close();
            query.release();
        }
    }

    public final int getCount() {
        storage.BoundQuery query = storage.BoundQuery.acquire("SELECT COUNT(*) FROM battery_data", 0);
        storage.Database db = (storage.Database) this.database;
        db.assertNotMainThread();
        Cursor cursor = storage.Queries.query(db, query);
        try {
            int count = 0;
            // COUNT(*) yields one row even for an empty table; the 0 default covers a cursor with
            // no rows.
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            return count;
        } finally {
            cursor.close();
            query.release();
        }
    }

    public final void insert(BatteryRecord batteryRecord) {
        storage.Database db = (storage.Database) this.database;
        db.assertNotMainThread();
        // If the adapter throws, setTransactionSuccessful is skipped and the transaction ends
        // unmarked.
        db.beginTransaction();
        try {
            ((storage.InsertStatement) this.insertAdapter).insert(batteryRecord);
            // Reached only when the adapter call returns without throwing; endTransaction runs either way.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public final void clearAll() {
        storage.Database db = (storage.Database) this.database;
        db.assertNotMainThread();
        // Taken before the transaction and handed back in the outer finally, so it is returned
        // even if beginTransaction or the update throws.
        storage.CompiledStatement stmt = ((storage.SharedStatement) this.clearStatement).acquire();
        try {
            db.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            ((storage.SharedStatement) this.clearStatement).release(stmt);
        }
    }
}
