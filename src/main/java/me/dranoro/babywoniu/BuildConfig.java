package me.dranoro.babywoniu;

public final class BuildConfig {
	public final static boolean DEBUG = Boolean.parseBoolean("false");
}
