/*
 * Route table that ARouter loads for the group named room, mapping one path to the activity. The
 * path and group strings here must equal those used to navigate, or the lookup misses. -1 and
 * -2147483648 are passed as they stand.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

import cn.galsalor.liveroom.ClassRoomActivity;

/**
 * Route group "room", in the form arouter-compiler generates it for
 * {@code @Route(path = "/room/classroom")} on ClassRoomActivity (the build runs no annotation
 * processor). ClassInSdkManager.init registers it with ARouter by this class name.
 */
public class ARouter$$Group$$room implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/room/classroom", RouteMeta.build(RouteType.ACTIVITY, ClassRoomActivity.class, "/room/classroom", "room", null, -1, -2147483648));
    }
}
