package config;

/**
 * The in-app products the billing manager asks Play about.
 */
public final class AppConfig {

    public static final String[] productIds = {"unlocking_packs_v2", "remove_ad_v2", "donate_low_v2", "donate_big_v2"};
}
