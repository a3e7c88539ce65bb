package cn.galsalor.http.api

//订单接口管理类（OrderRepository 尚未调用其中的接口）
interface OrderApi
