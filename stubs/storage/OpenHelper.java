// Stand-in for the database library the app was built with: the open helper of the database file,
// kept in the app's databases directory under the configured name.
package storage;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class OpenHelper extends SQLiteOpenHelper {

    public final HelperConfig configuration;

    public OpenHelper(HelperConfig configuration) {
        super(configuration.context, configuration.name, null, configuration.callback.delegate.version);
        this.configuration = configuration;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        configuration.callback.onCreate(db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The schema has one version only
    }
}
