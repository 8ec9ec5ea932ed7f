package k.a;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineStart;

public final class c {

    /**
     * 构建协程
     *
     * @param scope   {@link w}
     * @param context {@link CoroutineContext}
     * @param start   {@link CoroutineStart}
     * @param block   　执行逻辑
     * @return {@link t0}
     * @see d
     */
    public static final t0 a(w scope, CoroutineContext context, CoroutineStart start,
            Function2<? super w, ? super Continuation<? super Unit>, ? extends Object> block) {
        // Forwards all four arguments unchanged to d.a and returns its result.
        return d.a(scope, context, start, block);
    }

    /**
     * 带默认参数掩码的版本
     */
    public static t0 b(w scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object marker) {
        // mask and marker are passed to d.b untouched.
        return d.b(scope, context, start, block, mask, marker);
    }
}
