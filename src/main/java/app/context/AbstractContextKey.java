package app.context;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

/**
 * 抽象上下文键基类
 * <p>
 * 实现参数化键的基本功能，
 * 支持子键判断和类型安全转换。
 *
 * @param <B> 基础元素类型
 * @param <E> 扩展元素类型
 */
public abstract class AbstractContextKey<B extends CoroutineContext.Element, E extends B> implements CoroutineContext.Key<E> {

    private final Function1<CoroutineContext.Element, E> safeCast;

    private final CoroutineContext.Key<?> topmostKey;

    /**
     * 构造函数
     * @param baseKey 基础键
     * @param safeCast 安全转换函数
     */
    public AbstractContextKey(CoroutineContext.Key<B> baseKey, Function1<? super CoroutineContext.Element, ? extends E> safeCast) {
        Intrinsics.checkNotNullParameter(baseKey, "baseKey");
        Intrinsics.checkNotNullParameter(safeCast, "safeCast");
        this.safeCast = (Function1) safeCast;
        // A key built on another AbstractContextKey takes that key's root, e.g. C on B on A gives
        // C.topmostKey == A, so the root is never itself an AbstractContextKey.
        this.topmostKey = (baseKey instanceof AbstractContextKey) ? ((AbstractContextKey<?, ?>) baseKey).topmostKey : baseKey;
    }

    /**
     * 判断是否为子键
     * @param key 参数化键
     * @return 是否为子键
     */
    public final boolean isSubKey(CoroutineContext.Key<?> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // True only for this key itself or its root base key; a sibling key derived from the same
        // root is not a match.
        return key == this || this.topmostKey == key;
    }

    /**
     * 尝试类型安全转换
     * @param element 元素
     * @return 转换后的元素
     */
    public final E tryCast(CoroutineContext.Element element) {
        Intrinsics.checkNotNullParameter(element, "element");
        // safeCast decides the match; its result, including null, is returned through an unchecked
        // cast to E.
        return this.safeCast.invoke(element);
    }
}
