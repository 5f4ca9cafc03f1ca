/*
 * Base coroutine context element that keeps the key given at construction and hands fold, get,
 * minusKey and plus to DefaultImpls with itself as the receiver, so subclasses only supply a key.
 */
package app.context;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

/**
 * 抽象上下文元素基类
 * <p>
 * 实现参数化元素的基本功能，
 * 包括键管理和默认方法。
 */
public abstract class AbstractContextElement implements CoroutineContext.Element {

    /**
     * Set once in the constructor and returned as-is by getKey; the class keeps no other state.
     */
    private final CoroutineContext.Key<?> key;

    /**
     * 构造函数
     * @param key 参数化键
     */
    public AbstractContextElement(CoroutineContext.Key<?> key) {
        // Rejects a null key up front, so getKey never returns null.
        Intrinsics.checkNotNullParameter(key, "key");
        this.key = key;
    }

    @Override
    public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        return DefaultImpls.fold(this, initial, operation);
    }

    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        return DefaultImpls.get(this, key);
    }

    @Override
    public CoroutineContext.Key<?> getKey() {
        return this.key;
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        return DefaultImpls.minusKey(this, key);
    }

    public CoroutineContext plus(CoroutineContext other) {
        return DefaultImpls.plus(this, other);
    }
}
