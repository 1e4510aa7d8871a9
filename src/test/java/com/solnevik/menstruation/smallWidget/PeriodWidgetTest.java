package com.solnevik.menstruation.smallWidget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.solnevik.menstruation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PeriodWidgetTest {
    private static final long HOUR = 3600_000L;
    private static final long DAY = 24 * HOUR;
    private final Context context = RuntimeEnvironment.getApplication();
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");

    private PeriodWidget widget(Date start, Date end) {
        MenstruationModel model = new MenstruationModel(Arrays.asList(
                new MenstruationModel.ModelItem(PeriodWidget.MENSTRUAL_PERIOD, 5),
                new MenstruationModel.ModelItem(PeriodWidget.SAFE_PERIOD, 9),
                new MenstruationModel.ModelItem(PeriodWidget.EASY_PREGNANCY_PERIOD, 10),
                new MenstruationModel.ModelItem(PeriodWidget.SAFE_PERIOD, 4)),
                28, format.format(start), format.format(end), PeriodWidget.SAFE_PERIOD);
        return new PeriodWidget(context, model);
    }

    private float ratio(long startFromNow, long endFromNow) {
        long now = System.currentTimeMillis();
        return widget(new Date(now + startFromNow), new Date(now + endFromNow)).locationRatio;
    }

    private Date today(int hour, int minute, int second, int millis) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, minute);
        day.set(Calendar.SECOND, second);
        day.set(Calendar.MILLISECOND, millis);
        return day.getTime();
    }

    @Test
    public void todayMarkerFollowsTheElapsedShareOfTheSpan() {
        assertEquals(0.30f, ratio(-3 * DAY, 7 * DAY), 0f);
        assertEquals(PeriodWidget.MIN_RATIO, ratio(-HOUR, 30 * DAY), 0f);
        assertEquals(PeriodWidget.MAX_RATIO, ratio(-30 * DAY, HOUR), 0f);
        assertEquals(-1f, ratio(2 * DAY, 12 * DAY), 0f);
        assertEquals(-1f, ratio(-12 * DAY, -2 * DAY), 0f);

        Date now = new Date();
        assertEquals(PeriodWidget.MIN_RATIO, widget(today(23, 59, 59, 999), new Date(now.getTime() + 10 * DAY)).locationRatio, 0f);
        assertEquals(PeriodWidget.MAX_RATIO, widget(new Date(now.getTime() - 10 * DAY), today(0, 0, 0, 0)).locationRatio, 0f);
    }

    @Test
    public void segmentsTakeTheirShareOfTheBarRoundedUp() {
        int width = context.getResources().getDimensionPixelOffset(R.dimen.line_width);
        int height = context.getResources().getDimensionPixelOffset(R.dimen.line_height);
        float stroke = context.getResources().getDimension(R.dimen.line_stroke);
        float maxLength = width - 2 * stroke;
        PeriodWidget widget = widget(new Date(), new Date(System.currentTimeMillis() + 27 * DAY));
        widget.measure(width, height);
        widget.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        widget.draw(new Canvas(bitmap));

        int y = height * 3 / 5;
        float end = stroke / 2;
        int[] counts = {5, 9, 10};
        int[] colors = {widget.menstrualPeriodColor, widget.safePeriodColor, widget.easyPregnancyPeriodColor};
        for (int i = 0; i < counts.length; i++) {
            end += (float) Math.ceil(counts[i] * maxLength / 27);
            assertEquals("segment " + i, colors[i], bitmap.getPixel((int) end - 1, y));
            assertEquals("after segment " + i, i == 1 ? widget.easyPregnancyPeriodColor : widget.safePeriodColor,
                    bitmap.getPixel((int) end, y));
        }
    }
}
