/*
 * Generates a local image captcha. createBitmap picks four random characters, stores them as the
 * current code and draws them with noise lines on a 200x80 bitmap. getCode returns the code from
 * the latest call, and because one shared instance holds it, each new bitmap replaces the previous
 * answer.
 */
package com.valtador.app.util.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 本地图形验证码: createBitmap() 生成新的验证码图片, getCode() 为其内容
 */
public class CaptchaImageUtil {
    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int WIDTH = 200, HEIGHT = 80, LENGTH = 4, LINES = 4;
    private static CaptchaImageUtil instance;

    private final Random random = new Random();
    /**
     * Stays empty until createBitmap first runs.
     */
    private String code = "";

    public static synchronized CaptchaImageUtil getInstance() {
        if (instance == null) {
            instance = new CaptchaImageUtil();
        }
        return instance;
    }

    public Bitmap createBitmap() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            builder.append(CHARS[random.nextInt(CHARS.length)]);
        }
        code = builder.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(HEIGHT * 0.6f);
        paint.setFakeBoldText(true);
        for (int i = 0; i < LENGTH; i++) {
            paint.setColor(randomColor());
            // Characters sit WIDTH/5 = 40px apart, starting at 15, so x is 15, 55, 95 and 135. The
            // baseline y is 56 plus a jitter from -5 to 4.
            float x = WIDTH / (LENGTH + 1f) * i + 15;
            float y = HEIGHT * 0.7f + random.nextInt(10) - 5;
            canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
        }
        // The lines are drawn after the text, so they cross over the characters.
        paint.setStrokeWidth(2);
        for (int i = 0; i < LINES; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    public String getCode() {
        return code;
    }

    private int randomColor() {
        // Each channel stays below 160, so colors are darker than the 238 gray background.
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
