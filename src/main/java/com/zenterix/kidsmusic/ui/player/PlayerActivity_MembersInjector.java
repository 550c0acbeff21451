/*
 * Dagger members injector that sets PlayerActivity's db field from a BriteDatabase provider.
 * create acts as its factory, and injectDb is a static form that skips the null check.
 */
package com.zenterix.kidsmusic.ui.player;

import dagger.MembersInjector;
import com.squareup.sqlbrite2.BriteDatabase;
import javax.inject.Provider;

public final class PlayerActivity_MembersInjector implements MembersInjector<PlayerActivity> {
  private final Provider<BriteDatabase> dbProvider;

  public PlayerActivity_MembersInjector(Provider<BriteDatabase> dbProvider) {
    assert dbProvider != null;
    this.dbProvider = dbProvider;
  }

  public static MembersInjector<PlayerActivity> create(Provider<BriteDatabase> dbProvider) {
    return new PlayerActivity_MembersInjector(dbProvider);
  }

  @Override
  public void injectMembers(PlayerActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get, so whether activities share one database instance depends on the
    // provider's scope.
    instance.db = dbProvider.get();
  }

  public static void injectDb(PlayerActivity instance, Provider<BriteDatabase> dbProvider) {
    instance.db = dbProvider.get();
  }
}
