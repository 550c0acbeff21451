/*
 * Assigns a BriteDatabase taken from a Provider to MainActivity's db field, either through
 * injectMembers or through the static injectDb.
 */
package com.zenterix.kidsmusic.ui.main;

import com.squareup.sqlbrite2.BriteDatabase;
import javax.inject.Provider;
import dagger.MembersInjector;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
    private final Provider<BriteDatabase> dbProvider;

    public MainActivity_MembersInjector(Provider<BriteDatabase> dbProvider) {
        // Only checked when JVM assertions are enabled. Otherwise a null provider is kept.
        assert dbProvider != null;
        this.dbProvider = dbProvider;
    }

    public static MembersInjector<MainActivity> create(
            Provider<BriteDatabase> dbProvider) {
        return new MainActivity_MembersInjector(dbProvider);
    }

    @Override
    public void injectMembers(MainActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Fetches from the provider on each injection. Sharing depends on the provider's binding.
        instance.db = dbProvider.get();
    }

    public static void injectDb(MainActivity instance,
                                Provider<BriteDatabase>  dbProvider) {
        // There is no null check here, unlike injectMembers.
        instance.db = dbProvider.get();
    }
}
