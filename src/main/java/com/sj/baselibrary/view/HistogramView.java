/*
 * Draws a bar chart of nine values on a fixed grid labelled -100 to 0, with one x label per bar.
 * onDraw must keep its order: drawYText draws the grid and stores the pixel rows of the lowest and
 * highest grid lines in bottom and top, drawXText sets the column width and the label inset
 * textLeft, and drawBars reads all of these to place and size the bars. setData swaps in new
 * values and requests a redraw.
 */
package com.sj.baselibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sj.baselibrary.R;

public class HistogramView extends View {
    /**
     * Grid labels from bottom to top; eleven entries give eleven horizontal lines.
     */
    private int[] unitHeightNum = new int[]{-100,-90,-80,-70,-60,-50,-40,-30,-20,-10,0};
    /**
     * One value per x label; a bar's height is its absolute value as a percentage of the grid
     * height.
     */
    private int[] stageNum = new int[]{0,0,0,0,0,0,0,0,0};
    private String[] stageStr = new String[]{"36","40","44","48","149","153","157","161","165"};

    private int[] colors = new int[]{R.color.green,R.color.blue,R.color.yellow,R.color.red};

    private boolean isRefresh = true;
    private Paint textPaint;
    private Paint linePaint;
    private Paint rectPaint;
    private float unitHeight;
    private float unitWidth;
    /**
     * Pixels reserved on the left for the y labels; the grid and the columns start here.
     */
    private float lineLeftPadding = 100;

    public HistogramView(Context context) {
        super(context);
        initPaint();
    }

    public HistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint(){
        textPaint = new Paint();
        textPaint.setColor(getResources().getColor(R.color.textcolor));
        textPaint.setTextSize(30);
        textPaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setColor(getResources().getColor(R.color.linecolor));
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(2);

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawYText(canvas);
        drawXText(canvas);
        drawBars(canvas);
    }

    /**
     * Written by drawYText and read by drawBars within the same onDraw.
     */
    float bottom = 0,top = 0;
    private void drawYText(Canvas canvas){
        // 80 px are kept free at the bottom for the x labels; each y label's baseline is at h.
        int h = getHeight() - 80;
        // E.g. a height of 680 gives h 600 and unitHeight (600 - 50) / 11 = 50.
        unitHeight = (float) (h - 50)/(unitHeightNum.length);
        for(int i = 0; i < unitHeightNum.length; i++){
            Rect rect = new Rect();
            String text = unitHeightNum[i] + "";
            textPaint.getTextBounds(text,0,text.length(),rect);
            int width = rect.right - rect.left;
            float left = (lineLeftPadding - width)/2;
            canvas.drawText(text,left,h,textPaint);
            int halfTextHeight = (rect.bottom - rect.top)/2;
            // The line sits half a text height above the baseline, so it runs through the middle
            // of its label.
            canvas.drawLine(lineLeftPadding,h - halfTextHeight,getWidth(),h - halfTextHeight,linePaint);

            // The first line (-100) is the bar baseline and the last line (0) marks full height.
            if(i == 0)
                bottom = h - halfTextHeight;
            if(i == unitHeightNum.length - 1){
                top = h - halfTextHeight;
            }

            // The compound assignment narrows to int, so each step drops any fraction of
            // unitHeight.
            h -= unitHeight;
        }
        canvas.drawLine(lineLeftPadding,top,lineLeftPadding,bottom,linePaint);//绘制左边y轴线条
        canvas.drawLine(getWidth(),top,getWidth(),bottom,linePaint);//绘制右边y轴线条
    }

    float textLeft;
    private void drawXText(Canvas canvas){
        // E.g. a width of 1000 gives (1000 - 100) / 9 = 100 px per column.
        unitWidth = ((float) getWidth() - lineLeftPadding)/(stageStr.length);
        float left = lineLeftPadding;
        for(int i = 0; i < stageStr.length; i++){
            Rect rect = new Rect();
            String text = stageStr[i] + "";
            textPaint.getTextBounds(text,0,text.length(),rect);
            int width = rect.right - rect.left;
            // Left in the field after the loop, it holds the inset of the last label only, and
            // drawBars uses that value for every bar.
            textLeft = (unitWidth - width)/2;//文字在矩形中的左边更加居中，需要计算左边间距值
            canvas.drawText(text,left+textLeft,getHeight() - 20,textPaint);//绘制x轴文字
            left = left + unitWidth;
        }
    }

    private void drawBars(Canvas canvas){
        // Bars start at the label inset within each column and are half a column wide.
        float left = lineLeftPadding + textLeft;
        for(int i = 0; i < stageNum.length; i++){
            rectPaint.setColor(getResources().getColor(R.color.blue));
            RectF r = new RectF();
            r.left = left;
            r.right = left + unitWidth/2;//矩形默认居中，需要加上文字左边间距值
            // E.g. bottom 600 and top 100 give 5 px per unit, so a value of -60 puts the bar's top
            // at 600 - 5 * 60 = 300.
            r.top = bottom - ((bottom - top)/100) * Math.abs(stageNum[i]);
            r.bottom = bottom;
            canvas.drawRect(r,rectPaint);

            // E.g. -60 becomes 40 and is drawn as "-40" above the bar; a value of 0 becomes 100
            // and gets no label.
            int num = stageNum[i] + 100;//从下往上的高度位置
            if(num != 100){
                String str = "-"+num;
                Rect rect = new Rect();
                textPaint.getTextBounds(str,0,str.length(),rect);
                int width = rect.width();
                canvas.drawText(str,r.left + (r.right - r.left - width)/2,r.top - 20,textPaint);
            }

            left = left + unitWidth;
        }
    }

    /**
     * Keeps the caller's array itself, so later changes to it appear on the next redraw; drawBars
     * walks this array's length.
     */
    public void setData(int[] num){
        stageNum = num;
        isRefresh = false;
        invalidate();
    }
}
