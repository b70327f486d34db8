/*
 * Serves two roles around one media item id: it selects that item on a ControllerSession, or pairs
 * it with an id read from a database cursor.
 */
package app.media;

import android.database.Cursor;

public final class LongCursorMapper implements utils.Acceptor, db.CursorMapper {

    public final long mediaItemId;

    public LongCursorMapper(long mediaItemId) {
        this.mediaItemId = mediaItemId;
    }
    @Override
    public final void accept(final Object receiver) {
        ((ControllerSession) receiver).selectItem(mediaItemId);
    }
    @Override
    public final Object apply(final Object dbCursor) {
        // Advances the cursor once and reads column 0 of the row it lands on, so only the first
        // row of the result is used; the stored id becomes the second half of the pair.
        Cursor cursor = (Cursor) dbCursor;
        cursor.moveToNext();
        return new records.IdPair(cursor.getLong(0), mediaItemId);
    }
}
