/*
 * Wraps the account API so that each user operation can be called either as a Kotlin suspend
 * function or with a callback. Every method first writes a log line through the inherited logger,
 * then builds a Call from the injected AccountApi. The suspend form passes that Call with the
 * caller's Continuation to BaseRepoKt.awaitResult, and the callback form passes it with a
 * Function1 to the inherited enqueueRequest. The two forms of an operation share a name and
 * leading parameters and differ only in that last parameter, which is how Java picks the overload.
 * Passwords never reach the log; they are written as ***.
 */
package cn.galsalor.http.repository;

import cn.galsalor.entity.CallbackResult;
import cn.galsalor.entity.UserAvatar;
import cn.galsalor.http.api.AccountApi;
import cn.galsalor.utils.PictureUtils;

import java.io.File;
import java.util.HashMap;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class UserRepository extends BaseRepository {
    /**
     * This is the source of every Call here, and each method asks it for a fresh Call because a
     * Retrofit Call can run only once.
     */
    private final AccountApi userApi;

    public UserRepository(AccountApi userApi) {
        this.userApi = userApi;
    }

    // suspend 方法（协程版）
    public Object updateUserInfo(long uid, String realname, int sex, String province, String city, String county, int birthMonth, Continuation<? super CallbackResult<String>> $completion) {
        // The fields are logged in the same order they are passed to the API, separated by " | ".
        getLogger().info("更新用户基本信息 "+uid+" | "+realname+" | "+sex+" | "+province+" | "+city+" | "+county+" |"+birthMonth);
        // The value awaitResult returns, either the result or the suspension marker, is returned
        // as is so the coroutine machinery can resume the caller later.
        return BaseRepoKt.awaitResult(userApi.updateUserInfo(uid, realname, sex, province, city, county, birthMonth), $completion);
    }
    public Object verifyRegisterCode(long uid, String mobile, String verifyCode, Continuation<? super CallbackResult<String>> $completion) {
        // Unlike the other methods, this log line carries no uid, mobile or code.
        getLogger().info("校验API注册用户验证码");
        return BaseRepoKt.awaitResult(userApi.verifyRegisterCode(uid, mobile, verifyCode), $completion);
    }
    public Object updateAvatar(long uid, String filePath, Continuation<? super CallbackResult<UserAvatar>> $completion) {
        getLogger().info("更新用户头像 uid:" + uid + " ");
        // Whether the path exists is not checked here.
        File file = new File(filePath);
        String mimeType = PictureUtils.INSTANCE.getMimeType(filePath);
        // When no MIME type is found for the path, the body is labelled image/jpeg; for example, a
        // getMimeType result of null gives "image/jpeg".
        MediaType mediaType = MediaType.Companion.parse(mimeType != null ? mimeType : "image/jpeg");
        // The body streams the file's bytes only when the request is written, so a missing or
        // unreadable file fails then and not here.
        RequestBody requestBody = RequestBody.create(file, mediaType);
        java.util.Map<String, RequestBody> fields = new java.util.HashMap<>();
        // The key closes the quoted part name and appends a filename. If the API sends this map as
        // multipart parts, Retrofit writes name="<key>", so a file a.png yields name="Filedata";
        // filename="a.png".
        fields.put("Filedata\"; filename=\"" + file.getName(), requestBody);
        return BaseRepoKt.awaitResult(userApi.updateAvatar(uid, fields), $completion);
    }
    public Object deleteAccount(long uid, Continuation<? super CallbackResult<String>> $completion) {
        getLogger().info("删除账号 uid:" + uid);
        return BaseRepoKt.awaitResult(userApi.deleteAccount(uid), $completion);
    }
    public Object resetPassword(String mobile, String verifyCode, String password, String passwordConfirmation, Continuation<? super CallbackResult<String>> $completion) {
        // The verify code is logged in full, but both passwords are masked.
        getLogger().info("重置密码 telephone:" + mobile + " code:" + verifyCode + " password:***" + " confirmPassword:***");
        // The password and its confirmation are sent as given, and this method does not compare
        // them.
        return BaseRepoKt.awaitResult(userApi.resetPassword(mobile, verifyCode, password, passwordConfirmation), $completion);
    }
    public Object register(String mobile, String verifyCode, String password, Continuation<? super CallbackResult<String>> $completion) {
        getLogger().info("注册 telephone:" + mobile + " code:" + verifyCode + " password:***");
        return BaseRepoKt.awaitResult(userApi.register(mobile, verifyCode, password), $completion);
    }
    public Object verifyCode(String mobile, String verifyCode, Continuation<? super CallbackResult<String>> $completion) {
        getLogger().info("校验验证码 telephone:" + mobile + " code:" + verifyCode);
        return BaseRepoKt.awaitResult(userApi.verifyCode(mobile, verifyCode), $completion);
    }
    public Object checkPhoneRegistered(String mobile, Continuation<? super CallbackResult<String>> $completion) {
        getLogger().info("检测手机号是否注册 telephone:" + mobile);
        return BaseRepoKt.awaitResult(userApi.checkPhoneRegistered(mobile), $completion);
    }

    // 回调方法（非协程版）
    public void updateUserInfo(long uid, String realname, int sex, String province, String city, String county, int birthMonth, Function1<? super CallbackResult<String>, kotlin.Unit> callback) {
        // Same log line as the suspend form, apart from the spacing before birthMonth.
        getLogger().info("更新用户基本信息 " + uid + " | " + realname + " | " + sex + " | "+province+" | "+city+" | "+county+" | "+birthMonth);
        // enqueueRequest receives the Call and the callback, and this method returns nothing, so
        // the caller gets the CallbackResult only through the callback.
        enqueueRequest(userApi.updateUserInfo(uid, realname, sex, province, city, county, birthMonth), callback);
    }
    public void verifyRegisterCode(long uid, String mobile, String verifyCode, Function1<? super CallbackResult<String>, kotlin.Unit> callback) {
        getLogger().info("校验API注册用户验证码");
        enqueueRequest(userApi.verifyRegisterCode(uid, mobile, verifyCode), callback);
    }
    public void updateAvatar(long uid, String filePath, Function1<? super CallbackResult<UserAvatar>, kotlin.Unit> callback) {
        getLogger().info("更新用户头像 uid:" + uid + " ");
        File file = new File(filePath);
        String mimeType = PictureUtils.INSTANCE.getMimeType(filePath);
        // The same image/jpeg fallback as the suspend form: a null MIME type is never passed to
        // parse.
        MediaType mediaType = MediaType.Companion.parse(mimeType != null ? mimeType : "image/jpeg");
        RequestBody requestBody = RequestBody.create(file, mediaType);
        java.util.Map<String, RequestBody> fields = new HashMap<>();
        // This repeats the part key trick of the suspend form, so a change to the field name or
        // the fallback type must be made in both places.
        fields.put("Filedata\"; filename=\"" + file.getName(), requestBody);
        enqueueRequest(userApi.updateAvatar(uid, fields), callback);
    }
    public void deleteAccount(long uid, Function1<? super CallbackResult<String>, kotlin.Unit> callback) {
        getLogger().info("删除账号 uid:" + uid);
        // Only the uid is sent, and the log records it before the request is queued.
        enqueueRequest(userApi.deleteAccount(uid), callback);
    }
    public void resetPassword(String mobile, String verifyCode, String password, String passwordConfirmation, Function1<? super CallbackResult<String>, kotlin.Unit> callback) {
        getLogger().info("重置密码 telephone:" + mobile + " code:" + verifyCode + " password:***" + " confirmPassword:***");
        enqueueRequest(userApi.resetPassword(mobile, verifyCode, password, passwordConfirmation), callback);
    }
    public void register(String mobile, String verifyCode, String password, Function1<? super CallbackResult<String>, kotlin.Unit> callback) {
        getLogger().info("注册 telephone:" + mobile + " code:" + verifyCode + " password:***");
        enqueueRequest(userApi.register(mobile, verifyCode, password), callback);
    }
    public void verifyCode(String mobile, String verifyCode, Function1<? super CallbackResult<String>, kotlin.Unit> callback) {
        getLogger().info("校验验证码 telephone:" + mobile + " code:" + verifyCode);
        enqueueRequest(userApi.verifyCode(mobile, verifyCode), callback);
    }
    public void checkPhoneRegistered(String mobile, Function1<? super CallbackResult<String>, kotlin.Unit> callback) {
        getLogger().info("检测手机号是否注册 telephone:" + mobile);
        enqueueRequest(userApi.checkPhoneRegistered(mobile), callback);
    }
    // suspend 方法（协程版）
    public Object changePassword(long uid, String oldPassword, String newPassword, Continuation<? super CallbackResult<String>> $completion) {
        // The uid stays readable in the log, but both the old and the new password are masked.
        getLogger().info("修改密码 uid:"+uid+" oldPwd:***"+" newPwd:***");
        return BaseRepoKt.awaitResult(userApi.changePassword(uid, oldPassword, newPassword), $completion);
    }
    public Object checkPhoneValid(String mobile, Continuation<? super CallbackResult<String>> $completion) {
        // Checks that the number is valid as a phone number, which is separate from
        // checkPhoneRegistered, which asks whether it is already registered.
        getLogger().info("检测手机合法性 telephone:" + mobile);
        return BaseRepoKt.awaitResult(userApi.checkPhoneValid(mobile), $completion);
    }
    // 回调方法（非协程版）
    public void changePassword(long uid, String oldPassword, String newPassword, Function1<? super CallbackResult<String>, kotlin.Unit> callback) {
        getLogger().info("修改密码 uid:" + uid + " oldPwd:***" + " newPwd:***");
        enqueueRequest(userApi.changePassword(uid, oldPassword, newPassword), callback);
    }
    public void checkPhoneValid(String mobile, Function1<? super CallbackResult<String>, kotlin.Unit> callback) {
        getLogger().info("检测手机合法性 telephone:" + mobile);
        enqueueRequest(userApi.checkPhoneValid(mobile), callback);
    }


    // suspend 方法（协程版）
    public Object sendVerifyCode(String mobile, Continuation<? super CallbackResult<String>> $completion) {
        getLogger().info("发送验证码 telephone:" + mobile);
        // Requests a text message code, while sendVoiceCode asks for the same code by voice call.
        return BaseRepoKt.awaitResult(userApi.sendVerifyCode(mobile), $completion);
    }
    // suspend 方法（协程版）
    public Object sendVoiceCode(String mobile, Continuation<? super CallbackResult<String>> $completion) {
        getLogger().info("发送语音验证码 telephone:" + mobile);
        return BaseRepoKt.awaitResult(userApi.sendVoiceCode(mobile), $completion);
    }

    // 回调方法（非协程版）
    public void sendVerifyCode(String mobile, Function1<? super CallbackResult<String>, kotlin.Unit> callback) {
        getLogger().info("发送验证码 telephone:" + mobile);
        // Like every callback form here, this returns at once, and the outcome arrives only
        // through the callback.
        enqueueRequest(userApi.sendVerifyCode(mobile), callback);
    }
    // 回调方法（非协程版）
    public void sendVoiceCode(String mobile, Function1<? super CallbackResult<String>, kotlin.Unit> callback) {
        getLogger().info("发送语音验证码 telephone:" + mobile);
        // A voice code request, the callback twin of the suspend sendVoiceCode above, with the
        // same log text.
        enqueueRequest(userApi.sendVoiceCode(mobile), callback);
    }

}
