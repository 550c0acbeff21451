/*
 * Assigns a BriteDatabase taken from a Provider to CollectionFragment's package-private db field,
 * either through injectMembers or through the static injectDb.
 */
package com.zenterix.kidsmusic.ui.more;

import com.squareup.sqlbrite2.BriteDatabase;
import javax.inject.Provider;
import dagger.MembersInjector;

public final class CollectionFragment_MembersInjector implements MembersInjector<CollectionFragment> {
    private final Provider<BriteDatabase> dbProvider;

    public CollectionFragment_MembersInjector(Provider<BriteDatabase> dbProvider) {
        // Checked only when JVM assertions are enabled. Otherwise a null provider is stored.
        assert dbProvider != null;
        this.dbProvider = dbProvider;
    }

    public static MembersInjector<CollectionFragment> create(
            Provider<BriteDatabase> dbProvider) {
        return new CollectionFragment_MembersInjector(dbProvider);
    }

    @Override
    public void injectMembers(CollectionFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Calls get for each injection. Whether the instance is shared depends on the provider's
        // binding.
        instance.db = dbProvider.get();
    }

    public static void injectDb(CollectionFragment instance,
                                Provider<BriteDatabase>  dbProvider) {
        // The static path has no null check, so a null instance fails on the field write.
        instance.db = dbProvider.get();
    }
}
