package oaid.mdid;

import android.content.Context;

/**
 * OAID 获取提供者接口。
 */
public interface OaidProvider {

    /**
     * 执行异步获取 OAID 。
     *
     * @param context 当前安卓上下文
     * @param callback OAID 获取结果回调接口
     */
    void getOaid(Context context, OaidCallback callback);

    /**
     * 查询 OAID 是否可用。
     *
     * @return 是否已初始化
     */
    boolean isSupported();

}
