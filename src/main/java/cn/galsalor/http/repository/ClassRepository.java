/*
 * Repository for class data built on BaseRepository, with no members of its own.
 */
package cn.galsalor.http.repository;

import cn.galsalor.http.api.ClassApi2;

/**
 * 班级相关数据仓库
 */
public final class ClassRepository extends BaseRepository {
    public ClassRepository(ClassApi2 classApi) {}
}
