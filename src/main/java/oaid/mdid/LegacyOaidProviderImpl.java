package oaid.mdid;

import android.content.Context;

/**
 * LegacyOaidProvider 的具体实现。
 */
public final class LegacyOaidProviderImpl extends LegacyOaidProvider {

    /**
     * @param context   安卓应用上下文
     */
    public LegacyOaidProviderImpl(Context context) {
        // Only forwards the context; this class adds no behavior of its own.
        super(context);
    }

}
