package com.tellalia.pinying.merge;

/**
 * Callback target registered through SpellMergeHandle.genDefaultISpellUnity.
 */
public interface ISpellUnity {

    /**
     * unity方法回调
     * @param methodName 方法名
     * @param args 参数列表
     */
    void call(String methodName, String... args);

}
