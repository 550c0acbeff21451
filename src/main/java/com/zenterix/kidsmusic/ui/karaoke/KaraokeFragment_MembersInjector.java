/*
 * Dagger members injector that fills KaraokeFragment's db field by calling the BriteDatabase
 * provider's get on each injection.
 */
package com.zenterix.kidsmusic.ui.karaoke;

import dagger.MembersInjector;
import com.squareup.sqlbrite2.BriteDatabase;
import javax.inject.Provider;

public final class KaraokeFragment_MembersInjector implements MembersInjector<KaraokeFragment> {

  private final Provider<BriteDatabase> dbProvider;

  public KaraokeFragment_MembersInjector(Provider<BriteDatabase> dbProvider) {

    assert dbProvider != null;
    this.dbProvider = dbProvider;
  }

  public static MembersInjector<KaraokeFragment> create(Provider<BriteDatabase> dbProvider) {

    return new KaraokeFragment_MembersInjector(dbProvider);
  }

  @Override public void injectMembers(KaraokeFragment instance) {

    // injectMembers rejects a null fragment with an exception, while the static injectDb performs
    // no such check.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.db = dbProvider.get();
  }

  public static void injectDb(KaraokeFragment instance,
      Provider<BriteDatabase> dbProvider) {
    instance.db = dbProvider.get();
  }

}
