package br.com.brivetor;

/**
 * Marker class for the application's component tree.
 */
public final class EloApplication_ComponentTreeDeps {}
