package com.zenterix.kidsmusic.dagger.module;

import a.a.b_2;

import android.database.sqlite.SQLiteOpenHelper;

import com.b.b.a_2;
import com.b.b.d_2;

public final class DbModule_ProviderBriteDatabaseFactory implements b_2<a_2> {
  private final DbModule module;
  private final javax.a.a_2<d_2> sqlBriteProvider;
  private final javax.a.a_2<SQLiteOpenHelper> sqLiteOpenHelperProvider;

  public DbModule_ProviderBriteDatabaseFactory(
      DbModule module,
      javax.a.a_2<d_2> sqlBriteProvider,
      javax.a.a_2<SQLiteOpenHelper> sqLiteOpenHelperProvider) {
    assert module != null;
    this.module = module;
    assert sqlBriteProvider != null;
    this.sqlBriteProvider = sqlBriteProvider;
    assert sqLiteOpenHelperProvider != null;
    this.sqLiteOpenHelperProvider = sqLiteOpenHelperProvider;
  }

  @Override
  public a_2 get() {
    return a.a.d_2.a(
        module.providerBriteDatabase(sqlBriteProvider.get(), sqLiteOpenHelperProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<a_2> create(
      DbModule module,
      javax.a.a_2<d_2> sqlBriteProvider,
      javax.a.a_2<SQLiteOpenHelper> sqLiteOpenHelperProvider) {
    return new DbModule_ProviderBriteDatabaseFactory(module, sqlBriteProvider, sqLiteOpenHelperProvider);
  }
}
