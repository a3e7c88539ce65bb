/*
 * Base class holding the Context and container ViewGroup shared by view controllers.
 */
package app.classroom.video;

import android.content.Context;
import android.view.ViewGroup;

/**
 * 视图上下文
 */
public class ViewContext {
    public Context context;
    public ViewGroup container;
}
