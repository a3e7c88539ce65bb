/*
 * Process-wide registry that holds ViewContext objects through weak references, so registering an
 * object does not keep it alive. register records the newest object as lastView and adds it unless
 * the same object is already listed. findView returns the first live entry of the requested type.
 * Cleared references stay in the list.
 */
package app.classroom.video;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于弱引用持有视图对象
 */
public class WeakViewRegistry {
    /**
     * 用于存储视图对象的弱引用
     */
    public List<WeakReference<ViewContext>> viewRefs = new ArrayList<>();
    /**
     * 最后注册的视图对象
     */
    public WeakReference<ViewContext> lastView;

    public static class WeakViewRegistryHolder {
        /**
         * The holder's INSTANCE is created when the holder class is first initialized.
         */
        public static WeakViewRegistry INSTANCE = new WeakViewRegistry();
    }

    public <T> T findView(Class<T> cls) {
        T targetView = null;
        for (int i = 0, len = viewRefs.size(); i < len; i++) {
            // A cleared reference yields null, which isInstance rejects, so dead entries are
            // skipped; null is returned when nothing matches.
            if (cls.isInstance(viewRefs.get(i).get())) {
                targetView = (T) viewRefs.get(i).get();
                break;
            }
        }
        return targetView;
    }

    /**
     * 注册视图对象
     * @param viewContext 相关视图对象
     */
    public void register(ViewContext viewContext) {
        // lastView is replaced even when the object is already registered, but in that case the
        // new reference is not added to the list.
        lastView = new WeakReference(viewContext);
        if(viewRefs.size() == 0) {
            viewRefs.add(lastView);
            return;
        }
        for (int i = 0, len = viewRefs.size(); i < len; i++) {
            if (viewRefs.get(i).get() == viewContext) {
                return;
            }
        }
        viewRefs.add(lastView);
    }
}
