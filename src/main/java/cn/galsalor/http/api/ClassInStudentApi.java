package cn.galsalor.http.api;

import cn.galsalor.entity.AddClassStudentResult;
import cn.galsalor.entity.AddCourseStudentResult;
import cn.galsalor.entity.DelClassStudentResult;
import cn.galsalor.entity.DelCourseAuditResult;
import cn.galsalor.entity.DelCourseStudentResult;
import cn.galsalor.http.ApiResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * ClassIn 学生相关接口
 * 
 * 提供 ClassIn 平台的学生管理功能，支持班级学生管理和课程学生管理
 * 
 * API 列表：
 * - addClassStudent：添加班级学生
 * - delClassStudent：删除班级学生
 * - addCourseStudent：添加课程学生
 * - delCourseStudent：删除课程学生
 * - delCourseAudit：删除课程审核中的学生
 * 
 * 基础地址：api/classin.api.php
 */
public interface ClassInStudentApi {

    // ==================== 班级学生管理 ====================

    /**
     * 添加班级学生
     * 
     * 将学生添加到指定 ClassIn 班级
     * 
     * @param SID ClassIn SID
     * @param clientCourseId 课程 ID
     * @param clientClassId 班级 ID
     * @param studentJson 班级学生 JSON 字符串
     */
    @FormUrlEncoded
    @POST("api/classin.api.php?action=addClassStudent")
    Call<ApiResponse<List<AddClassStudentResult>>> addClassStudent(
            @Field("SID") long SID,
            @Field("clientCourseId") long clientCourseId,
            @Field("clientClassId") long clientClassId,
            @Field("studentJson") String studentJson
    );

    /**
     * 删除班级学生
     * 
     * 删除指定 ClassIn 班级的学生
     * 
     * @param SID ClassIn SID
     * @param clientCourseId 课程 ID
     * @param clientClassId 班级 ID
     * @param studentJson 班级学生 JSON 字符串
     */
    @FormUrlEncoded
    @POST("api/classin.api.php?action=delClassStudent")
    Call<ApiResponse<List<DelClassStudentResult>>> delClassStudent(
            @Field("SID") long SID,
            @Field("clientCourseId") long clientCourseId,
            @Field("clientClassId") long clientClassId,
            @Field("studentJson") String studentJson
    );

    // ==================== 课程学生管理 ====================

    /**
     * 添加课程学生
     * 
     * 将学生添加到 ClassIn 课程
     * 
     * @param SID ClassIn SID
     * @param clientCourseId 课程 ID
     * @param studentJson 学生 JSON 字符串
     */
    @FormUrlEncoded
    @POST("api/classin.api.php?action=addCourseStudent")
    Call<ApiResponse<List<AddCourseStudentResult>>> addCourseStudent(
            @Field("SID") long SID,
            @Field("clientCourseId") long clientCourseId,
            @Field("studentJson") String studentJson
    );

    /**
     * 删除课程学生
     * 
     * 删除 ClassIn 课程的学生
     * 
     * @param SID ClassIn SID
     * @param clientCourseId 课程 ID
     * @param studentJson 学生 JSON 字符串
     */
    @FormUrlEncoded
    @POST("api/classin.api.php?action=delCourseStudent")
    Call<ApiResponse<List<DelCourseStudentResult>>> delCourseStudent(
            @Field("SID") long SID,
            @Field("clientCourseId") long clientCourseId,
            @Field("studentJson") String studentJson
    );

    /**
     * 删除课程审核中的学生
     * 
     * @param SID ClassIn SID
     * @param clientCourseId 课程 ID
     * @param studentJson 学生 JSON 字符串
     */
    @FormUrlEncoded
    @POST("api/classin.api.php?action=delCourseAudit")
    Call<ApiResponse<List<DelCourseAuditResult>>> delCourseAudit(
            @Field("SID") long SID,
            @Field("clientCourseId") long clientCourseId,
            @Field("studentJson") String studentJson
    );
}
