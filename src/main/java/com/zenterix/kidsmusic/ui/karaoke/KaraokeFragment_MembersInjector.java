package com.zenterix.kidsmusic.ui.karaoke;

import a.a_2;

public final class KaraokeFragment_MembersInjector implements a_2<KaraokeFragment> {

  private final javax.a.a_2<com.b.b.a_2> dbProvider;

  public KaraokeFragment_MembersInjector(javax.a.a_2<com.b.b.a_2> dbProvider) {

    assert dbProvider != null;
    this.dbProvider = dbProvider;
  }

  public static a_2<KaraokeFragment> create(javax.a.a_2<com.b.b.a_2> dbProvider) {

    return new KaraokeFragment_MembersInjector(dbProvider);
  }

  @Override public void injectMembers(KaraokeFragment instance) {

    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.db = dbProvider.get();
  }

  public static void injectDb(KaraokeFragment instance,
      javax.a.a_2<com.b.b.a_2> dbProvider) {
    instance.db = dbProvider.get();
  }

}
