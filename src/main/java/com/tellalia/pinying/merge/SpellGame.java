/*
 * Lifecycle contract with onResume and onPause, plus a constant openUse flag.
 */
package com.tellalia.pinying.merge;

public interface SpellGame {

    boolean openUse = true;

    void onResume();

    void onPause();
}
