/*
 * Stores per-account snapshot timestamps in the key-value store returned by getAccountMmkv for the
 * current login uid. There are two pairs of values, cluster and school, and each pair holds a main
 * timestamp and a separately keyed "cache" timestamp. Every setter and clear is skipped while no
 * uid above 0 is logged in, and every getter then returns 0. Callers go through the single
 * INSTANCE.
 */
package cn.galsalor.storage.preference;

public final class SnapshotPreference extends BasePreference {

    public static final String EO_SNAPSHOT_CLUSTER_TIMESTAMP = "EO_SNAPSHOT_CLUSTER_TIMESTAMP";
    /**
     * The only instance, since the constructor is private.
     */
    public static final SnapshotPreference INSTANCE = new SnapshotPreference();

    private SnapshotPreference(){}

    /**
     * 设置当前快照时间戳缓存
     * @param snapshotTimestamp 快照时间戳
     */
    public final void setClusterTimestampCache(long snapshotTimestamp){
        long uid = AccountPreference.getCurrentLoginUid();
        // A uid of 0 or below counts as not logged in, so the write is dropped instead of landing
        // in some other account's store.
        if (uid > 0){
            // The cache key is separate from EO_SNAPSHOT_CLUSTER_TIMESTAMP, so setting one never
            // changes the other.
            getAccountMmkv(uid).edit().putLong(EO_SNAPSHOT_CLUSTER_TIMESTAMP_CACHE, snapshotTimestamp).apply();
        }
    }

    public static final String EO_SNAPSHOT_CLUSTER_TIMESTAMP_CACHE = "EO_SNAPSHOT_CLUSTER_TIMESTAMP_CACHE";

    public final void setSchoolTimestampCache(long snapshotTimestamp){
        long uid = AccountPreference.getCurrentLoginUid();

        if (uid > 0){
            getAccountMmkv(uid).edit().putLong(EO_SNAPSHOT_SCHOOL_TIMESTAMP_CACHE, snapshotTimestamp).apply();
        }
    }

    public final void clearClusterTimestampCache(){
        long uid = AccountPreference.getCurrentLoginUid();
        if (uid > 0){
            // After removal, getClusterTimestampCache falls back to its default and returns 0.
            getAccountMmkv(uid).edit().remove(EO_SNAPSHOT_CLUSTER_TIMESTAMP_CACHE).apply();
        }
    }

    /**
     * 设置集群快照时间戳
     * @param snapshotTimestamp 快照时间戳
     */
    public final void setClusterTimestamp(long snapshotTimestamp){
        long uid = AccountPreference.getCurrentLoginUid();
        if (uid > 0){
            getAccountMmkv(uid).edit().putLong(EO_SNAPSHOT_CLUSTER_TIMESTAMP, snapshotTimestamp).apply();
        }
    }

    public static final String EO_SNAPSHOT_SCHOOL_TIMESTAMP_CACHE = "EO_SNAPSHOT_SCHOOL_TIMESTAMP_CACHE";

    public final void clearSchoolTimestampCache(){
        long uid = AccountPreference.getCurrentLoginUid();
        if (uid > 0){
            // Removing the key makes getSchoolTimestampCache return 0 again, the same value as a
            // value that was never set.
            getAccountMmkv(uid).edit().remove(EO_SNAPSHOT_SCHOOL_TIMESTAMP_CACHE).apply();
        }
    }

    /**
     * 设置学校多媒体快照时间戳
     * @param snapshotTimestamp 快照时间戳
     */
    public final void setSchoolTimestamp(long snapshotTimestamp){
        long uid = AccountPreference.getCurrentLoginUid();
        if (uid > 0){
            getAccountMmkv(uid).edit().putLong(EO_SNAPSHOT_SCHOOL_TIMESTAMP, snapshotTimestamp).apply();
        }
    }

    /**
     * 获取集群快照时间戳，0L默认表示没有读取到；
     */
    public final long getClusterTimestamp(){
        long uid = AccountPreference.getCurrentLoginUid();
        long clusterTimestamp;
        // A return of 0 can mean no login or nothing stored yet, and callers cannot tell these
        // apart.
        if (uid > 0){
            clusterTimestamp = getAccountMmkv(uid).getLong(EO_SNAPSHOT_CLUSTER_TIMESTAMP, 0);
        }else {
            clusterTimestamp = 0L;
        }
        return clusterTimestamp;
    }

    /**
     * 获取当前快照时间戳缓存
     * @return long 快照时间戳
     */
    public final long getClusterTimestampCache(){
        long uid = AccountPreference.getCurrentLoginUid();
        if (uid > 0){
            // Without a login, or with the key missing, the result is 0L.
            return  getAccountMmkv(uid).getLong(EO_SNAPSHOT_CLUSTER_TIMESTAMP_CACHE, 0L);
        }else return 0;
    }

    /**
     * 获取学校多媒体快照时间戳，0L默认表示没有读取到；
     */
    public final long getSchoolTimestamp(){
        long uid = AccountPreference.getCurrentLoginUid();
        long snapshotTimestamp;
        if (uid > 0){
            snapshotTimestamp = getAccountMmkv(uid).getLong(EO_SNAPSHOT_SCHOOL_TIMESTAMP, 0);
        }else {
            snapshotTimestamp = 0L;
        }
        return snapshotTimestamp;
    }

    /**
     * 获取当前学校快照时间戳缓存
     * @return long 快照时间戳
     */
    public final long getSchoolTimestampCache(){
        long uid = AccountPreference.getCurrentLoginUid();
        if (uid > 0){
            return  getAccountMmkv(uid).getLong(EO_SNAPSHOT_SCHOOL_TIMESTAMP_CACHE, 0L);
        }else return 0;
    }

    public static final String EO_SNAPSHOT_SCHOOL_TIMESTAMP = "EO_SNAPSHOT_SCHOOL_TIMESTAMP";
}
