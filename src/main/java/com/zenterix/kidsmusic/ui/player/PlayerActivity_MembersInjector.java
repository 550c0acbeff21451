package com.zenterix.kidsmusic.ui.player;

import a.MembersInjector;
import com.b.b.Database;
import javax.a.Provider;

/**
 * Assigns PlayerActivity.db directly from the provider, so that field cannot be private.
 */
public final class PlayerActivity_MembersInjector implements MembersInjector<PlayerActivity> {
  private final Provider<Database> dbProvider;

  public PlayerActivity_MembersInjector(Provider<Database> dbProvider) {
    // Checked only when JVM assertions are enabled.
    assert dbProvider != null;
    this.dbProvider = dbProvider;
  }

  public static MembersInjector<PlayerActivity> create(Provider<Database> dbProvider) {
    return new PlayerActivity_MembersInjector(dbProvider);
  }

  @Override
  public void injectMembers(PlayerActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.db = dbProvider.get();
  }

  /**
   * Static form that injects db alone, without the null check in injectMembers.
   */
  public static void injectDb(PlayerActivity instance, Provider<Database> dbProvider) {
    instance.db = dbProvider.get();
  }
}
