/*
 * Declares the entry point Dagger uses to fill MainActivity's injected members.
 */
package br.com.brivetor.presentation;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
