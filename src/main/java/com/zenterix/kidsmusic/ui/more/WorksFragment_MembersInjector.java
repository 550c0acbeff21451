package com.zenterix.kidsmusic.ui.more;

import a.a_2;

public final class WorksFragment_MembersInjector implements a_2<WorksFragment> {
  private final javax.a.a_2<com.b.b.a_2> dbProvider;

  public WorksFragment_MembersInjector(javax.a.a_2<com.b.b.a_2> dbProvider) {
    assert dbProvider != null;
    this.dbProvider = dbProvider;
  }

  public static a_2<WorksFragment> create(javax.a.a_2<com.b.b.a_2> dbProvider) {
    return new WorksFragment_MembersInjector(dbProvider);
  }

  @Override
  public void injectMembers(WorksFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.db = dbProvider.get();
  }

  public static void injectDb(WorksFragment instance, javax.a.a_2<com.b.b.a_2> dbProvider) {
    instance.db = dbProvider.get();
  }
}
