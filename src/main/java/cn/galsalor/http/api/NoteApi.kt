package cn.galsalor.http.api

//笔记接口管理类（NoteRepository 尚未调用其中的接口）
interface NoteApi
