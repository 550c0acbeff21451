/*
 * Fills the database field of a HomeFragment from a Dagger provider. injectMembers and the static
 * injectDb both call the provider once per injection, so each call may hand out whatever instance
 * the provider chooses to supply.
 */
package com.zenterix.kidsmusic.ui.home;

import com.squareup.sqlbrite2.BriteDatabase;
import javax.inject.Provider;
import dagger.MembersInjector;

public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
    private final Provider<BriteDatabase> dbProvider;

    public HomeFragment_MembersInjector(Provider<BriteDatabase> dbProvider) {
        // The null check only runs when Java assertions are enabled.
        assert dbProvider != null;
        this.dbProvider = dbProvider;
    }

    @Override
    public void injectMembers(HomeFragment instance) {
        // A null fragment fails with an explicit message instead of a bare field access error.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.db = dbProvider.get();
    }

    public static MembersInjector<HomeFragment> create(Provider<BriteDatabase> dbProvider) {
        return new HomeFragment_MembersInjector(dbProvider);
    }

    /**
     * Injects the value for {@link HomeFragment#db}.
     */
    public static void injectDb(HomeFragment instance, Provider<BriteDatabase> dbProvider) {
        instance.db = dbProvider.get();
    }
}
