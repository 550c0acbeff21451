/*
 * Glide's entry-point module. It forwards option setup, component registration and the
 * manifest-parsing choice to one KidsGlideModule created in the constructor. It excludes no module
 * classes, and it makes Glide build GlideRequests as its request managers, which lets
 * GlideApp.with cast the result of Glide.with.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.zenterix.kidsmusic.GlideRequests;
import com.zenterix.kidsmusic.KidsGlideModule;

import java.util.Collections;
import java.util.Set;

final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final KidsGlideModule appGlideModule;

    GeneratedAppGlideModuleImpl() {
        appGlideModule = new KidsGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // A constructor reference that matches the factory's build method; any other manager type
        // would make the cast in GlideApp.with throw ClassCastException.
        return GlideRequests::new;
    }
}
