package app.context;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

/**
 * 空上下文类
 * <p>
 * 不包含任何参数化的空上下文实现，
 * 用作上下文链的终结节点（单例）。
 */
public final class EmptyContext implements ParamContext, Serializable {

    /**
     * The single shared instance; the private constructor blocks others.
     */
    public static final EmptyContext INSTANCE = new EmptyContext();

    private EmptyContext() {
    }

    @Override
    public <E extends ParamContext.Element> E get(ParamContext.Key<E> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // The empty end of a chain: get always returns null, fold returns initial unchanged, and
        // minusKey returns this.
        return null;
    }

    @Override
    public <R> R fold(R initial, Function2<? super R, ? super ParamContext.Element, ? extends R> operation) {
        Intrinsics.checkNotNullParameter(operation, "operation");
        return initial;
    }

    @Override
    public ParamContext minusKey(ParamContext.Key<?> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this;
    }

    /**
     * A fixed hash of 0 fits the single shared instance, which compares by identity.
     */
    public int hashCode() {
        return 0;
    }

    public String toString() {
        return "EmptyCoroutineContext";
    }
}
