// Stand-in for the maker's framework class CtripConfig: the app version.
package ctrip.business.config;

public class CtripConfig {
    public static String VERSION = "614.000";
}
