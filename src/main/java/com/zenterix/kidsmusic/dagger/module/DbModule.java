package com.zenterix.kidsmusic.dagger.module;

import android.app.Application;
import android.database.sqlite.SQLiteOpenHelper;

import com.b.b.a_2;
import com.b.b.d_2;
import com.zenterix.kidsmusic.models.db.DbOpenHelper;

public class DbModule {

    SQLiteOpenHelper providerOpenHelper(Application application) {
        return new DbOpenHelper(application);
    }

    d_2 providerSqlBrite() {
        return new d_2.a_2().a();
    }

    a_2 providerBriteDatabase(d_2 sqlBrite, SQLiteOpenHelper openHelper) {
        return sqlBrite.a(openHelper, b.b.i.a_2.b());
    }
}
