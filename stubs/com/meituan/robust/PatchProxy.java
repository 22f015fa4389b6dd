/*
 * Stand-in for the Meituan Robust hot-fix runtime, which is not served: no patch is ever loaded,
 * so PatchProxy.isSupport answers false and every method runs its own body.
 */
package com.meituan.robust;

public final class PatchProxy {

    private PatchProxy() {
    }

    public static boolean isSupport(Object[] args, Object target, ChangeQuickRedirect redirect,
                                    boolean isStatic, int methodNumber, Class[] paramTypes,
                                    Class returnType) {
        return false;
    }

    /**
     * Only reached when isSupport answers true, which it never does.
     */
    public static Object accessDispatch(Object[] args, Object target, ChangeQuickRedirect redirect,
                                        boolean isStatic, int methodNumber, Class[] paramTypes,
                                        Class returnType) {
        throw new IllegalStateException("no patch is loaded for method " + methodNumber);
    }
}
