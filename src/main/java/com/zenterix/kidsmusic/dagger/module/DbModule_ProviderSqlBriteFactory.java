/*
 * Supplies a SqlBrite by calling DbModule.providerSqlBrite on the stored module, which builds a
 * fresh instance per get(). A null result throws NullPointerException through
 * Preconditions.checkNotNull.
 */
package com.zenterix.kidsmusic.dagger.module;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

import com.squareup.sqlbrite2.SqlBrite;

public final class DbModule_ProviderSqlBriteFactory implements Factory<SqlBrite> {
  private final DbModule module;

  public DbModule_ProviderSqlBriteFactory(DbModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public SqlBrite get() {
    return Preconditions.checkNotNull(
        module.providerSqlBrite(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SqlBrite> create(DbModule module) {
    return new DbModule_ProviderSqlBriteFactory(module);
  }
}
