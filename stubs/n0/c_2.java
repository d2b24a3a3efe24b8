// Stand-in for the emoji library's metadata item, a table in a flat buffer; used only by
// BatteryDataDao's Typeface constructor, which no job runs.
package n0;

/**
 * Read as the list's table is: position `a` in buffer `d`, field offsets from `a(int)`.
 */
public final class c_2 extends b_2 {
}
