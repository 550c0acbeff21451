package com.zenterix.kidsmusic.ui.home;

import a.a_2;

public final class HomeFragment_MembersInjector implements a_2<HomeFragment> {
    private final javax.a.a_2<com.b.b.a_2> dbProvider;

    public HomeFragment_MembersInjector(javax.a.a_2<com.b.b.a_2> dbProvider) {
        assert dbProvider != null;
        this.dbProvider = dbProvider;
    }

    @Override
    public void injectMembers(HomeFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.db = dbProvider.get();
    }

    public static a_2<HomeFragment> create(javax.a.a_2<com.b.b.a_2> dbProvider) {
        return new HomeFragment_MembersInjector(dbProvider);
    }

    /**
     * Injects the value for {@link HomeFragment#db}.
     */
    public static void injectDb(HomeFragment instance, javax.a.a_2<com.b.b.a_2> dbProvider) {
        instance.db = dbProvider.get();
    }
}
