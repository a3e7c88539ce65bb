/*
 * Repository for course data built on BaseRepository, with no members of its own.
 */
package cn.galsalor.http.repository;

import cn.galsalor.http.api.CourseApi;

/**
 * 课程相关数据仓库
 */
public final class CourseRepository extends BaseRepository {
    public CourseRepository(CourseApi courseApi) {}
}
