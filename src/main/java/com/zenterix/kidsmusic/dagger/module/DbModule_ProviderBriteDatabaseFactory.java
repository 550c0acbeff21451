/*
 * Supplies a BriteDatabase by pulling a SqlBrite and an SQLiteOpenHelper from their providers and
 * passing both to DbModule.providerBriteDatabase. Each get() call invokes the module method again
 * with whatever the two providers return.
 */
package com.zenterix.kidsmusic.dagger.module;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

import android.database.sqlite.SQLiteOpenHelper;

import com.squareup.sqlbrite2.BriteDatabase;
import com.squareup.sqlbrite2.SqlBrite;

public final class DbModule_ProviderBriteDatabaseFactory implements Factory<BriteDatabase> {
  private final DbModule module;
  private final Provider<SqlBrite> sqlBriteProvider;
  private final Provider<SQLiteOpenHelper> sqLiteOpenHelperProvider;

  public DbModule_ProviderBriteDatabaseFactory(
      DbModule module,
      Provider<SqlBrite> sqlBriteProvider,
      Provider<SQLiteOpenHelper> sqLiteOpenHelperProvider) {
    // These asserts run only when Java assertions are enabled. Without them a null argument is
    // stored here and only surfaces as a NullPointerException on the first get().
    assert module != null;
    this.module = module;
    assert sqlBriteProvider != null;
    this.sqlBriteProvider = sqlBriteProvider;
    assert sqLiteOpenHelperProvider != null;
    this.sqLiteOpenHelperProvider = sqLiteOpenHelperProvider;
  }

  @Override
  public BriteDatabase get() {
    // A null result from the module becomes a NullPointerException carrying the message below
    // instead of being handed to callers.
    return Preconditions.checkNotNull(
        module.providerBriteDatabase(sqlBriteProvider.get(), sqLiteOpenHelperProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BriteDatabase> create(
      DbModule module,
      Provider<SqlBrite> sqlBriteProvider,
      Provider<SQLiteOpenHelper> sqLiteOpenHelperProvider) {
    return new DbModule_ProviderBriteDatabaseFactory(module, sqlBriteProvider, sqLiteOpenHelperProvider);
  }
}
