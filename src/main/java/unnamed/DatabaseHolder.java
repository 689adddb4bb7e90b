/*
 * Lazily opens one process-wide cascade LiteOrm database on the application context, creating it
 * on the first getDatabase() call under double-checked locking on a volatile field, with debug
 * logging off.
 */
package unnamed;

import com.litesuits.orm.LiteOrm;

import fm.qingting.dfmi.application.AndroidApplication;

public class DatabaseHolder {
    private static volatile LiteOrm database;

    private DatabaseHolder() {

    }

    public static LiteOrm getDatabase() {
        if (database == null) {
            synchronized (DatabaseHolder.class) {
                if (database == null) {
                    database = LiteOrm.newCascadeInstance(AndroidApplication.getAppContext(), "qt-music.db");
                    database.setDebugged(false);
                }
            }
        }
        return database;
    }
}
