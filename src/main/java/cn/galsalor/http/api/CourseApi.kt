package cn.galsalor.http.api

//课程接口管理类（CourseRepository 尚未调用其中的接口）
interface CourseApi
