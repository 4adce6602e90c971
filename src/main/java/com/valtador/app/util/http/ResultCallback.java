/*
 * Base callback for okhttputils requests. Each library hook (before, parse, error, network
 * failure, cache, after, progress) forwards to an overridable handle method inside try/catch, so
 * exceptions from subclasses are printed and not thrown back into the library. Subclasses supply
 * parseResponse and handleSuccess. onSuccess reads the parsed result as JSON in one of two
 * envelope formats before deciding whether to call handleSuccess, show a dialog or show a toast.
 * The optional context, set through setContext, decides whether failure messages reach the screen
 * or only the debug log.
 */
package com.valtador.app.util.http;

import android.content.Context;
import android.support.annotation.Nullable;

import com.lzy.okhttputils.callback.AbsCallback;
import com.lzy.okhttputils.request.BaseRequest;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.view.DialogView;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务接口请求结果回调器
 */
public abstract class ResultCallback<T> extends AbsCallback<T> {


    /**
     * Null until setContext is called. While it is null, failure messages from onSuccess are only
     * logged and the "entity" field is never read.
     */
    private Context context;

    public Context getContext() {
        return this.context;
    }

    /**
     * 下载进度回调
     */
    @Override
    public void downloadProgress(long bytesWriteOrRead, long contentLength, float progress, long speedPerSec) {
        try{
            handleDownloadProgress(bytesWriteOrRead, contentLength, progress, speedPerSec);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 接口请求之前的处理工作
     */
    @Override
    public void onBefore(BaseRequest request) {
        try{
            handleRequest(request);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 接口请求之前的处理工作
     */
    public void handleRequest(BaseRequest request) {
        LinkedHashMap<String, List<String>> paramsMap = request.getParams().urlParamsMap;
    }

    @Override
    public T parseNetworkResponse(Response response) {
        T t = null;
        try {
            // If parsing throws, the exception is printed and null is returned. onSuccess then
            // does nothing for that null.
            t = parseResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 解析responseBody
     */
    public abstract T parseResponse(Response response) throws Exception;

    @Override
    public void onError(Call call, Response response, Exception e){
        try{
            handleFailure(call, response, e);
        }catch (Exception ee){
            ee.printStackTrace();
        }
    }

    public void handleFailure(Call call, Response response, Exception e){
        e.printStackTrace();
    }

    @Override
    public void parseNetworkFail(Call call, IOException e) {
        try{
            handleNetworkError(call, e);
        }catch (Exception ee){
            ee.printStackTrace();
        }
    }

    /**
     * 网络错误
     */
    public void handleNetworkError(Call call, IOException exception) {
    }


    @Override
    public void onSuccess(T t, Call call, Response response) {
        // A null result, for example from a failed parseResponse, skips every callback, including
        // handleSuccess.
        if (t != null) {
            try {
                // The result's text must be a JSON object. If it is not, the JSONException escapes
                // the inner try, and the outer catch logs it and calls handleSuccess with the raw
                // result.
                JSONObject json = new JSONObject(t.toString());
                try {
                    // First envelope format: boolean "success", string "message" and int "entity".
                    // If "success" is missing, getBoolean throws a JSONException and the state/msg
                    // format is tried instead.
                    if (json.getBoolean("success")) {
                        /* 确保接口实际操作是否成功后,再进行回调处理 */
                        handleSuccess(t, call, response);
                    } else {
                        final String message = json.getString("message");
                        if(context == null) {
                            ToastUtil.logDebug(message);
                        }else{
                            // entity 2 builds a dialog and never calls handleSuccess. entity 1
                            // calls handleSuccess and then shows a toast. Any other value calls
                            // handleSuccess with no message. If "entity" is missing, for example
                            // in {"success":false,"message":"x"}, the JSONException jumps to the
                            // state/msg parse. There getString("state") throws, and the outer
                            // catch calls handleSuccess.
                            final int entity = json.getInt("entity");
                            if(entity == 2){// 弹窗提示
                                final DialogView dialog = new DialogView(context);
                                dialog.setTitle("\n"+message+"\n");
                                dialog.setCancelable(false);
                                dialog.setLeftButton("确定", new DialogView.ClickListener() {
                                    @Override
                                    public void onClick2() {
                                        dialog.dismiss();
                                    }
                                });
                            }else if(entity == 1){// Toast提示
                                try {
                                    // handleSuccess is guarded here so the toast still shows if it
                                    // throws.
                                    handleSuccess(t, call, response);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ToastUtil.showToast(context, message);
                            }else{
                                handleSuccess(t, call, response);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // 按 state/msg 格式再解析一次
                    e.printStackTrace();
                    ToastUtil.logDebug(e.toString());

                    // Second envelope format: string "state", string "msg" and int "entity". Only
                    // a "state" exactly equal to "success" goes straight to handleSuccess. Other
                    // states follow the same entity rules as above.
                    if (!"success".equals(json.getString("state"))) {
                        final String msg = json.getString("msg");
                        if(context == null) {
                            ToastUtil.logDebug(msg);
                        }else{
                            final int entity = json.getInt("entity");
                            if(entity == 2){// 弹窗提示
                                final DialogView dialog = new DialogView(context);
                                dialog.setTitle("\n"+msg+"\n");
                                dialog.setCancelable(false);
                                dialog.setLeftButton("确定", new DialogView.ClickListener() {
                                    @Override
                                    public void onClick2() {
                                        dialog.dismiss();
                                    }
                                });
                            }else if(entity == 1){// Toast提示
                                try {
                                    handleSuccess(t, call, response);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                ToastUtil.showToast(context, msg);
                            }else{
                                handleSuccess(t, call, response);
                            }
                        }
                    }else{
                        handleSuccess(t, call, response);
                    }
                }
            } catch (Exception e1) {
                // Any other exception also ends here, including a non-JSON exception thrown by
                // handleSuccess in the unguarded branches above. In that case handleSuccess runs a
                // second time with the same result.
                ToastUtil.logDebug(e1.toString());
                handleSuccess(t, call, response);
            }
        }
    }

    /**
     * 请求成功
     */
    public abstract void handleSuccess(T t, Call call, Response response);

    @Override
    public void onCacheSuccess(T t, Call call) {
        try{
            // Cached results go to handleResult, not handleSuccess, and skip the envelope checks
            // in onSuccess.
            handleResult(t, call);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 请求成功并解析后的请求的数据
     */
    public void handleResult(T t, Call call){}

    @Override
    public void onCacheError(Call call, Exception e) {
        try{
            // Cache failures go to handleError, which is separate from handleFailure, the path for
            // request errors.
            handleError(call, e);
        }catch (Exception ee){
            ee.printStackTrace();
        }
    }

    /**
     * 请求失败
     */
    public void handleError(Call call, Exception exception) {}

    @Override
    public void onAfter(@Nullable T t, @Nullable Exception e) {
        try{
            handleAfter(t, e);
        }catch (Exception ee){
            ee.printStackTrace();
        }
    }

    public void handleAfter(@Nullable T t, @Nullable Exception e) {}

    @Override
    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
        try{
            handleUploadProgress(currentSize, totalSize, progress, networkSpeed);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void handleUploadProgress(long currentSize, long totalSize,
                                     float progress, long networkSpeed) {}


    public void handleDownloadProgress(long currentSize, long totalSize,
                                       float progress, long networkSpeed) {}

}
