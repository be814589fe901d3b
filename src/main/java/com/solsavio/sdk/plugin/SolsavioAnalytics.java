package com.solsavio.sdk.plugin;

import com.solsavio.sdk.common.GrPluginFactory;
import com.solsavio.sdk.pluginInterface.GRAnalytics;

/**
 * Forwards analytics events to the plugin from GrPluginFactory. Until init() yields a plugin,
 * every event is dropped without any error and isSupport returns false.
 */
public class SolsavioAnalytics {
	private GRAnalytics analyticsPlugin;
	private static SolsavioAnalytics instance;

	private SolsavioAnalytics() {
	}

	/**
	 * 单例模式
	 * 
	 * @return
	 */
	public static SolsavioAnalytics getInstance() {
		if (instance == null) {
			instance = new SolsavioAnalytics();
		}
		return instance;
	}

	/**
	 * 初始化，必须在其它方法前被调用
	 */
	public void init() {
		// The factory may return null here. The null check at the top of each method below relies
		// on that.
		analyticsPlugin = (GRAnalytics) GrPluginFactory.getInstance().initPlugin(5);
	}

	/**
	 * 事件是否可达
	 * 
	 * @param methodName
	 * @return true/false，true=可达
	 */
	public boolean isSupport(String methodName) {
		// Callers can gate optional events on this. It is false both when the plugin lacks the
		// method and when there is no plugin.
		if (analyticsPlugin == null)
			return false;
		return analyticsPlugin.isSupportMethod(methodName);
	}

	/**
	 * 开始关卡
	 * 
	 * @param levelId 关卡ID
	 */
	public void startLevel(String levelId) {
		if (analyticsPlugin == null)
			return;
		analyticsPlugin.startLevel(levelId);
	}

	/**
	 * 关卡失败
	 * 
	 * @param levelId 关卡ID
	 */
	public void failLevel(String levelId) {
		if (analyticsPlugin == null)
			return;
		analyticsPlugin.failLevel(levelId);
	}

	/**
	 * 关卡完成
	 * 
	 * @param levelId 关卡ID
	 */
	public void finishLevel(String levelId) {
		if (analyticsPlugin == null)
			return;
		analyticsPlugin.finishLevel(levelId);
	}

	/**
	 * 购买道具
	 * 
	 * @param item 道具名称
	 * @param itemNumber 购买数量
	 * @param priceInVirtualCurrency 购买道具花费的虚拟币
	 */
	public void buy(String item, int itemNumber, double priceInVirtualCurrency) {
		if (analyticsPlugin == null)
			return;
		analyticsPlugin.buy(item, itemNumber, priceInVirtualCurrency);
	}

	/**
	 * 使用虚拟道具
	 * 
	 * @param item 虚拟道具名称
	 * @param itemNumber 使用数量
	 * @param priceInVirtualCurrency 道具购买时消耗的虚拟币,消耗虚拟币金额
	 */
	public void use(String item, int itemNumber, double priceInVirtualCurrency) {
		if (analyticsPlugin == null)
			return;
		analyticsPlugin.use(item, itemNumber, priceInVirtualCurrency);
	}

	/**
	 * 开始任务
	 * 
	 * @param taskId 事件名称
	 */
	public void startTask(String taskId, String userId) {
		if (analyticsPlugin == null)
			return;
		analyticsPlugin.startTask(taskId, userId);
	}

	/**
	 * 任务失败
	 * 
	 * @param taskId 任务ID
	 */
	public void failTask(String taskId) {
		if (analyticsPlugin == null)
			return;
		analyticsPlugin.failTask(taskId);
	}

	/**
	 * 任务完成
	 * 
	 * @param taskId 任务ID
	 */
	public void finishTask(String taskId) {
		if (analyticsPlugin == null)
			return;
		analyticsPlugin.finishTask(taskId);
	}

	/**
	 * 赠送礼品动作
	 * 
	 * @param item 应用内的道具ID
	 * @param itemNumber 操作的道具的数量
	 * @param category 动作原因编号：1代表运营、2代表赠送、3代表异常、4代表系统
	 */
	public void bonus(String item, int itemNumber, double priceInVirtualCurrency, int category) {
		// Neither itemNumber nor category is range-checked here. priceInVirtualCurrency and
		// category go to the plugin unchanged.
		if (analyticsPlugin == null)
			return;
		analyticsPlugin.bonus(item, itemNumber, priceInVirtualCurrency, category);
	}

	/**
	 * 支付时计算金额
	 * 
	 * @param amount 人民币充值金额，如￥6则传6
	 * @param num 获得虚拟币数量
	 */
	public void pay(double amount, int num) {
		// amount is in yuan as a double. For example, a ¥6 top-up granting 60 coins is pay(6, 60).
		if (analyticsPlugin == null)
			return;
		analyticsPlugin.pay(amount, num);
	}

	/**
	 * 用户登录
	 * 
	 * @param userId 用户ID
	 */
	public void login(String userId) {
		if (analyticsPlugin == null)
			return;
		analyticsPlugin.login(userId);
	}

	/**
	 * 用户退出登录
	 * 
	 */
	public void logout() {
		if (analyticsPlugin == null)
			return;
		analyticsPlugin.logout();
	}

	/**
	 * 角色升级
	 * 
	 * @param level 等级数值
	 */
	public void levelup(int level) {
		if (analyticsPlugin == null)
			return;
		analyticsPlugin.levelup(level);
	}
}
