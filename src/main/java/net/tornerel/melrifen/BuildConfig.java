package net.tornerel.melrifen;

public final class BuildConfig {
	public final static boolean DEBUG = false;
	
}
