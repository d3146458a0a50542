// Stand-in for the maker's framework class Env: the app always runs against production here.
package ctrip.android.basebusiness.env;

public class Env {
    public enum NetworkEnvType { FAT, UAT, PRD }

    public static NetworkEnvType getNetworkEnvType() {
        return NetworkEnvType.PRD;
    }

    public static boolean isTestEnv() {
        return false;
    }

    public static boolean isFAT() {
        return false;
    }

    public static boolean isUAT() {
        return false;
    }
}
