package com.zenterix.kidsmusic.ui.main;

import a.a_2;

/**
 * Assigns the db field of a MainActivity from dbProvider each time injectMembers runs.
 */
public final class MainActivity_MembersInjector implements a_2<MainActivity> {
    private final javax.a.a_2<com.b.b.a_2> dbProvider;

    public MainActivity_MembersInjector(javax.a.a_2<com.b.b.a_2> dbProvider) {
        assert dbProvider != null;
        this.dbProvider = dbProvider;
    }

    public static a_2<MainActivity> create(
            javax.a.a_2<com.b.b.a_2> dbProvider) {
        return new MainActivity_MembersInjector(dbProvider);
    }

    /**
     * A null instance throws NullPointerException rather than being skipped.
     */
    @Override
    public void injectMembers(MainActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.db = dbProvider.get();
    }

    /**
     * Static form that assigns db directly and does no check on instance.
     */
    public static void injectDb(MainActivity instance,
                                javax.a.a_2<com.b.b.a_2>  dbProvider) {
        instance.db = dbProvider.get();
    }
}
