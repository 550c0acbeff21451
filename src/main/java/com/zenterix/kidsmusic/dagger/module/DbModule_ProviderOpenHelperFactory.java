package com.zenterix.kidsmusic.dagger.module;

import a.a.b_2;
import a.a.d_2;

import android.app.Application;
import android.database.sqlite.SQLiteOpenHelper;

public final class DbModule_ProviderOpenHelperFactory implements b_2<SQLiteOpenHelper> {
  private final DbModule module;
  private final javax.a.a_2<Application> applicationProvider;

  public DbModule_ProviderOpenHelperFactory(
      DbModule module, javax.a.a_2<Application> applicationProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SQLiteOpenHelper get() {
    return d_2.a(
        module.providerOpenHelper(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static b_2<SQLiteOpenHelper> create(
      DbModule module, javax.a.a_2<Application> applicationProvider) {
    return new DbModule_ProviderOpenHelperFactory(module, applicationProvider);
  }
}
