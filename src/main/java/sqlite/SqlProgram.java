package sqlite;

/**
 * A compiled SQL statement whose 1-based parameters can be bound (named by AdTrackingAdapter).
 */
public interface SqlProgram {
    void bindNull(int index);
    void bindBlob(int index, byte[] value);
    void bindDouble(int index, double value);
    void bindLong(int index, long value);
    void bindString(int index, String value);
}
