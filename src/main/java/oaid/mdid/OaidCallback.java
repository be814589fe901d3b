package oaid.mdid;

/**
 * OAID 获取结果回调接口。
 */
public interface OaidCallback {
}
