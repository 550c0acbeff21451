package com.zenterix.kidsmusic.ui.more;

import a.a_2;

/**
 * Assigns the db field of a CollectionFragment from dbProvider each time injectMembers runs.
 */
public final class CollectionFragment_MembersInjector implements a_2<CollectionFragment> {
    private final javax.a.a_2<com.b.b.a_2> dbProvider;

    public CollectionFragment_MembersInjector(javax.a.a_2<com.b.b.a_2> dbProvider) {
        assert dbProvider != null;
        this.dbProvider = dbProvider;
    }

    public static a_2<CollectionFragment> create(
            javax.a.a_2<com.b.b.a_2> dbProvider) {
        return new CollectionFragment_MembersInjector(dbProvider);
    }

    /**
     * A null instance throws NullPointerException rather than being skipped.
     */
    @Override
    public void injectMembers(CollectionFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.db = dbProvider.get();
    }

    /**
     * Static form that assigns db directly and does no check on instance.
     */
    public static void injectDb(CollectionFragment instance,
                                javax.a.a_2<com.b.b.a_2>  dbProvider) {
        instance.db = dbProvider.get();
    }
}
