/*
 * Builds the database stack in three steps: an open helper created from the Application, a
 * SqlBrite instance, and a BriteDatabase that wraps the helper. The wrapper delivers query
 * notifications on the RxJava io scheduler.
 */
package com.zenterix.kidsmusic.dagger.module;

import io.reactivex.schedulers.Schedulers;
import android.app.Application;
import android.database.sqlite.SQLiteOpenHelper;

import com.squareup.sqlbrite2.BriteDatabase;
import com.squareup.sqlbrite2.SqlBrite;
import com.zenterix.kidsmusic.models.db.DbOpenHelper;

public class DbModule {

    SQLiteOpenHelper providerOpenHelper(Application application) {
        return new DbOpenHelper(application);
    }

    SqlBrite providerSqlBrite() {
        return new SqlBrite.Builder().build();
    }

    BriteDatabase providerBriteDatabase(SqlBrite sqlBrite, SQLiteOpenHelper openHelper) {
        return sqlBrite.wrapDatabaseHelper(openHelper, Schedulers.io());
    }
}
