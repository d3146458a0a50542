// Stand-in for the maker's hot-patch dispatcher ASMUtils: no patch is installed, so every method runs its own body.
package com.miderel.patchdispatcher;

public class ASMUtils {
    public interface PatchInterface {
        Object accessFunc(int index, Object[] args, Object target);
    }

    public static PatchInterface getInterface(String key, int index) {
        return null;
    }
}
