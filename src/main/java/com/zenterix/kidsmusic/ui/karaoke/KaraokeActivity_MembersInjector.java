/*
 * Sets the db field of a KaraokeActivity from a BriteDatabase provider, asking the provider again
 * on every injection.
 */
package com.zenterix.kidsmusic.ui.karaoke;

import dagger.MembersInjector;
import com.squareup.sqlbrite2.BriteDatabase;
import javax.inject.Provider;

public final class KaraokeActivity_MembersInjector implements MembersInjector<KaraokeActivity> {
  private final Provider<BriteDatabase> dbProvider;

  public KaraokeActivity_MembersInjector(Provider<BriteDatabase> dbProvider) {
    // Checked only when assertions are enabled; otherwise a null provider fails later, when get is
    // called.
    assert dbProvider != null;
    this.dbProvider = dbProvider;
  }

  public static MembersInjector<KaraokeActivity> create(Provider<BriteDatabase> dbProvider) {
    return new KaraokeActivity_MembersInjector(dbProvider);
  }

  @Override
  public void injectMembers(KaraokeActivity instance) {
    // A null target is rejected at once, while injectDb below has no such check.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.db = dbProvider.get();
  }

  public static void injectDb(KaraokeActivity instance, Provider<BriteDatabase> dbProvider) {
    instance.db = dbProvider.get();
  }
}
