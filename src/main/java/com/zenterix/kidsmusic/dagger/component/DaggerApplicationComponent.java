/*
 * Builds the application-wide dependency graph and the activity and fragment injectors that hang
 * off it. A Builder collects the modules, and the constructor wires four providers that each
 * create their object once. The plus() method creates an inner activity component, which in turn
 * creates inner fragment components. Both inner levels hand their injectors the root's single
 * BriteDatabase provider, so every activity and fragment injected through one root instance shares
 * that database object. Types that declare nothing to inject are passed to a no-op injector.
 */
package com.zenterix.kidsmusic.dagger.component;

import com.squareup.sqlbrite2.BriteDatabase;
import dagger.internal.Preconditions;
import dagger.internal.DoubleCheck;
import dagger.MembersInjector;
import dagger.internal.MembersInjectors;

import android.app.Application;
import android.database.sqlite.SQLiteOpenHelper;

import com.squareup.sqlbrite2.SqlBrite;
import com.zenterix.kidsmusic.dagger.module.ActivityModule;
import com.zenterix.kidsmusic.dagger.module.ApplicationModule;
import com.zenterix.kidsmusic.dagger.module.ApplicationModule_ProvideApplicationFactory;
import com.zenterix.kidsmusic.dagger.module.DbModule;
import com.zenterix.kidsmusic.dagger.module.DbModule_ProviderBriteDatabaseFactory;
import com.zenterix.kidsmusic.dagger.module.DbModule_ProviderOpenHelperFactory;
import com.zenterix.kidsmusic.dagger.module.DbModule_ProviderSqlBriteFactory;
import com.zenterix.kidsmusic.dagger.module.FragmentModule;
import com.zenterix.kidsmusic.ui.home.HomeFragment;
import com.zenterix.kidsmusic.ui.home.HomeFragment_MembersInjector;
import com.zenterix.kidsmusic.ui.karaoke.KaraokeActivity;
import com.zenterix.kidsmusic.ui.karaoke.KaraokeActivity_MembersInjector;
import com.zenterix.kidsmusic.ui.karaoke.KaraokeFragment;
import com.zenterix.kidsmusic.ui.karaoke.KaraokeFragment_MembersInjector;
import com.zenterix.kidsmusic.ui.list.ListItemActivity;
import com.zenterix.kidsmusic.ui.list.ListItemActivity_MembersInjector;
import com.zenterix.kidsmusic.ui.main.MainActivity;
import com.zenterix.kidsmusic.ui.main.MainActivity_MembersInjector;
import com.zenterix.kidsmusic.ui.more.CollectionFragment;
import com.zenterix.kidsmusic.ui.more.CollectionFragment_MembersInjector;
import com.zenterix.kidsmusic.ui.more.DownloadFragment;
import com.zenterix.kidsmusic.ui.more.DownloadFragment_MembersInjector;
import com.zenterix.kidsmusic.ui.more.MoreFragment;
import com.zenterix.kidsmusic.ui.more.WorksFragment;
import com.zenterix.kidsmusic.ui.more.WorksFragment_MembersInjector;
import com.zenterix.kidsmusic.ui.player.PlayerActivity;
import com.zenterix.kidsmusic.ui.player.PlayerActivity_MembersInjector;
import com.zenterix.kidsmusic.ui.web.WebActivity;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerApplicationComponent implements ApplicationComponent {
  // Each provider field is wrapped in DoubleCheck in initialize, so its value is created on the
  // first get() and then reused for the life of this component.
  private Provider<SqlBrite> providerSqlBriteProvider;

  private Provider<Application> provideApplicationProvider;

  private Provider<SQLiteOpenHelper> providerOpenHelperProvider;

  // This database provider is passed to every activity and fragment injector below.
  private Provider<BriteDatabase> providerBriteDatabaseProvider;

  private DaggerApplicationComponent(Builder builder) {  
    // This is only checked when the JVM runs with assertions enabled, and build() always passes
    // itself, so it is never null here.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  // Order matters here: each provider is assigned before it is passed to another factory, because
  // a field that is not yet assigned would hand that factory null. SqlBrite and Application come
  // first, the open helper needs Application, and the database needs both SqlBrite and the open
  // helper.
  private void initialize(final Builder builder) {
    this.providerSqlBriteProvider = DoubleCheck.provider(DbModule_ProviderSqlBriteFactory.create(builder.dbModule));
    this.provideApplicationProvider = DoubleCheck.provider(ApplicationModule_ProvideApplicationFactory.create(builder.applicationModule));
    this.providerOpenHelperProvider = DoubleCheck.provider(DbModule_ProviderOpenHelperFactory.create(builder.dbModule, provideApplicationProvider));
    this.providerBriteDatabaseProvider = DoubleCheck.provider(DbModule_ProviderBriteDatabaseFactory.create(builder.dbModule, providerSqlBriteProvider, providerOpenHelperProvider));

  }

  @Override
  public ActivityComponent plus(ActivityModule activityModule) {  
    // Each call makes a new activity component, but its database provider is still this root's, so
    // the database instance is shared across activities.
    return new ActivityComponentImpl(activityModule);
  }

  // Collects the modules before build(); instances come only from builder().
  public static final class Builder {
    private DbModule dbModule;

    private ApplicationModule applicationModule;

    private Builder() {  
    }

    public ApplicationComponent build() {  
      // DbModule is optional and defaults to a new instance. ApplicationModule has no default, so
      // build() throws an IllegalStateException naming that class if it was never set.
      if (dbModule == null) {
      this.dbModule = new DbModule();
    }
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerApplicationComponent(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {  
      // A null argument fails here with an exception from checkNotNull, not later in build().
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder dbModule(DbModule dbModule) {  
      this.dbModule = Preconditions.checkNotNull(dbModule);
      return this;
    }
  }

  // This is an inner, non-static class so it can read the root's provider fields, and there is one
  // instance per plus() call.
  private final class ActivityComponentImpl implements ActivityComponent {
    private final ActivityModule activityModule;

    /**
     * The injectors are built once per activity component and reused for every inject call.
     */
    private MembersInjector<MainActivity> mainActivityMembersInjector;

    private MembersInjector<ListItemActivity> listItemActivityMembersInjector;

    private MembersInjector<PlayerActivity> playerActivityMembersInjector;

    private MembersInjector<KaraokeActivity> karaokeActivityMembersInjector;

    private ActivityComponentImpl(ActivityModule activityModule) {  

      // A null module is rejected with an exception before any injector is built.
      this.activityModule = Preconditions.checkNotNull(activityModule);
      initialize(activityModule);
    }

    private void initialize(final ActivityModule activityModule) {
      // All four injectors take the same root database provider, so MainActivity and
      // PlayerActivity injected from one root, for example, get one BriteDatabase.
      this.mainActivityMembersInjector = MainActivity_MembersInjector.create(DaggerApplicationComponent.this.providerBriteDatabaseProvider);
      this.listItemActivityMembersInjector = ListItemActivity_MembersInjector.create(DaggerApplicationComponent.this.providerBriteDatabaseProvider);
      this.playerActivityMembersInjector = PlayerActivity_MembersInjector.create(DaggerApplicationComponent.this.providerBriteDatabaseProvider);
      this.karaokeActivityMembersInjector = KaraokeActivity_MembersInjector.create(DaggerApplicationComponent.this.providerBriteDatabaseProvider);

    }

    @Override
    public void inject(MainActivity mainActivity) {  
      // This must run before the activity reads its injected fields, which stay unset until then.
      mainActivityMembersInjector.injectMembers(mainActivity);
    }

    @Override
    public void inject(ListItemActivity activity) {  
      listItemActivityMembersInjector.injectMembers(activity);
    }

    @Override
    public void inject(PlayerActivity activity) {  
      playerActivityMembersInjector.injectMembers(activity);
    }

    @Override
    public void inject(KaraokeActivity activity) {  
      karaokeActivityMembersInjector.injectMembers(activity);
    }

    @Override
    public void inject(WebActivity activity) {  
      // WebActivity gets a no-op injector, so this call leaves the activity unchanged.
      MembersInjectors.noOp().injectMembers(activity);
    }

    @Override
    public FragmentComponent plus(FragmentModule fragmentModule) {  
      // Nested fragment components reach the root providers through this activity component's
      // enclosing instance.
      return new FragmentComponentImpl(fragmentModule);
    }

    /**
     * Mirrors the activity level: there is one injector per fragment type with injectable members,
     * each built once in initialize and then reused.
     */
    private final class FragmentComponentImpl implements FragmentComponent {
      private final FragmentModule fragmentModule;

      private MembersInjector<HomeFragment> homeFragmentMembersInjector;

      private MembersInjector<KaraokeFragment> karaokeFragmentMembersInjector;

      private MembersInjector<WorksFragment> worksFragmentMembersInjector;

      private MembersInjector<CollectionFragment> collectionFragmentMembersInjector;

      private MembersInjector<DownloadFragment> downloadFragmentMembersInjector;

      private FragmentComponentImpl(FragmentModule fragmentModule) {  

        // Same null check as the activity level: a null module throws before initialize runs.
        this.fragmentModule = Preconditions.checkNotNull(fragmentModule);
        initialize(fragmentModule);
      }

      private void initialize(final FragmentModule fragmentModule) {
        // All five fragment injectors share the root database provider, so fragments and
        // activities under one root receive the same database object.
        this.homeFragmentMembersInjector = HomeFragment_MembersInjector.create(DaggerApplicationComponent.this.providerBriteDatabaseProvider);
        this.karaokeFragmentMembersInjector = KaraokeFragment_MembersInjector.create(DaggerApplicationComponent.this.providerBriteDatabaseProvider);
        this.worksFragmentMembersInjector = WorksFragment_MembersInjector.create(DaggerApplicationComponent.this.providerBriteDatabaseProvider);
        this.collectionFragmentMembersInjector = CollectionFragment_MembersInjector.create(DaggerApplicationComponent.this.providerBriteDatabaseProvider);
        this.downloadFragmentMembersInjector = DownloadFragment_MembersInjector.create(DaggerApplicationComponent.this.providerBriteDatabaseProvider);
      }

      @Override
      public void inject(HomeFragment fragment) {  
        homeFragmentMembersInjector.injectMembers(fragment);
      }

      @Override
      public void inject(KaraokeFragment fragment) {  
        karaokeFragmentMembersInjector.injectMembers(fragment);
      }

      @Override
      public void inject(WorksFragment fragment) {  
        worksFragmentMembersInjector.injectMembers(fragment);
      }

      @Override
      public void inject(MoreFragment fragment) {  
        // MoreFragment has a no-op injector, so nothing is set on it.
        MembersInjectors.noOp().injectMembers(fragment);
      }

      @Override
      public void inject(CollectionFragment fragment) {  
        collectionFragmentMembersInjector.injectMembers(fragment);
      }

      @Override
      public void inject(DownloadFragment fragment) {  
        downloadFragmentMembersInjector.injectMembers(fragment);
      }
    }
  }
}
