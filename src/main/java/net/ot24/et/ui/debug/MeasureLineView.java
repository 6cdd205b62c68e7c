/*
 * Draws a movable crosshair and a second fixed one, labelling positions and the gap between them
 * in pixels and dp.
 */
package net.ot24.et.ui.debug;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import net.ot24.et.utils.Runtimes;
import net.ot24.et.utils.UnitTransformUtil;

class MeasureLineView extends View {

    /**
     * Crosshair position in pixels; buttons step it by one, drags move it freely.
     */
    public float lineX = 10;
    public float lineY = 10;

    public MeasureLineView(Context context) {
        super(context);
    }

    /**
     * Starting at -10 puts the white lines off canvas until copyLineToSecond is called.
     */
    public float secondX = -10;// 第二个参照点
    public float secondY = -10;

    public void copyLineToSecond() {
        secondX = lineX;
        secondY = lineY;
    }

    public void moveLineYUp() {
        lineY -= 1;
        invalidate();
    }

    public void moveLineYDown() {
        lineY += 1;
        invalidate();
    }

    public void moveLineXLeft() {
        lineX -= 1;
        invalidate();
    }

    public void moveLineXRight() {
        lineX += 1;
        invalidate();
    }

    // 覆盖View的onDraw方法
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 创建画笔
        Paint p = new Paint();
        p.setColor(Color.GREEN);// 设置绿色
        canvas.drawLine(0, lineY, 1500 + lineX, 1 + lineY, p);// 画线
        p.setTextSize(20);
        canvas.drawText("Y: px=" + lineY + " dp="
                + UnitTransformUtil.px2dip(Runtimes.getContext(), lineY), 20, 20, p);

        p.setColor(Color.RED);// 设置红色
        canvas.drawLine(5 + lineX, 0, 6 + lineX, 1500 + lineY, p);
        p.setTextSize(20);
        canvas.drawText("X: px=" + (5 + lineX) + " dp="
                + UnitTransformUtil.px2dip(Runtimes.getContext(), 5 + lineX), 20, 40, p);

        p.setColor(Color.WHITE);

        canvas.drawLine(0, secondY, 1500 + secondX, 1 + secondY, p);// 第二条线

        canvas.drawLine(5 + secondX, 0, 6 + secondX, 1500 + secondY, p);
        canvas.drawText("PX width=" + (secondX - lineX) + " height= " + (secondY - lineY), 20, 60,
                p);
        canvas.drawText("DP width="
                + UnitTransformUtil.px2dip(Runtimes.getContext(), secondX - lineX) + " height= "
                + UnitTransformUtil.px2dip(Runtimes.getContext(), secondY - lineY),
                20, 80, p);
    }

    int startX, startY, downX, downY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Drag offsets apply to the line position at touch down, truncated to whole pixels, so a
        // drag drops fractions. Returning true keeps the move events coming.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                startX = (int) lineX;
                startY = (int) lineY;
                break;

            case MotionEvent.ACTION_MOVE:
                int endX = (int) event.getRawX();
                int endY = (int) event.getRawY();
                int dX = endX - downX;
                int dY = endY - downY;
                lineX = startX + dX;
                lineY = startY + dY;
                invalidate();
                break;
        }
        return true;
    }
}
