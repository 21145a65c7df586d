package com.pspdfkit.framework;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PointF;
import android.support.annotation.NonNull;

import com.pspdfkit.annotations.signatures.Signature;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the user's signatures in the signatures table of {@link SignatureDatabaseHelper}, one JSON
 * text per signature; the row id is the signature's id.
 */
public final class SignatureStorageImpl implements SignatureListHolder {

    private static final String TABLE = "signatures";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_JSON = "signature_json";

    @NonNull private final SignatureDatabaseHelper database;

    public SignatureStorageImpl(@NonNull Context context) {
        this.database = SignatureDatabaseHelper.getInstance(context);
    }

    @NonNull
    @Override
    public synchronized List<Signature> getSignatures() {
        final List<Signature> signatures = new ArrayList<>();
        final Cursor cursor = database.getReadableDatabase().query(TABLE, new String[] { COLUMN_ID, COLUMN_JSON }, null, null, null, null, COLUMN_ID);
        try {
            while (cursor.moveToNext()) {
                signatures.add(fromJson(cursor.getLong(0), cursor.getString(1)));
            }
        } catch (JSONException e) {
            throw new IllegalStateException("Stored signature can't be read.", e);
        } finally {
            cursor.close();
        }
        return signatures;
    }

    @Override
    public synchronized void setSignatures(@NonNull List<Signature> signatures) {
        final SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE, null, null);
            for (Signature signature : signatures) {
                insert(db, signature);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public synchronized void addSignature(@NonNull Signature signature) {
        insert(database.getWritableDatabase(), signature);
    }

    private static void insert(@NonNull SQLiteDatabase db, @NonNull Signature signature) {
        final ContentValues values = new ContentValues();
        // A stored signature keeps its id; a new one gets the next row id.
        if (signature.getId() != Signature.NO_ID) {
            values.put(COLUMN_ID, signature.getId());
        }
        values.put(COLUMN_JSON, toJson(signature));
        db.insertOrThrow(TABLE, null, values);
    }

    @NonNull
    private static String toJson(@NonNull Signature signature) {
        try {
            final JSONArray lines = new JSONArray();
            for (List<PointF> line : signature.getLines()) {
                final JSONArray points = new JSONArray();
                for (PointF point : line) {
                    points.put(point.x).put(point.y);
                }
                lines.put(points);
            }
            return new JSONObject()
                    .put("inkColor", signature.getInkColor())
                    .put("lineWidth", signature.getLineWidth())
                    .put("lines", lines)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException("Signature can't be written.", e);
        }
    }

    @NonNull
    private static Signature fromJson(long id, @NonNull String json) throws JSONException {
        final JSONObject object = new JSONObject(json);
        final JSONArray lines = object.getJSONArray("lines");
        final List<List<PointF>> signatureLines = new ArrayList<>(lines.length());
        for (int i = 0; i < lines.length(); i++) {
            final JSONArray points = lines.getJSONArray(i);
            final List<PointF> line = new ArrayList<>(points.length() / 2);
            for (int j = 0; j + 1 < points.length(); j += 2) {
                line.add(new PointF((float) points.getDouble(j), (float) points.getDouble(j + 1)));
            }
            signatureLines.add(line);
        }
        return Signature.create(id, object.getInt("inkColor"), (float) object.getDouble("lineWidth"), signatureLines);
    }
}
