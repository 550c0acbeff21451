/*
 * Assigns a BriteDatabase taken from a Provider to ListItemActivity's package-private db field,
 * either through injectMembers or through the static injectDb.
 */
package com.zenterix.kidsmusic.ui.list;

import com.squareup.sqlbrite2.BriteDatabase;
import javax.inject.Provider;
import dagger.MembersInjector;

public final class ListItemActivity_MembersInjector implements MembersInjector<ListItemActivity> {
    private final Provider<BriteDatabase> dbProvider;

    public ListItemActivity_MembersInjector(Provider<BriteDatabase> dbProvider) {
        // The assert only runs when JVM assertions are enabled. With them off, a null provider is
        // stored as is.
        assert dbProvider != null;
        this.dbProvider = dbProvider;
    }

    public static MembersInjector<ListItemActivity> create(
            Provider<BriteDatabase> dbProvider) {
        return new ListItemActivity_MembersInjector(dbProvider);
    }

    @Override
    public void injectMembers(ListItemActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Calls get on the provider for each injection. Whether that returns a shared instance
        // depends on how the provider is bound.
        instance.db = dbProvider.get();
    }

    public static void injectDb(ListItemActivity instance,
                                Provider<BriteDatabase>  dbProvider) {
        // The static path skips the null check, so a null instance fails on the field write.
        instance.db = dbProvider.get();
    }
}
