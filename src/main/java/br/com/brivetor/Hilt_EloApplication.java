/*
 * Builds the app-wide Hilt component only when it is first needed, and injects EloApplication at
 * the start of onCreate. The component manager keeps a supplier, so the component is built on the
 * first call to generatedComponent. onCreate calls hiltInternalInject before the superclass runs.
 * The injected flag turns any later call into a no-op.
 */
package br.com.brivetor;

import android.app.Application;
import androidx.annotation.CallSuper;
import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of {@link EloApplication}: builds the singleton component and injects the application.
 */
public abstract class Hilt_EloApplication extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  /**
   * The manager calls this supplier to build the component; passing this application lets any
   * binding that needs the application context receive it.
   */
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerEloApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_EloApplication.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    if (!injected) {
      injected = true;
      // This is a known unsafe cast, but is safe in the only correct use case:
      // EloApplication extends Hilt_EloApplication
      ((EloApplication_GeneratedInjector) generatedComponent()).injectEloApplication(UnsafeCasts.<EloApplication>unsafeCast(this));
    }
  }
}
