// Stand-in for the emoji library's metadata item, a table in a flat buffer; used only by
// BatteryDataDao's Typeface constructor, which the app never calls.
package androidx.emoji2.text;

/**
 * Read as the list's table is: position in buffer, field offsets from fieldOffset(int).
 */
public final class MetadataItem extends MetadataList {
}
