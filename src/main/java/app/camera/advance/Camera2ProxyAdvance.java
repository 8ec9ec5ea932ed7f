/*
 * Runs a Camera2Proxy on its own HandlerThread. Most public methods queue a numbered Message to
 * CameraHandler, whose handleMessage calls the matching proxy method on that thread, in the order
 * the messages were sent. The getters, setCallback, the listener setters, setVideoRecorder and
 * setOutput call the proxy directly on the caller's thread instead. open must succeed before any
 * handler-based method is called, and release ends the thread by quitting its looper after the
 * queued work. setPreviewTexture is the only queued call that blocks the caller until the camera
 * thread has handled it.
 */
package app.camera.advance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.fenvaro.lib.cameracompat.CameraCapabilities;
import com.fenvaro.lib.cameracompat.CooCamera;
import com.fenvaro.lib.cameracompat.VideoRecorder;

import java.lang.ref.WeakReference;

@SuppressLint("NewApi")
public final class Camera2ProxyAdvance extends CameraProxy {
    // Camera2Proxy实例
    public Camera2Proxy camera;
    // Camera2Proxy对应的线程
    public HandlerThread handlerThread;
    // 线程切换Handler
    public CameraHandler handler;

    /**
     * 创建Camera2Proxy的实例对象并打开，成功后创建并开启线程，
     * 然后创建与线程绑定的Handler，并保存值
     * @return true表示打开摄像头成功,false表示打开失败
     */
    @Override
    public boolean open(Context context) {
        // A new proxy is made on every call. The thread and handler are created only when opening
        // succeeds, so after a failed first open the handler is still null.
        camera = new Camera2Proxy();
        if (camera.open(context) == true) {
            handlerThread = new HandlerThread("Thread-Camera2Advance");
            // 启动线程
            handlerThread.start();
            Looper looper = handlerThread.getLooper();
            // Because the handler is bound to this looper, handleMessage runs on the camera
            // thread.
            handler = new CameraHandler(looper, camera);
            return true;
        }
        return false;
    }

    /**
     * 通知线程Handler后，将Handler、线程和Camera2Proxy的引用置空
     */
    @Override
    public void release() {
        // The release message goes behind any operations already queued, so they still run before
        // the proxy is released and the looper quits.
        if (handler != null) {
            handler.sendRelease();
            handler = null;
        }

        if (handlerThread != null) {
            // Dropping this reference does not stop the thread. It ends only when the looper quits
            // in message 7.
            handlerThread = null;
        }
        camera = null;
    }

    /**
     * 将请求参数发送给Camera线程处理
     *
     * @param request CameraParameters
     * @param oneShot 是否为单次请求
     * @return 所有的request都返回true
     */
    @Override
    public boolean submitRequest(CameraParameters request, boolean oneShot) {
        // The result of the proxy's own submitRequest is dropped on the camera thread, so failures
        // are not reported here. The handler is dereferenced without a check, so this needs a
        // prior successful open.
        handler.sendRequest(request, oneShot);
        return true;
    }

    /**
     * 通过Camera线程将操作结果的监听器设置给Camera2Proxy
     *
     * @param listener 用户的操作结果回调接口
     */
    @Override
    public void setListener(final CameraListener listener) {
        // The listener travels in a handler field, not in the message. If this is called twice
        // before message 8 is handled, both messages apply the second listener.
        handler.sendListener(listener);
    }

    /**
     * 通过Camera线程停止预览
     */
    @Override
    public void stopPreview() {
        handler.sendStopPreview();
    }

    /**
     * 通过Camera线程启动预览
     */
    @Override
    public void startPreview() {
        if (handler != null) {
            handler.sendStartPreview();
        }
    }

    /**
     * Camera2Proxy的getCameraId()方法
     */
    @Override
    public int getCameraId() {
        // These direct calls are not ordered with the queued messages, so they may not yet reflect
        // requests that are still waiting in the queue.
        return camera.getCameraId();
    }

    @Override
    public CameraCapabilities getCapabilities() {
        return camera.getCapabilities();
    }

    @Override
    public int getState() {
        return camera.getState();
    }

    @Override
    public CameraParameters getRequest() {
        return camera.getRequest();
    }

    /**
     * 通过Camera线程应用配置
     */
    @Override
    public void applyConfig(int cameraId, ConfigBuilder builder, ConfigOptions options) {
        if (handler != null) {
            handler.sendApplyConfig(cameraId, builder, options);
        }
    }

    /**
     * Bundles the four configureMirror arguments into one Message.obj. flag carries adaptRatio.
     */
    public static class PendingConfig {
        public CaptureRequest request;
        public PreviewMatrix params;
        public boolean flag;
        public CooCamera.Mirror mirror;

        public PendingConfig(CaptureRequest request, PreviewMatrix params, boolean adaptRatio, CooCamera.Mirror mirror) {
            this.request = request;
            this.params = params;
            this.flag = adaptRatio;
            this.mirror = mirror;
        }
    }

    @Override
    public void configureMirror(CaptureRequest request, PreviewMatrix params, boolean adaptRatio, CooCamera.Mirror mirror) {
        handler.sendConfigureMirror(request, params, adaptRatio, mirror);
    }

    @Override
    public int getParameter(int key) {
        return camera.getParameter(key);
    }

    @Override
    public int getMaxParameter(int key) {
        return camera.getMaxParameter(key);
    }

    /**
     * 直接将回调设置给Camera2Proxy
     */
    @Override
    public void setCallback(CameraCallback callback) {
        // Runs on the caller's thread, unlike the queued operations.
        camera.setCallback(callback);
    }

    /**
     * 设置错误监听器
     *
     * @param listener 错误监听器
     */
    @Override
    public void setErrorListener(ErrorListener listener) {
        camera.setErrorListener(listener);
    }

    /**
     * 设置数据帧监听器
     *
     * @param listener 帧数据监听器
     */
    @Override
    public void setFrameListener(FrameListener listener) {
        camera.setFrameListener(listener);
    }

    /**
     * 在Camera线程设置预览纹理，等待结果返回
     */
    @Override
    public boolean setPreviewTexture(SurfaceTexture texture) {
        // Blocks the caller until the camera thread has applied the texture.
        return handler.sendPreviewTexture(texture);
    }

    /**
     * 设置VideoRecorder
     */
    @Override
    public void setVideoRecorder(VideoRecorder recorder) {
        camera.setVideoRecorder(recorder);
    }

    /**
     * 设置输出Surface
     */
    @Override
    public boolean setOutput(OutputSurface output, int captureType) {
        return camera.setOutput(output, captureType);
    }

    /**
     * 通过Camera线程停止录制
     */
    @Override
    public void stopRecording() {
        if (handler != null) {
            handler.sendStopRecording();
        }
    }

    /**
     * Message codes: 2 apply config, 3 preview texture, 4 output, 5 stop recording, 6 start
     * preview, 7 release, 8 listener, 9 stop preview, 16 request, 17 mirror config. The proxy is
     * held weakly, so once it is collected every message is ignored. The fields carry arguments
     * from the send methods to handleMessage.
     */
    public static class CameraHandler extends Handler {
        public final WeakReference<Camera2Proxy> proxyRef;
        public CameraListener listener;
        public OutputSurface output;
        public boolean textureResult = false;
        public ConfigBuilder target;
        public ConfigOptions config;

        public CameraHandler(Looper looper,Camera2Proxy proxy) {
            super(looper);
            this.proxyRef = new WeakReference<>(proxy);
        }

        public void sendRequest(CameraParameters param, boolean oneShot) {
            // arg1 encodes oneShot as 1 or 0, and case 16 decodes it.
            Message msg = obtainMessage(16);
            msg.obj = param;
            msg.arg1 = oneShot ? 1 : 0;
            msg.sendToTarget();
        }

        public void sendListener(CameraListener listener) {
            this.listener = listener;
            Message msg = obtainMessage(8);
            msg.sendToTarget();
        }

        /**
         * 在Camera线程执行Camera2Proxy.stopPreview()
         */
        public void sendStopPreview() {
            Message msg = obtainMessage(9);
            msg.sendToTarget();
        }

        /**
         * 在Camera线程执行Camera2Proxy.startPreview()
         */
        public void sendStartPreview() {
            Message msg = obtainMessage(6);
            msg.sendToTarget();
        }

        /**
         * builder and options go through shared fields. A later call made before message 2 is
         * handled overwrites them for both messages, while each message keeps its own cameraId in
         * arg1.
         */
        public void sendApplyConfig(int cameraId, ConfigBuilder builder, ConfigOptions options) {
            target = builder;
            config = options;
            Message msg = this.obtainMessage(2);
            msg.arg1 = cameraId;
            msg.sendToTarget();
        }

        public void sendRelease() {
            Message msg = this.obtainMessage(7);
            msg.sendToTarget();
        }

        /**
         * 同步发送消息，等待Camera线程处理完成后返回结果
         */
        public boolean sendPreviewTexture(SurfaceTexture texture) {
            SyncWaiter sync = new SyncWaiter();
            // The caller holds sync.lock from sending until wait() releases it, so the camera
            // thread cannot take the lock before the caller is waiting.
            synchronized (sync.lock) {
                Message msg = this.obtainMessage(3);
                msg.obj = texture;
                msg.sendToTarget();

                // The task is posted after message 3 on the same queue, so it runs only once the
                // texture has been set.
                post(sync.task);
                try {
                    sync.lock.wait();
                } catch (InterruptedException e) {
                    // If the wait is interrupted, the method returns whatever textureResult holds,
                    // which can be false or the value from an earlier call.
                    e.printStackTrace();
                }
            }
            // This value was written by case 3 on the camera thread.
            return textureResult;
        }

        /**
         * 在Camera线程执行Camera2Proxy.stopRecording()
         */
        public void sendStopRecording() {
            Message msg = obtainMessage(5);
            msg.sendToTarget();
        }

        @Override
        public void handleMessage(Message msg) {
            Camera2Proxy proxy = proxyRef.get();
            if (proxy == null) {
                return;
            }
            switch (msg.what){
                case 2:
                    // Reads target and config as they are when the message is handled, not when it
                    // was sent.
                    proxy.applyConfig(msg.arg1, target, config);
                    break;
                case 7:
                    proxy.release();
                    Looper looper = getLooper();
                    if (looper != null) {
                        // quitSafely ends the loop once the messages already due have run.
                        // Messages sent after this are not delivered.
                        looper.quitSafely();
                    }
                    break;
                case 1:
                    // Only a Context in obj opens the proxy. Any other obj is ignored.
                    if (msg.obj instanceof Context) {
                        Context context = (Context) msg.obj;
                        proxy.open(context);
                    }
                    break;
                case 6:
                    proxy.startPreview();
                    break;
                case 9:
                    try {
                        proxy.stopPreview();
                    } catch (NullPointerException e) {
                        Log.e("Camera2ProxyAdvance","I don't know how this is occurred because if(camera != null) is called.");
                    }
                    break;
                case 5:
                    proxy.stopRecording();
                    break;
                case 8:
                    proxy.setListener(listener);
                    break;
                case 3:
                    textureResult = proxy.setPreviewTexture((SurfaceTexture) msg.obj);
                    break;
                case 4:
                    proxy.setOutput(output, msg.arg1);
                    break;
                case 17:
                    if (msg.obj instanceof PendingConfig) {
                        PendingConfig obj = (PendingConfig) msg.obj;
                        proxy.configureMirror(obj.request, obj.params, obj.flag, obj.mirror);
                    }
                    break;
                case 16:
                    boolean oneShot = (msg.arg1 == 1);
                    proxy.submitRequest((CameraParameters) msg.obj, oneShot);
                    break;
                default:
                    break;
            }
        }

        public void sendConfigureMirror(CaptureRequest request, PreviewMatrix params, boolean adaptRatio, CooCamera.Mirror mirror) {
            Message msg = this.obtainMessage(17);
            // Each call gets its own PendingConfig, so queued mirror configs do not overwrite each
            // other, unlike applyConfig.
            msg.obj = new PendingConfig(request, params, adaptRatio, mirror);
            msg.sendToTarget();
        }
    }

    @Override
    public boolean handleException(Thread t, Throwable e) {
        // While a proxy exists, the decision is delegated to it. Otherwise true is returned only
        // for non-ThreadDeath throwables on threads whose name contains "RequestThread-" or equals
        // "LegacyCameraCallback". For example, an IllegalStateException on "RequestThread-2" is
        // logged and returns true, while the same exception on "main" returns false.
        if (camera != null) {
            return camera.handleException(t, e);
        } else {
            if (!(e instanceof ThreadDeath)) {
                String name = t.getName();
                if (name.contains("RequestThread-")) {
                    Log.e("Camera2ProxyAdvance", "We cannot handle the exception triggered by RequestThread:" + e.getMessage());
                    return true;
                } else if ("LegacyCameraCallback".contentEquals(name)) {
                    Log.e("Camera2ProxyAdvance", "We cannot handle the exception triggered by Thread(LegacyCameraCallback):" + e.getMessage());
                    return true;
                }
            }
        }
        return false;
    }
}
