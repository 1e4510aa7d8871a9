/*
 * Draws a horizontal bar of coloured cycle-phase segments with a "今天" marker and a rounded pop-up
 * label above today's position. Each constructor stores the model and calls initData once.
 * initData turns the model's start, end and current time into locationRatio, a fraction of the
 * view width. It also prepares the paint, path, segment divisor and today's label and colours.
 * onDraw then uses these fields to draw the text, the segments and the pop, so its result depends
 * on that setup having run. If the model has no data, nothing is set up and nothing is drawn.
 */
package com.solnevik.menstruation.smallWidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.solnevik.menstruation.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

class PeriodWidget extends View {
    public static final String TAG = "MyAppWidgetProvider";
    Paint paint;
    List<MenstruationModel.ModelItem> data;
    /**
     * Half-width and height of the pointer triangle under the pop box. It is read while fields
     * initialize, before the constructor body runs.
     */
    float cornerSize = getContext().getResources().getDimension(R.dimen.pop_height_corner);
    /**
     * Divisor for segment lengths, replaced in initData by the model's total minus one; a model
     * total of 28 gives 27.
     */
    int total = 27;
    static final String MENSTRUAL_PERIOD = "DayStatus.MenstrualPeriod";  //月经期
    static final String SAFE_PERIOD = "DayStatus.SafePeriod";  //♀ 安全期
    static final String PREDICTING_MENSTRUAL_PERIOD = "DayStatus.PredictingMenstrualPeriod"; //♂ 预测经期

    static final String EASY_PREGNANCY_PERIOD = "DayStatus.EasyPregnancyPeriod"; // ◎ 易孕期

    int menstrualPeriodColor = 0xFFFF7B75; // 月经期颜色
    int safePeriodColor = 0xFF12CAD9; // 安全期颜色
    int predictingMenstrualPeriodColor = 0xFFFFC9C7; // 预测经期
    int easyPregnancyPeriodColor = 0xFFA7C3FF; // 易孕期
    float linePointY;
    float pointTodayX;
    private Path mPath;
    /**
     * Stays -1 unless initData finds today on or inside the model's start/end range, so with no
     * match the marker lands left of the view.
     */
    float locationRatio = -1;
    float strokeWidth;
    float maxLength;
    String popPeriodText;
    float popWindowW, popWindowH;
    int popWindowColor;
    int popPeriodTextColor;
    /**
     * Clamp bounds that keep the today marker and its pop off the very edges of the bar.
     */
    static float MAX_RATIO = 0.95f;
    static float MIN_RATIO = 0.04f;
    /**
     * The pattern has no zone, so the start and end strings are parsed in the device's default
     * time zone.
     */
    SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");

    MenstruationModel mSmallWidgetModel;

    public PeriodWidget(Context context, MenstruationModel smallWidgetModel) {
        super(context);
        mSmallWidgetModel = smallWidgetModel;
        initData(context);
    }

    public PeriodWidget(Context context, MenstruationModel smallWidgetModel, AttributeSet attrs) {
        super(context, attrs);
        mSmallWidgetModel = smallWidgetModel;
        initData(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //数据为0时什么都不画，
        if (mSmallWidgetModel.data == null || mSmallWidgetModel.data.size() == 0) {

        } else {
            Log.d(TAG, "canvas height = " + getHeight());
            Log.d(TAG, "canvas width = " + getWidth());
            // Integer arithmetic before the float assignment: a height of 101 gives 303 / 5 = 60.
            linePointY = getHeight() * 3 / 5;
            try {
                pointTodayX = getWidth() * locationRatio;
                float pointStartX = strokeWidth / 2;
                // The text baseline sits a quarter of the height (integer-divided) below the bar,
                // under the marker's x.
                drawTextToday(canvas, pointTodayX, linePointY + getHeight() * 1 / 4);
                drawPeriodLines(canvas, pointStartX, linePointY);
                // The pop is drawn last so it covers anything already painted under it.
                drawPop(canvas, pointTodayX, popPeriodText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs once from the constructors, so later changes to the model's times, total or today type
     * are not picked up. With empty data, paint and mPath stay null, which matches onDraw skipping
     * all drawing in that case.
     */
    private void initData(Context context) {
        //数据为0时不做初始化，
        if (mSmallWidgetModel.data == null || mSmallWidgetModel.data.size() == 0) {

        } else {
            strokeWidth = context.getResources().getDimension(R.dimen.line_stroke);
            float lineWidth = context.getResources().getDimension(R.dimen.line_width);
            // 最长的长度刨去左右两边的线宽
            maxLength = lineWidth - strokeWidth - strokeWidth;
            popWindowW = getContext().getResources().getDimension(R.dimen.pop_width);// pop弹窗的宽高
            popWindowH = getContext().getResources().getDimension(R.dimen.pop_height);// pop弹窗的宽高

            Log.d(TAG, "maxLength = " + maxLength);
            Log.d(TAG, "strokeWidth = " + strokeWidth);
            try {
                Date startDate = utcFormat.parse(mSmallWidgetModel.startTime);
                Date endDate = utcFormat.parse(mSmallWidgetModel.endTime);
                if (startDate == null || endDate == null) {
                    Log.e(TAG, "starTime or endTime = " + startDate + ", " + endDate);
                    return;
                } else {
                    Date now = DateUtil.now();
                    // These checks run in order and each later match overwrites the earlier one,
                    // so the range check can replace an edge value set here.
                    if (DateUtil.isSameDay(startDate, now)) {
                        locationRatio = MIN_RATIO;
                    }
                    if (DateUtil.isSameDay(endDate, now)) {
                        locationRatio = MAX_RATIO;
                    }
                    if (DateUtil.between(startDate, endDate, now)) {
                        // Elapsed share of the range, rounded to two places. Example: with a
                        // 10-day range and today 3 days in, 0.3 becomes 0.30; results outside
                        // 0.04–0.95 are clamped below.
                        locationRatio = BigDecimal.valueOf((now.getTime() - startDate.getTime()) / (float) (endDate.getTime() - startDate.getTime())).setScale(2, RoundingMode.HALF_UP).floatValue();
                        if (locationRatio > MAX_RATIO) {
                            locationRatio = MAX_RATIO;
                        }
                        if (locationRatio < MIN_RATIO) {
                            locationRatio = MIN_RATIO;
                        }
                    }
                }
                Log.d(TAG, "locationRatio = " + locationRatio);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            data = mSmallWidgetModel.data;
            paint = new Paint();
            mPath = new Path();
            // The model total minus one is used because segment lengths are scaled against this
            // divisor in drawPeriodLines.
            total = mSmallWidgetModel.total - 1;
            // Today's type picks the pop text, fill colour and text colour; it must be non-null
            // because every lookup calls equals on it.
            popPeriodText = getTextByType(mSmallWidgetModel.todayPeriodType);
            popWindowColor = getColorByType(mSmallWidgetModel.todayPeriodType);// pop弹窗的颜色
            popPeriodTextColor = getColorTextPopByType(mSmallWidgetModel.todayPeriodType);// pop弹窗里字体的颜色
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only the predicted-period type gets a non-white label colour; every other type keeps the
     * white default.
     */
    int getColorTextPopByType(String type) {

        int color = 0xffffffff;// 默认白色
        if (type.equals(PREDICTING_MENSTRUAL_PERIOD)) {
            color = 0xFFFF7070;
        }
        return color;
    }

    // 设置颜色
    int getColorByType(String type) {
        Log.d(TAG, "  getTupe = " + mSmallWidgetModel.toString());
        // An unknown type falls back to the easy-pregnancy colour, the same fallback getTextByType
        // uses for its label.
        if (type.equals(MENSTRUAL_PERIOD)) {
            return menstrualPeriodColor;
        } else if (type.equals(SAFE_PERIOD)) {
            return safePeriodColor;
        } else if (type.equals(EASY_PREGNANCY_PERIOD)) {
            return easyPregnancyPeriodColor;
        } else if (type.equals(PREDICTING_MENSTRUAL_PERIOD)) {
            return predictingMenstrualPeriodColor;
        } else {
            return easyPregnancyPeriodColor;
        }
    }

    String getTextByType(String type) {
        if (type.equals(MENSTRUAL_PERIOD)) {
            return "月经期";
        } else if (type.equals(SAFE_PERIOD)) {
            return "安全期";
        } else if (type.equals(EASY_PREGNANCY_PERIOD)) {
            return "易孕期";
        } else if (type.equals(PREDICTING_MENSTRUAL_PERIOD)) {
            return "预测经期";
        } else {
            return "易孕期";
        }
    }

    /**
     * Must follow each paint.reset(), because reset clears the stroke width, join and
     * anti-aliasing.
     */
    void commonSet() {
        paint.setStrokeJoin(Paint.Join.ROUND);// 设置外边缘交接处为圆角
        paint.setAntiAlias(true); //抗锯齿
        paint.setStrokeWidth(strokeWidth);
    }

    private void drawPeriodLines(Canvas canvas, float pointStartX, float pointStartY) {
        float lastPointStartX = pointStartX; // 上一次的起点; 初始值：左边第一个点
        float lastLength = 0;
        int secondLastLineColor = 0;// 倒数第二条线的颜色
        float secondLastLineEndX = 0;//倒数第二条线的终点x

        // Segments are laid end to end from the left: each starts where the previous one ended.
        for (int i = 0; i < data.size(); i++) {
            // The reset stops a round cap from the first segment carrying over, so middle segments
            // keep the default butt cap.
            paint.reset();
            commonSet();
            paint.setColor(getColorByType(data.get(i).type));

            pointStartX = lastPointStartX + lastLength; // 左边点x
            // Length scales an item's count against the divisor and rounds up. Example: count 5,
            // maxLength 270 and total 27 give 50. Rounding up can make the sum slightly exceed
            // maxLength.
            lastLength = (float) Math.ceil((data.get(i).count * maxLength / total));
            lastPointStartX = pointStartX;
            Log.d(TAG, "line i = " + i + ", length = " + lastLength);
            /* 第一条线用圆形线帽*/
            if (i == 0) {
                paint.setStrokeCap(Paint.Cap.ROUND); // 设置画笔为圆形
            }
            /*最后一条线用圆形线帽*/
            else if (i == data.size() - 1) {
                paint.setStrokeCap(Paint.Cap.ROUND); // 设置画笔为圆形
            }
            // 记下倒数第二条线的颜色和终点，最后再补画一段，为了方便消掉线端的圆角
            if (i == data.size() - 2) {
                secondLastLineColor = getColorByType(data.get(i).type);
                secondLastLineEndX = pointStartX + lastLength;
            }
            canvas.drawLine(pointStartX, pointStartY, pointStartX + lastLength, pointStartY, paint);
        }
        // Repaints the last stroke-width of the second-to-last segment over the final segment's
        // left round cap, so only the outer ends look rounded. With a single item the recorded
        // colour stays 0, which is fully transparent, so nothing visible is drawn.
        deleteRadiusTheLastLine(canvas, pointStartY, secondLastLineColor, secondLastLineEndX);
    }

    // 消掉线端的圆角
    private void deleteRadiusTheLastLine(Canvas canvas, float lastLineY, int secondLastLineColor, float secondLastLineEndX) {
        paint.reset();
        commonSet();
        paint.setColor(secondLastLineColor);
        // After reset the cap is the default butt, so this patch ends square exactly at the
        // segment boundary.
        canvas.drawLine(secondLastLineEndX - strokeWidth, lastLineY, secondLastLineEndX, lastLineY, paint);
    }

    // 画个“今天”文字，x是文字中心，y是基线
    void drawTextToday(Canvas canvas, float screenX, float screenY) {
        paint.reset();
        paint.setColor(0xff333333);
        paint.setTextSize(getContext().getResources().getDimension(R.dimen.sp_12));
        paint.setTextAlign(Paint.Align.CENTER);
        // Exact float equality works here because initData assigns the MIN_RATIO constant itself
        // when clamping or matching the start day.
        if (locationRatio == MIN_RATIO) {
            screenX += 10;// 在最左侧时稍微向右移点位置
        }
        canvas.drawText("今天", screenX, screenY, paint);
    }

    private void drawPop(Canvas canvas, float locationX, String text) {//参数1：画布，参数2：位置x，参数3：文本
        // A four-character label such as "预测经期" widens the pop by one ninth of pop_width, the
        // same on every draw.
        if (text.length() == 4) {
            popWindowW = getContext().getResources().getDimension(R.dimen.pop_width) * 10 / 9;// 计算预测经期的时候，字要多一个
        }
        // getXLeft clamps the box horizontally so it stays inside the view while the triangle
        // still points at locationX.
        float rectLeft = getXLeft(locationX);
        float rectRight = rectLeft + popWindowW;//右
        // The box sits a fixed 10 pixels from the top, independent of the view height.
        float rectTop = 10;
        float rectBottom = rectTop + popWindowH;//下
        Log.d(TAG, "pop xLeft = " + rectLeft +
                ",yTop = " + rectTop
                + ",xRight = " + rectRight
                + ", yBottom = " + rectBottom);
        paint.reset();
        paint.setColor(popWindowColor);
        RectF rectF = new RectF(rectLeft, rectTop, rectRight, rectBottom);

        //设置边框圆角的半径
        float r = 6;
        //是使用path加入圆角矩形
        mPath.reset();
        mPath.addRoundRect(rectF, r, r, Path.Direction.CW);
        //画出圆角矩形
        canvas.drawPath(mPath, this.paint);

        // 画底部的小三角
        mPath.moveTo(locationX - cornerSize, rectBottom);
        // mPath is not reset after the box, so the next drawPath repaints the box together with
        // this triangle, whose tip is cornerSize below the box at locationX.
        mPath.lineTo(locationX, rectBottom + cornerSize);// 下顶点
        mPath.lineTo(locationX + cornerSize, rectBottom);
        //画出小三角
        canvas.drawPath(mPath, this.paint);
        // Draws a corner-to-corner line across the box in the box's own colour, using the reset
        // paint.
        canvas.drawLine(rectLeft, rectTop, rectRight, rectBottom, this.paint);

        Paint textPaint = new Paint();
        textPaint.setColor(popPeriodTextColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.sp_12));
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Offset from the box centre to a baseline that centres the glyphs vertically. Example:
        // top -12 and bottom 3 give 15 / 2 - 3 = 4.5.
        float fontY = (fm.bottom - fm.top) / 2f - fm.bottom;
        float baseline = rectF.centerY() + fontY;
        canvas.drawText(text, rectF.centerX(), baseline, textPaint);
    }

    /**
     * Example with width 300 and pop 60: x = 20 gives 5, x = 290 gives 230, and x = 100 gives 70.
     */
    private float getXLeft(float locationX) {
        float rectLeft;
        if (locationX < getWidth() / 2f) { // 左边
            // Exactly half the pop width still centres the box, which then touches the left edge
            // at 0.
            if (locationX > popWindowW / 2 || locationX == popWindowW / 2) {
                rectLeft = locationX - popWindowW / 2;
            } else {// 超出屏幕左侧
                rectLeft = 5;
            }
        } else {// 右半屏
            if (getWidth() - locationX < popWindowW / 2) {// 超出屏幕右侧
                // The right side keeps a 10-pixel margin, while the left fallback uses 5.
                rectLeft = getWidth() - popWindowW - 10;
            } else if (getWidth() - locationX == popWindowW / 2) {
                rectLeft = getWidth() - popWindowW - 10;
            } else {
                rectLeft = locationX - popWindowW / 2;
            }
        }
        return rectLeft;
    }

}
