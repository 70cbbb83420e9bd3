/*
 * Glide module that forwards option setup, the manifest-parsing setting and component registration
 * to one AppGlidModule instance. It reports no excluded modules and supplies a
 * RequestManagerFactoryImpl.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.ralmevel.speed.leapproxy.utils.AppGlidModule;

import java.util.Collections;
import java.util.Set;

public final class AppGlideModuleAdapter extends GeneratedAppGlideModule {
    public final AppGlidModule appGlideModule = new AppGlidModule();

    @Override
    @NonNull
    public Set<Class<?>> getExcludedModuleClasses() {
        // The empty set means no other Glide modules are excluded.
        return Collections.emptySet();
    }

    @Override
    @NonNull
    public RequestManagerFactoryImpl getRequestManagerFactory() {
        // Each call returns a new factory instance.
        return new RequestManagerFactoryImpl();
    }

    public AppGlideModuleAdapter() {
        Log.isLoggable("Glide", Log.DEBUG);
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // The module's own answer decides whether Glide also reads modules declared in the
        // manifest.
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }
}
