package com.zenterix.kidsmusic.ui.list;

import a.a_2;

/**
 * Assigns the db field of a ListItemActivity from dbProvider each time injectMembers runs.
 */
public final class ListItemActivity_MembersInjector implements a_2<ListItemActivity> {
    private final javax.a.a_2<com.b.b.a_2> dbProvider;

    public ListItemActivity_MembersInjector(javax.a.a_2<com.b.b.a_2> dbProvider) {
        assert dbProvider != null;
        this.dbProvider = dbProvider;
    }

    public static a_2<ListItemActivity> create(
            javax.a.a_2<com.b.b.a_2> dbProvider) {
        return new ListItemActivity_MembersInjector(dbProvider);
    }

    /**
     * A null instance throws NullPointerException rather than being skipped.
     */
    @Override
    public void injectMembers(ListItemActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.db = dbProvider.get();
    }

    /**
     * Static form that assigns db directly and does no check on instance.
     */
    public static void injectDb(ListItemActivity instance,
                                javax.a.a_2<com.b.b.a_2>  dbProvider) {
        instance.db = dbProvider.get();
    }
}
