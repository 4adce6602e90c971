/*
 * Shows loading and result states in a dialog: this View builds and owns an AlertDialog holding an
 * inflated layout. It never appears itself; it only drives that dialog. The constructor first
 * stores screen metrics in static fields, then builds and sizes the dialog and hides it again.
 * Each public set… method shows the dialog if needed, switches between the frame-animation image
 * and the ConfirmView, and sets the text. The result methods also start a worker thread that waits
 * two seconds and posts a message to the handler, which dismisses the dialog on the handler's
 * thread. W and H scale sizes from a 1080×1920 baseline using the static fields, which every
 * instance shares and overwrites.
 */
package com.valtador.app.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtador.app.R;

import java.lang.reflect.Method;

/**
 * 功能描述：自定义加载进度对话框
 * 注释：
 *      1. 基于Android原生Alertdialog添加自定义布局 & 动画
 *      2. 支持多种进度条加载格式：
 *          a. GIF加载动画格式：可循环播放 / 仅执行1次
 *          b. 纯文本加载信息：成功 / 失败 / 进度中，均带相对应的对勾动画
 *
 * */
public class ProgressDialog extends View {
    /**
     * Root of the inflated layout; the setBackground overrides below style this instead of the
     * View.
     */
    private LinearLayout layout;
    private TextView textView;
    /**
     * Shows frame animations in its background, used only by the two anim methods.
     */
    private ImageView animView;
    private AlertDialog alertDialog;

    /** 属性定义：由于Android设备多样性，所以一起动态获取手机相关的限制属性 */
    public static int widthPixels = 1080;//手机屏幕宽度
    public static int heightPixels = 1920;//手机屏幕高度
    public static int widthPixels_full = 1080;//手机屏幕完整宽度（包括虚拟按键）
    public static int heightPixels_full = 1920;//手机屏幕完整高度（包括虚拟按键）
    public static float density = 3.0f;//手机屏幕像素密度
    public static int statusBarHeightPixels = 72;//状态栏高度

    //自定义对勾动画view---声明变量
    private ConfirmView confirmView = null;

    /**
     * Tracks only shows and dismissals made through this class, so set… methods call show() only
     * once per visible period.
     */
    private boolean isDialogShow = false;//判断alertDialog是否显示

    /** 监听事件 */
    //取消弹窗监听
    public interface CancelListener {
        /**
         * Gets the wrapped AlertDialog as the DialogInterface.
         */
        public void onCancel(DialogInterface dialog);
    }

    //弹窗关闭监听
    public interface DismissListener {
        public void onDismiss(DialogInterface dialog);
    }

    public ProgressDialog(Context context) {
        this(context, null);

    }

    public ProgressDialog(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    /**
     * Metrics must be read before initView, because its setWidth and setHeight calls go through W,
     * which reads widthPixels.
     */
    public ProgressDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        obtainDisplayMetrics();//获取当前手机的相关属性限制参数
        initView(context);
    }

    /** 初始化 自定义布局 */
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_process_dialog_view, null);

        layout = (LinearLayout) view.findViewById(R.id.layout);
        textView = (TextView) view.findViewById(R.id.text_tv);
        animView = (ImageView) view.findViewById(R.id.anim_imv);
        confirmView = (ConfirmView) view.findViewById(R.id.confirm_view);

        //AlertDialog初始化 & 定义格式
        alertDialog = new AlertDialog.Builder(context, R.style.StyleDialogView).create();
        // Shown before setContentView so the dialog's own creation runs first; setting content
        // earlier could be replaced by the layout the AlertDialog installs when created.
        alertDialog.show();
        alertDialog.getWindow().setContentView(view);
        // With widthPixels 720, W(300) = 300*720/1080 + 0.5 = 200.5, truncated to 200 px; on a
        // 1080-wide screen it stays 300.
        setWidth(100 * 3);//定义宽度
        // setHeight also scales through W, so the dialog keeps a square shape on any screen.
        setHeight((int) (100 * 3f));//定义高度
        // Hidden at once, so the dialog appears only when a set… method is called.
        alertDialog.dismiss();//初始时 alertdialog不显示
        isDialogShow = false;//设置isDialogShow为false
    }

    /** 1. 设置动画图示---循环播放 */
    public void setLoadingAnim(int drawable, String str) {
        if(!isDialogShow){
            isDialogShow = true;
            alertDialog.show();
        }

        confirmView.setVisibility(View.GONE);
        animView.setVisibility(View.VISIBLE);
        animView.setBackgroundResource(drawable);
        // The resource must be an animation-list drawable, otherwise this cast throws
        // ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) animView.getBackground();
        // Looping animation; text colour and size are left as any earlier call set them.
        animationDrawable.setOneShot(false);
        animationDrawable.start();

        textView.setText(str);
    }

    /** 2. 设置动画图示----仅执行一次 （播放完图片后动画自动结束）*/
    public void setResultAnim(int drawable, String str) {
        if(!isDialogShow){
            isDialogShow = true;
            alertDialog.show();
        }

        confirmView.setVisibility(View.GONE);
        animView.setVisibility(View.VISIBLE);
        animView.setBackgroundResource(drawable);
        AnimationDrawable animationDrawable = (AnimationDrawable) animView.getBackground();
        animationDrawable.start();
        // One-shot makes the frames play once and stop on the last frame.
        animationDrawable.setOneShot(true);

        textView.setText(str);
        // setTextSize(float) takes scaled pixels (sp), so 14 follows the user's font scale.
        textView.setTextColor(Color.parseColor("#3272F1"));
        textView.setTextSize(14f);
        //动画执行两秒倒计时后，alertdialog自动消散
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Sent in finally, so the dismiss request goes out even if the sleep is
                    // interrupted. The timer is not cancelled, so a state set within the two
                    // seconds is closed by it too.
                    handler.sendEmptyMessage(-1);
                }
            }
        }).start();

    }

    /** 3. 设置文字图示 ---加载中*/
    public void setNormalLoading(String str) {
        if(!isDialogShow){
            isDialogShow = true;
            alertDialog.show();
        }

        animView.setVisibility(View.GONE);
        confirmView.setVisibility(View.VISIBLE);
        // Progressing state gets no timer; the dialog stays until dismiss() or a result method
        // closes it.
        confirmView.animatedWithState(ConfirmView.State.Progressing);

        // Only null gets the default text; an empty string is shown as empty.
        textView.setText(str==null?"加载中...":str);
        textView.setTextColor(Color.parseColor("#3272F1"));
        textView.setTextSize(14f);
    }

    /** 4. 设置文字图示 ---加载成功*/
    public void setNormalSuccess(String str) {
        if(!isDialogShow){
            isDialogShow = true;
            alertDialog.show();
        }

        animView.setVisibility(View.GONE);
        confirmView.setVisibility(View.VISIBLE);
        // Same flow as the failed state except for the state passed and the default text.
        confirmView.animatedWithState(ConfirmView.State.Success);

        textView.setText(str==null?"加载完成":str);
        textView.setTextColor(Color.parseColor("#3272F1"));
        textView.setTextSize(14f);

        //动画执行两秒倒计时后，alertdialog自动消散
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Only the what code is posted; the handler does the UI work, so the worker
                    // thread never touches views.
                    handler.sendEmptyMessage(-1);
                }
            }
        }).start();

    }

    /** 5. 设置文字图示 ---加载失败*/
    public void setNormalFailed(String str) {
        if(!isDialogShow){
            isDialogShow = true;
            alertDialog.show();
        }
        animView.setVisibility(View.GONE);
        confirmView.setVisibility(View.VISIBLE);
        confirmView.animatedWithState(ConfirmView.State.Fail);

        textView.setText(str==null?"加载失败":str);
        textView.setTextColor(Color.parseColor("#3272F1"));
        textView.setTextSize(14f);

        //动画执行两秒倒计时后，alertdialog自动消散
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    handler.sendEmptyMessage(-1);
                }
            }
        }).start();

    }

    /**
     * Built without an explicit Looper, so it binds to the looper of the thread that constructs
     * this object, normally the main thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // -1 is the only code acted on; all messages return true and so count as handled.
            if (message.what == -1) {
                if(alertDialog != null && alertDialog.isShowing()){
                    // Goes through this class's dismiss so isDialogShow is reset and the next set…
                    // call shows the dialog again.
                    ProgressDialog.this.dismiss();
                }
            }
            return true;
        }
    });

    /** 设置宽度 */
    public void setWidth(int width) {
        Window dialogWindow = alertDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is scaled to the screen; values of zero or less, such as MATCH_PARENT (-1), pass
        // through unchanged.
        lp.width = W(width);
        dialogWindow.setAttributes(lp);
    }

    /** 设置高度（按宽度比例缩放） */
    public void setHeight(int height) {
        Window dialogWindow = alertDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Scaled by width, not height, so equal width and height arguments give a square.
        lp.height = W(height);
        dialogWindow.setAttributes(lp);
    }

    /** 设置背景 */
    @Override
    public void setBackground(Drawable background) {
        // Routed to the inner layout because this View is never attached or drawn.
        layout.setBackground(background);
    }

    /** 设置背景颜色 */
    @Override
    public void setBackgroundColor(int color) {
        layout.setBackgroundColor(color);
    }

    /** 设置背景资源 */
    @Override
    public void setBackgroundResource(int resid) {
        layout.setBackgroundResource(resid);
    }

    /** 设置alertDialog是否可取消 */
    public void setCancelable(boolean flag) {
        alertDialog.setCancelable(flag);
    }

    /** 设置alertDialog显示位置 */
    public void setLayoutMargin(int x, int y) {
        Window dialogWindow = alertDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // x scales by screen width and y by screen height, so both offsets keep their proportion
        // on other resolutions.
        lp.x=W(x);
        lp.y=H(y);
        dialogWindow.setAttributes(lp);
    }

    /** 关闭弹窗 */
    public void dismiss(){
        // Flag is cleared first, so a set… call made afterwards shows the dialog again.
        isDialogShow = false;
        alertDialog.dismiss();
    }

    /** 设置取消弹窗监听 */
    public void setOnCancelListener(final CancelListener listener) {
        if (null != alertDialog){
            // Each call replaces the previous cancel listener. The null check runs when the event
            // fires, so passing null installs a listener that does nothing.
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (null != listener)
                        listener.onCancel(dialog);
                }
            });
        }
    }

    /** 设置弹窗关闭监听 */
    public void setOnDismissListener(final DismissListener listener) {
        if (null != alertDialog)
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (null != listener)
                        listener.onDismiss(dialog);
                }
            });
    }

    /** 按父布局类型设置view的宽高和左上边距 */
    public static void layout(View view, int width, int height,int x, int y) {
        // Width, height and margins are used as given, not scaled through W or H. Only left and
        // top margins are set.
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(new ViewGroup.LayoutParams(width,height));
        margin.setMargins(x,y,0,0);
        // A parent can match at most one of these three classes. If it is none of them, or the
        // view has no parent, its layout params are left unchanged.
        if(view.getParent() instanceof LinearLayout){
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(margin);
            view.setLayoutParams(layoutParams);
        }
        if(view.getParent() instanceof RelativeLayout){
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
            view.setLayoutParams(layoutParams);
        }
        if(view.getParent() instanceof FrameLayout){
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(margin);
            view.setLayoutParams(layoutParams);
        }
    }

    /** 获取手机相关的属性参数 */
    public void obtainDisplayMetrics(){
        //获取分辨率。包括密度和像素点
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Overwrites the shared statics, so the 1080/1920 defaults apply only until the first
        // instance is built.
        widthPixels = dm.widthPixels;
        heightPixels = dm.heightPixels;
        density = dm.density;

        //获取设备信息中状态栏的高度值 （在分辨类信息中不包括该数据）
        Resources resources = Resources.getSystem();
        // Looks up the platform's own status bar dimension by name, since DisplayMetrics does not
        // include it.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeightPixels = resources.getDimensionPixelSize(resourceId);

        //通过反射读取屏幕原始尺寸（读取结果未保存）
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getMetrics(new DisplayMetrics());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < 17) {
            try {
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                Method mGetRawH = Display.class.getMethod("getRawHeight");

                ((Integer) mGetRawW.invoke(display)).intValue();
                ((Integer) mGetRawH.invoke(display)).intValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 新版本: 标识版本为17 才用到Android 4.2及以后使用的方法
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** 屏幕适配相关方法 */
    //1.具体高 ：根据高度缩放比例对具体高度计算
    public static int H(int heightofUI) {
        // Example: heightPixels 2340, H(100) = 100*2340/1920 + 0.5 = 122.375, so 122. Values of
        // zero or less are returned unscaled, so layout constants like WRAP_CONTENT (-2) survive.
        return heightofUI > 0 ? (int) (heightofUI * heightPixels / 1920f + 0.5) : heightofUI;
    }

    //2. 具体宽 ：根据宽度缩放比例对具体宽度计算
    public static int W(int widthofUI) {
        // Adding 0.5 before the int cast rounds to nearest. For example, widthPixels 1440 and
        // W(25): 25*1440/1080 = 33.33, plus 0.5 gives 33.
        return widthofUI > 0 ? (int) (widthofUI * widthPixels / 1080f + 0.5) : widthofUI;
    }

    //3.具体宽 ：full为true时按完整屏幕宽度缩放，否则按普通屏幕宽度缩放
    public static int W(int widthofUI,boolean full) {
        // full picks widthPixels_full as the scale base instead of widthPixels; the baseline stays
        // 1080.
        int screen = full?widthPixels_full:widthPixels;
        return widthofUI > 0 ? (int) (widthofUI * screen / 1080f + 0.5) : widthofUI;
    }

    //4.具体高 ：和方法3 对应，计算高度
    public static int H(int heightofUI,boolean full) {
        // Mirrors the two-argument W, using heightPixels_full when full is true and the 1920
        // baseline.
        int screen = full?heightPixels_full:heightPixels;
        return heightofUI > 0 ? (int) (heightofUI * screen / 1920f + 0.5) : heightofUI;
    }

}
