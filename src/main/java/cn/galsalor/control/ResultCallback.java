/*
 * Callback with one method that receives a result object and one that signals completion.
 */
package cn.galsalor.control;

public interface ResultCallback {
    void onResult(Object result);
    void onComplete();
}
