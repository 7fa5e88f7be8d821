/*
 * Supplies the SDK's client id, client secret and start-on-update flag by reading them by name
 * from the host app's string and bool resources. The constructor wraps a ConfigLoader in a Kotlin
 * lazy, so the resource reads run on the first getConfig call and that same config object is
 * returned on every later call. ConfigLoader passes the repository and the context to
 * ResourceSdkConfig, whose constructor calls back into getStringResource and getBoolResource.
 */
package com.zalrobex.utils.init.repository.config;

import android.content.Context;

import com.zalrobex.utils.init.domain.config.SdkConfig;
import com.zalrobex.utils.init.domain.config.SdkConfigRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;

final class BuildSdkConfigRepository implements SdkConfigRepository {
    /**
     * Computed once, on the first getValue, and then reused, so resource values are read only at
     * that moment and not again.
     */
    private final Lazy lazyConfig;

    static final class ConfigLoader extends Lambda<SdkConfig> implements Function0<SdkConfig> {

        final BuildSdkConfigRepository repository;

        final Context context;

        // Values come from the host app's resources; any that cannot be read fall back to the defaults.
        public static final class ResourceSdkConfig implements SdkConfig {

            private final boolean autoInitEnabled;

            private final String clientId;

            private final String clientSecret;

            /**
             * Each value is read in its own try block, so one failed lookup falls back to that
             * key's default without affecting the other two. For example, a key with no matching
             * resource resolves to id 0, the getter throws, and only that field takes the default.
             */
            ResourceSdkConfig(ConfigLoader loader) {
                String id;
                try {
                    id = loader.repository.getStringResource(loader.context, KEY_WEPLAN_SDK_CLIENT_ID);
                } catch (Exception e) {
                    id = SdkConfig.Default.INSTANCE.getClientId();
                }
                this.clientId = id;
                String secret;
                try {
                    secret = loader.repository.getStringResource(loader.context, KEY_WEPLAN_SDK_CLIENT_SECRET);
                } catch (Exception e) {
                    secret = SdkConfig.Default.INSTANCE.getClientSecret();
                }
                this.clientSecret = secret;
                boolean startOnUpdate;
                try {
                    startOnUpdate = loader.repository.getBoolResource(loader.context, KEY_WEPLAN_SDK_START_ON_APP_UPDATE);
                } catch (Exception e) {
                    startOnUpdate = SdkConfig.Default.INSTANCE.startOnUpdate();
                }
                this.autoInitEnabled = startOnUpdate;
            }

            @Override // com.zalrobex.utils.init.domain.config.SdkConfig
            public boolean areCredentialsValid() {
                // Delegates to the shared default check on the config interface, passing this
                // object.
                return SdkConfig.DefaultImpls.areCredentialsValid(this);
            }

            @Override // com.zalrobex.utils.init.domain.config.SdkConfig
            public String getClientId() {
                return this.clientId;
            }

            @Override // com.zalrobex.utils.init.domain.config.SdkConfig
            public String getClientSecret() {
                return this.clientSecret;
            }

            @Override // com.zalrobex.utils.init.domain.config.SdkConfig
            public boolean startOnUpdate() {
                return this.autoInitEnabled;
            }
        }

        ConfigLoader(BuildSdkConfigRepository buildSdkConfigRepository, Context context) {
            // The 0 given to Lambda is its arity, matching the no-argument invoke of Function0.
            super(0);
            this.repository = buildSdkConfigRepository;
            this.context = context;
        }

        @Override // kotlin.jvm.functions.Function0
        public final SdkConfig invoke() {
            return new ResourceSdkConfig(this);
        }
    }

    public BuildSdkConfigRepository(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.lazyConfig = kotlin.LazyKt.lazy(new ConfigLoader(this, context));
    }

    /**
     * Looks up the id under type bool in the app's own package, then reads it. An unknown name
     * gives id 0, so the read throws, and ResourceSdkConfig catches that.
     */
    final boolean getBoolResource(Context context, String str) {
        return context.getResources().getBoolean(context.getResources().getIdentifier(str, "bool", context.getPackageName()));
    }

    private final SdkConfig getLazyConfig() {
        return (SdkConfig) this.lazyConfig.getValue();
    }

    /**
     * Same lookup under type string. The null check makes sure a non-null String is what reaches
     * ResourceSdkConfig.
     */
    final String getStringResource(Context context, String str) {
        String string = context.getResources().getString(context.getResources().getIdentifier(str, "string", context.getPackageName()));
        Intrinsics.checkNotNullExpressionValue(string, "resources.getString(reso… \"string\", packageName))");
        return string;
    }

    @Override // com.zalrobex.utils.init.domain.config.SdkConfigRepository
    public SdkConfig getConfig() {
        return getLazyConfig();
    }
}
