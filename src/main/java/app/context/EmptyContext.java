/*
 * Stateless, terminal coroutine context shared through INSTANCE: it holds no elements, so lookups
 * find nothing, folds return the seed, removals change nothing and adding another context yields
 * that context unchanged.
 */
package app.context;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

/**
 * 空上下文类
 * <p>
 * 不包含任何参数化的空上下文实现，
 * 用作上下文链的终结节点（单例）。
 */
public final class EmptyContext implements CoroutineContext, Serializable {

    public static final EmptyContext INSTANCE = new EmptyContext();

    /**
     * Private so INSTANCE is the only instance the code creates.
     */
    private EmptyContext() {
    }

    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return null;
    }

    @Override
    public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        Intrinsics.checkNotNullParameter(operation, "operation");
        // The operation is never invoked; folding an empty context is just the initial value.
        return initial;
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this;
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Empty acts as the identity for plus: INSTANCE.plus(c) returns c itself.
        return context;
    }

    public int hashCode() {
        return 0;
    }

    public String toString() {
        return "EmptyCoroutineContext";
    }
}
