package cn.galsalor.http.api

//课节接口管理类（ClassRepository 尚未调用其中的接口）
interface ClassApi2
