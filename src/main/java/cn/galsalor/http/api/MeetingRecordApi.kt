package cn.galsalor.http.api

//会议记录接口管理类（MeetingRepository 尚未调用其中的接口）
interface MeetingRecordApi
