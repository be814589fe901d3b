/*
 * Analytics plugin contract for level, task and item events, payments, login, logout and
 * level-ups. isSupportMethod lets a caller ask by method name whether a method is implemented.
 */
package com.solsavio.sdk.pluginInterface;

/**
 * 统计插件
 */
public interface GRAnalytics {

    boolean isSupportMethod(String methodName);

    void startLevel(String levelId);

    void failLevel(String levelId);

    void finishLevel(String levelId);

    void buy(String item, int itemNumber, double priceInVirtualCurrency);

    void use(String item, int itemNumber, double priceInVirtualCurrency);

    void startTask(String taskId, String userId);

    void failTask(String taskId);

    void finishTask(String taskId);

    void bonus(String item, int itemNumber, double priceInVirtualCurrency, int category);

    void pay(double amount, int num);

    void login(String userId);

    void logout();

    void levelup(int level);
}
