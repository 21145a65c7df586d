package com.pspdfkit.framework;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class SignatureDatabaseHelper extends SQLiteOpenHelper {

    @Nullable
    private static SignatureDatabaseHelper instance = null;

    /**
     * Returns the singleton instance of the database helper.
     *
     * @param context The Context used for creating the database helper.
     * @return The singleton instance of the database helper.
     */
    public static synchronized SignatureDatabaseHelper getInstance(@NonNull final Context context) {
        // The name is fixed, so once created the instance is always returned.
        String databaseName = "pspdfkit_db";

        if (instance != null && instance.databaseName.equals(databaseName)) {
            return instance;
        }

        // Create the database helper when the instance was null, or when the underlying database was changed.
        instance = new SignatureDatabaseHelper(context.getApplicationContext(), databaseName);
        return instance;
    }

    @NonNull
    private final String databaseName;

    private SignatureDatabaseHelper(@NonNull final Context context, @NonNull final String databaseName) {
        // Version 1; raising it calls onUpgrade, which changes nothing, so the schema would stay
        // as it is.
        super(context, databaseName, null, 1);
        this.databaseName = databaseName;
    }

    @Override
    public final void onCreate(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE signatures(_id INTEGER PRIMARY KEY,signature_json TEXT )");
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // No changes yet.
    }
}
