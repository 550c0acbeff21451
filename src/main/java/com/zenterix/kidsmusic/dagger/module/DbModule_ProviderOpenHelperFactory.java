/*
 * Supplies an SQLiteOpenHelper by fetching the Application from its provider and handing it to
 * DbModule.providerOpenHelper, which builds a new DbOpenHelper on every get().
 */
package com.zenterix.kidsmusic.dagger.module;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.app.Application;
import android.database.sqlite.SQLiteOpenHelper;

public final class DbModule_ProviderOpenHelperFactory implements Factory<SQLiteOpenHelper> {
  private final DbModule module;
  private final Provider<Application> applicationProvider;

  public DbModule_ProviderOpenHelperFactory(
      DbModule module, Provider<Application> applicationProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SQLiteOpenHelper get() {
    // The application is fetched on each call. A null helper from the module fails fast with a
    // NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.providerOpenHelper(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SQLiteOpenHelper> create(
      DbModule module, Provider<Application> applicationProvider) {
    return new DbModule_ProviderOpenHelperFactory(module, applicationProvider);
  }
}
