/*
 * Tests PeriodWidget, a view that draws a cycle as a coloured bar with a marker for today, by
 * building it from MenstruationModel data and drawing it into bitmaps. Dates are set relative to
 * the current time, so locationRatio, the elapsed share of the span, can be checked with exact
 * numbers. Pixel colours are read back to check segment edges and the pop drawn above today.
 */
package com.solnevik.menstruation.smallWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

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

/**
 * Native graphics make Canvas drawing produce real pixels for getPixel to read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PeriodWidgetTest {
    private static final long HOUR = 3600_000L;
    private static final long DAY = 24 * HOUR;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Matches the model's startTime and endTime strings, read in the default time zone.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");

    /**
     * The default model has counts 5, 9, 10 and 4, with today in a safe period and the total fixed
     * at 28.
     */
    private PeriodWidget widget(Date start, Date end) {
        return widget(start, end, PeriodWidget.SAFE_PERIOD,
                new MenstruationModel.ModelItem(PeriodWidget.MENSTRUAL_PERIOD, 5),
                new MenstruationModel.ModelItem(PeriodWidget.SAFE_PERIOD, 9),
                new MenstruationModel.ModelItem(PeriodWidget.EASY_PREGNANCY_PERIOD, 10),
                new MenstruationModel.ModelItem(PeriodWidget.SAFE_PERIOD, 4));
    }

    private PeriodWidget widget(Date start, Date end, String today, MenstruationModel.ModelItem... items) {
        return new PeriodWidget(context, new MenstruationModel(Arrays.asList(items), 28, format.format(start), format.format(end), today));
    }

    private Bitmap draw(PeriodWidget widget, int width, int height) {
        // Raw sizes passed as measure specs read as UNSPECIFIED with that size; layout then fixes
        // the bounds the drawing uses.
        widget.measure(width, height);
        widget.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        widget.draw(new Canvas(bitmap));
        return bitmap;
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
        // 3 of 10 days have passed, giving 0.30 exactly.
        assertEquals(0.30f, ratio(-3 * DAY, 7 * DAY), 0f);
        // A share near 0 or 1 is clamped to MIN_RATIO or MAX_RATIO, and -1 means today lies
        // outside the span.
        assertEquals(PeriodWidget.MIN_RATIO, ratio(-HOUR, 30 * DAY), 0f);
        assertEquals(PeriodWidget.MAX_RATIO, ratio(-30 * DAY, HOUR), 0f);
        assertEquals(-1f, ratio(2 * DAY, 12 * DAY), 0f);
        assertEquals(-1f, ratio(-12 * DAY, -2 * DAY), 0f);

        Date now = new Date();
        // Comparison is by day. A start at the last millisecond of today still counts as begun,
        // and an end at today's first millisecond counts as not yet over.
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
        Bitmap bitmap = draw(widget, width, height);

        int y = height * 3 / 5;
        float end = stroke / 2;
        int[] counts = {5, 9, 10};
        int[] colors = {widget.menstrualPeriodColor, widget.safePeriodColor, widget.easyPregnancyPeriodColor};
        for (int i = 0; i < counts.length; i++) {
            // Each boundary moves by ceil(count × maxLength / 27), where 27 is the days from start
            // to end rather than the model's total of 28. The pixel left of the boundary has the
            // segment's colour, and the one on it has the next segment's colour.
            end += (float) Math.ceil(counts[i] * maxLength / 27);
            assertEquals("segment " + i, colors[i], bitmap.getPixel((int) end - 1, y));
            assertEquals("after segment " + i, i == 1 ? widget.easyPregnancyPeriodColor : widget.safePeriodColor,
                    bitmap.getPixel((int) end, y));
        }

        // Two segments of 14 overrun the 27-day span, yet the first still ends at its own
        // rounded-up share.
        PeriodWidget two = widget(new Date(), new Date(System.currentTimeMillis() + 27 * DAY), PeriodWidget.SAFE_PERIOD,
                new MenstruationModel.ModelItem(PeriodWidget.MENSTRUAL_PERIOD, 14),
                new MenstruationModel.ModelItem(PeriodWidget.SAFE_PERIOD, 14));
        end = stroke / 2 + (float) Math.ceil(14 * maxLength / 27);
        assertEquals("first of two", two.menstrualPeriodColor, draw(two, width, height).getPixel((int) end - 1, y));
    }

    @Test
    public void popIsDrawnOnceAboveTodayWithItsLabelColour() {
        int width = context.getResources().getDimensionPixelOffset(R.dimen.line_width);
        int height = context.getResources().getDimensionPixelOffset(R.dimen.line_height);
        float popWidth = context.getResources().getDimension(R.dimen.pop_width) * 10 / 9;
        int top = 10;
        int bottom = top + (int) context.getResources().getDimension(R.dimen.pop_height);
        long now = System.currentTimeMillis();
        // Starting 10 days back and ending 10 days ahead puts today at ratio 0.5, so the pop is
        // centred at width/2 in the colour of today's type.
        PeriodWidget widget = widget(new Date(now - 10 * DAY), new Date(now + 10 * DAY), PeriodWidget.PREDICTING_MENSTRUAL_PERIOD,
                new MenstruationModel.ModelItem(PeriodWidget.SAFE_PERIOD, 14),
                new MenstruationModel.ModelItem(PeriodWidget.PREDICTING_MENSTRUAL_PERIOD, 14));
        // The first draw at half width would place a pop at width/4. That pixel must be empty in
        // the full-width bitmap, so a position from an earlier size is not reused.
        draw(widget, width / 2, height);
        Bitmap bitmap = draw(widget, width, height);

        int pop = widget.predictingMenstrualPeriodColor;
        int centre = width / 2;
        assertEquals(pop, bitmap.getPixel(centre, top + 2));
        assertEquals("the first draw's pop", 0, bitmap.getPixel(width / 4, top + 2));
        assertEquals("right of the pop", 0, bitmap.getPixel(centre + (int) Math.ceil(popWidth / 2) + 1, top + 2));
        int labelPixels = 0;
        // Inside the pop, inset by 3 pixels, no pixel has more green than the pop colour, so there
        // is no white label; some have less, so a darker label is drawn.
        for (int x = centre - (int) popWidth / 2 + 3; x < centre + popWidth / 2 - 3; x++) {
            for (int y = top + 3; y < bottom - 3; y++) {
                int green = Color.green(bitmap.getPixel(x, y));
                assertTrue("no white label", green <= Color.green(pop));
                if (green < Color.green(pop)) labelPixels++;
            }
        }
        assertTrue(labelPixels > 0);
    }
}
