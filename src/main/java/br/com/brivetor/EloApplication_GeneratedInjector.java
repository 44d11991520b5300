package br.com.brivetor;

/**
 * Members injector for {@link EloApplication}.
 */
public interface EloApplication_GeneratedInjector {
  /**
   * Fills the injected members of the given application instance.
   */
  void injectEloApplication(EloApplication eloApplication);
}
