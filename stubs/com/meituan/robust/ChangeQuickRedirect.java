/*
 * Stand-in for the Meituan Robust hot-fix runtime, which is not served: no patch is ever loaded,
 * so PatchProxy.isSupport answers false and every method runs its own body.
 */
package com.meituan.robust;

/**
 * The type of the static field a loaded patch would fill. It stays null here.
 */
public interface ChangeQuickRedirect {
}
