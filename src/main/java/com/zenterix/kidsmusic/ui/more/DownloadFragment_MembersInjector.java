/*
 * Sets DownloadFragment's db field from a BriteDatabase provider; DownloadFragment.onCreate runs
 * this through getComponent().inject before the field is used. Each injection asks the provider
 * again.
 */
package com.zenterix.kidsmusic.ui.more;

import com.squareup.sqlbrite2.BriteDatabase;
import javax.inject.Provider;
import dagger.MembersInjector;

public final class DownloadFragment_MembersInjector implements MembersInjector<DownloadFragment> {
  private final Provider<BriteDatabase> dbProvider;

  public DownloadFragment_MembersInjector(Provider<BriteDatabase> dbProvider) {
    // This check runs only when Java assertions are enabled; otherwise a null provider fails
    // later, at the first injection.
    assert dbProvider != null;
    this.dbProvider = dbProvider;
  }

  public static MembersInjector<DownloadFragment> create(Provider<BriteDatabase> dbProvider) {
    return new DownloadFragment_MembersInjector(dbProvider);
  }

  @Override
  public void injectMembers(DownloadFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.db = dbProvider.get();
  }

  public static void injectDb(DownloadFragment instance, Provider<BriteDatabase> dbProvider) {
    instance.db = dbProvider.get();
  }
}
