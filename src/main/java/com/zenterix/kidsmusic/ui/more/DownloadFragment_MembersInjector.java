package com.zenterix.kidsmusic.ui.more;

import a.a_2;

public final class DownloadFragment_MembersInjector implements a_2<DownloadFragment> {
  private final javax.a.a_2<com.b.b.a_2> dbProvider;

  public DownloadFragment_MembersInjector(javax.a.a_2<com.b.b.a_2> dbProvider) {
    assert dbProvider != null;
    this.dbProvider = dbProvider;
  }

  public static a_2<DownloadFragment> create(javax.a.a_2<com.b.b.a_2> dbProvider) {
    return new DownloadFragment_MembersInjector(dbProvider);
  }

  @Override
  public void injectMembers(DownloadFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.db = dbProvider.get();
  }

  public static void injectDb(DownloadFragment instance, javax.a.a_2<com.b.b.a_2> dbProvider) {
    instance.db = dbProvider.get();
  }
}
