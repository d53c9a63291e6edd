/*
 * Static bitmap helpers that share no state: one builds a reflected image from a drawable
 * resource, one writes a bitmap to external storage as JPEG and returns its path, one scales a
 * bitmap to an exact size, and one returns a copy with one colour swapped.
 */
package com.alvozo.z.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 *
 */
public class ImageUtil {

    /**
     * Decodes the resource, flips its bottom third upside down, draws it 5 px under the original
     * and fades it out. For a 300 px tall image the strip is rows 200–300, the canvas is 400 tall
     * and the strip starts at y=305.
     */
    public static Bitmap getReverseBitmapById(int resId,Context context){
        Bitmap originBitmap=BitmapFactory.decodeResource(context.getResources(),resId);//原始图片
        android.graphics.Matrix matrix=new Matrix();//图片翻转矩阵
        matrix.setScale(1f,-1f);
        //创建倒影图
        Bitmap originBitmapFan=Bitmap.createBitmap(originBitmap,0,(originBitmap.getHeight()*2)/3,originBitmap.getWidth(),originBitmap.getHeight()/3,matrix,false);
        //新建画布
        Bitmap newBitmap=Bitmap.createBitmap(originBitmap.getWidth(),(originBitmap.getHeight()+originBitmap.getHeight()/3),originBitmap.getConfig());
        //新建画笔
        Paint paint=new Paint();
        Canvas canvas=new Canvas(newBitmap);
        //起始坐标
        int startx=0;
        int starty=0;
        canvas.drawBitmap(originBitmap,startx,starty,null);//为画布添加图层
        //添加第二个图层,倒影图层
        int fanstartx=startx;
        int fanstarty=(starty+originBitmap.getHeight())+5;
        canvas.drawBitmap(originBitmapFan,fanstartx,fanstarty,null);
        // The gradient runs from y=350 (opaque) to y=400 (transparent), and CLAMP keeps full alpha
        // above 350. So with DST_IN over rows 300–400, rows 300–350 stay visible and the rest
        // fades to transparent at the bottom.
        Shader shader=new LinearGradient(0, starty + originBitmap.getHeight() + 50, 0, newBitmap.getHeight(), 0xff000000, 0x00000000, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(startx,originBitmap.getHeight(),originBitmap.getWidth(),newBitmap.getHeight(),paint);
        return  newBitmap;
    }

    /**
     * Writes a JPEG at quality 80 to alvozo/images on external storage when it is mounted,
     * otherwise to DCIM. An existing file with the same name is replaced.
     */
    public static String saveFile(Bitmap bm,String fileName) throws IOException {
        File file = null;
        if ("mounted".equals(Environment.getExternalStorageState())) {
            File sd = Environment.getExternalStorageDirectory();
            File folder = new File(sd, "alvozo/images");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            file = new File(folder,fileName + ".jpg");
        } else {
            File dcim = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            if (dcim != null) {
                file = new File(dcim, fileName + ".jpg");
            }
        }
        // Any old file is removed first so that createNewFile below starts from an empty file.
        if (file != null && file.exists()) {
            file.delete();
        }
        file.createNewFile();

        BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(file));
        try {
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
        } finally {
            bos.close();
        }
        return file.getAbsolutePath();

    }

    /**
     * 图片缩放
     *
     * @param bitmap 要缩放的图片
     * @param w      宽
     * @param h      高
     * @return 返回缩放后的图片
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        // Returns null for null input. The input bitmap is recycled unless it is itself returned,
        // so the caller must use only the result afterwards.
        if(bitmap == null) {
            return null;
        }
        // The names are crossed: width holds the source height and height holds the source width.
        // The scale factors are therefore w over the source width and h over the source height.
        // For example, 200×100 scaled to w=100, h=50 gives 0.5 and 0.5, so the result is 100×50.
        int width = bitmap.getHeight();
        int height = bitmap.getWidth();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) w / height);
        float scaleHeight = ((float) h / width);
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap bmpRet = Bitmap.createBitmap(bitmap, 0, 0, height, width, matrix, false);
        if(bmpRet != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return bmpRet;
    }

    /**
     * 将图片中指定颜色的像素替换为新颜色
     *
     * @param orgin    原始图片
     * @param oldColor 要替换的颜色
     * @param newColor 新颜色
     * @return 替换后的图片副本
     */
    public static Bitmap replaceBitmapColor(Bitmap orgin,int oldColor,int newColor){
        // Copying to a mutable ARGB_8888 bitmap lets setPixel work and leaves the input unchanged.
        Bitmap bitmap = orgin.copy(Bitmap.Config.ARGB_8888, true);
        int W = bitmap.getWidth();
        int H = bitmap.getHeight();
        int[] oldPx = new int[W * H];
        int temp = 0;
        for (int i = 0; i < H; i++) {
            for (int j = 0; j < W; j++) {
                temp = bitmap.getPixel(j, i);
                // The match is on the whole ARGB int, so a pixel with the same RGB but a different
                // alpha is not replaced.
                if (temp == oldColor) {
                    bitmap.setPixel(j, i, newColor);
                }
            }
        }
        return bitmap;

    }

}
