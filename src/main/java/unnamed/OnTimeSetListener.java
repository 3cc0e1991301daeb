/*
 * A single-method listener that carries an hour, minute and second.
 */
package unnamed;

/** Told the time when a wheel of CommonTimePicker changes a field. */
public interface OnTimeSetListener {
    void onTimeSet(int hour, int minute, int second);
}
