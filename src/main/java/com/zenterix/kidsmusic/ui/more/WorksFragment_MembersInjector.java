/*
 * Assigns WorksFragment's db field from a BriteDatabase provider; WorksFragment calls it through
 * getComponent().inject in onViewCreated. Each injection asks the provider for a value again.
 */
package com.zenterix.kidsmusic.ui.more;

import com.squareup.sqlbrite2.BriteDatabase;
import javax.inject.Provider;
import dagger.MembersInjector;

public final class WorksFragment_MembersInjector implements MembersInjector<WorksFragment> {
  private final Provider<BriteDatabase> dbProvider;

  public WorksFragment_MembersInjector(Provider<BriteDatabase> dbProvider) {
    assert dbProvider != null;
    this.dbProvider = dbProvider;
  }

  public static MembersInjector<WorksFragment> create(Provider<BriteDatabase> dbProvider) {
    return new WorksFragment_MembersInjector(dbProvider);
  }

  @Override
  public void injectMembers(WorksFragment instance) {
    // A null fragment is rejected here, whereas the static injectDb below has no such check.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.db = dbProvider.get();
  }

  public static void injectDb(WorksFragment instance, Provider<BriteDatabase> dbProvider) {
    instance.db = dbProvider.get();
  }
}
