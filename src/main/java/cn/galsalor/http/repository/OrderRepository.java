/*
 * A final BaseRepository subclass whose constructor takes the order API.
 */
package cn.galsalor.http.repository;

import cn.galsalor.http.api.OrderApi;

/**
 * 订单相关数据仓库
 */
public final class OrderRepository extends BaseRepository {
    public OrderRepository(OrderApi orderApi) {}
}
