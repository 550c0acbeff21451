package com.zenterix.kidsmusic.dagger.module;

import a.a.b_2;

import com.b.b.d_2;

public final class DbModule_ProviderSqlBriteFactory implements b_2<d_2> {
  private final DbModule module;

  public DbModule_ProviderSqlBriteFactory(DbModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public d_2 get() {
    return a.a.d_2.a(
        module.providerSqlBrite(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<d_2> create(DbModule module) {
    return new DbModule_ProviderSqlBriteFactory(module);
  }
}
