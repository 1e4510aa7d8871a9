/*
 * Runs the home-screen widget end to end. Values are written where Dart's shared preferences keep
 * them, the app is asked over umeng.notification to update the widget, and a placed widget's views
 * are inspected. Taps on widget views must start MainActivity. Once Dart has a usable route, a tap
 * also sends Dart a jump call naming the target, and a jump made while no channel exists waits for
 * one.
 */
package com.solnevik.menstruation.smallWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.internal.appwidget.IAppWidgetService;
import com.solnevik.menstruation.MainActivity;
import com.solnevik.menstruation.R;
import com.solnevik.menstruation.plugin.SystemRightsPlugin;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyAppWidgetProviderTest {
    /**
     * A 28-day model whose counts 5, 9, 10 and 4 add up to its total of 28. Its start and end show
     * on the widget as 3.5 and 4.1, month and day without padding.
     */
    static final String MODEL = "{\"data\":[{\"type\":\"DayStatus.MenstrualPeriod\",\"count\":5},"
            + "{\"type\":\"DayStatus.SafePeriod\",\"count\":9},{\"type\":\"DayStatus.EasyPregnancyPeriod\",\"count\":10},"
            + "{\"type\":\"DayStatus.SafePeriod\",\"count\":4}],\"total\":28,\"startTime\":\"2024-03-05T00:00:00.000\","
            + "\"endTime\":\"2024-04-01T00:00:00.000\",\"todayPeriodType\":\"DayStatus.SafePeriod\"}";
    private Application app;
    /**
     * This is the file Flutter's shared_preferences plugin uses on Android, with Dart keys
     * carrying a "flutter." prefix, so writing here acts as the Dart side.
     */
    private SharedPreferences dartPreferences;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        dartPreferences = app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
    }

    private DartExecutor startApp() {
        return Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();
    }

    /**
     * Places a widget and plays the home screen's widget service, which redraws every placed
     * widget of a provider when the app updates the provider. Answers the placed widget's id.
     */
    private int placeWidget() {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = shadowOf(manager).createWidget(MyAppWidgetProvider.class, R.layout.layout_widget);
        // The manager's binder service is swapped for a dynamic proxy. updateAppWidgetProvider
        // becomes updateAppWidget on every id of that provider, and all other service methods
        // return null.
        ReflectionHelpers.setField(manager, "mService", Proxy.newProxyInstance(IAppWidgetService.class.getClassLoader(),
                new Class<?>[]{IAppWidgetService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("updateAppWidgetProvider")) {
                        manager.updateAppWidget(manager.getAppWidgetIds((ComponentName) args[0]), (RemoteViews) args[1]);
                    }
                    return null;
                }));
        return id;
    }

    private View widget(int id) {
        return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
    }

    private String text(int widgetId, int viewId) {
        return ((TextView) widget(widgetId).findViewById(viewId)).getText().toString();
    }

    /**
     * Asks the app to redraw over the channel, then idles the main looper so any work it posts has
     * run before the views are read.
     */
    private void updateSmallWidget(DartExecutor dart) {
        assertEquals("success", dart.call("umeng.notification", "updateSmallWidget", null).kind);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void updateSmallWidgetRedrawsThePlacedWidget() {
        DartExecutor dart = startApp();
        int id = placeWidget();
        // Before any model is stored, the widget shows its empty content.
        assertEquals(View.VISIBLE, widget(id).findViewById(R.id.empty_content).getVisibility());
        // commit is synchronous, so both values are stored before the app reads them during the
        // update call.
        dartPreferences.edit().putString("flutter.smallWidget", MODEL).putString("flutter.news_title", "经期饮食").commit();

        updateSmallWidget(dart);
        assertEquals(View.GONE, widget(id).findViewById(R.id.empty_content).getVisibility());
        assertEquals(View.VISIBLE, widget(id).findViewById(R.id.period_content).getVisibility());
        assertEquals("3.5", text(id, R.id.tv_start_time));
        assertEquals("4.1", text(id, R.id.tv_end_time));
        assertEquals("经期饮食", text(id, R.id.zixun_content));
        // The chart reaches the widget as a bitmap drawn into content_image.
        assertTrue(((ImageView) widget(id).findViewById(R.id.content_image)).getDrawable() instanceof BitmapDrawable);

        // Without a model the empty content returns, while the news title is still shown.
        dartPreferences.edit().remove("flutter.smallWidget").commit();
        updateSmallWidget(dart);
        assertEquals(View.VISIBLE, widget(id).findViewById(R.id.empty_content).getVisibility());
        assertEquals(View.GONE, widget(id).findViewById(R.id.period_content).getVisibility());
        assertEquals("经期饮食", text(id, R.id.zixun_content));
    }

    /** Taps a view of the placed widget; answers the activity the tap started. */
    private Intent tap(int widgetId, int viewId) {
        // Clicking a view inflated from RemoteViews fires its pending intent; idling runs any work
        // the tap posts before the started activity is read.
        widget(widgetId).findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Answers the method name of the newest call the app sent to Dart, or null if none was sent.
     */
    private String lastJump(DartExecutor dart) {
        return dart.invoked.isEmpty() ? null : dart.invoked.get(dart.invoked.size() - 1).call.method;
    }

    @Test
    public void tapsOpenTheAppOnTheirPage() {
        DartExecutor dart = startApp();
        dartPreferences.edit().putString("flutter.smallWidget", MODEL).putLong("flutter.news_id", 42L)
                .putString("flutter.news_title", "经期饮食").putString("flutter.key_app_route_path", "/home").commit();
        int id = placeWidget();

        // Every tap starts MainActivity, and each view then sends its own jump call to Dart.
        assertEquals(MainActivity.class.getName(), tap(id, R.id.container_rl).getComponent().getClassName());
        assertEquals("jumpToHomeTab", lastJump(dart));
        tap(id, R.id.tv_today_tieshi);
        assertEquals("jumpToHomeTabTieShi", lastJump(dart));
        tap(id, R.id.tv_more_news);
        assertEquals("jumpToNewsRouter", lastJump(dart));
        tap(id, R.id.zixun_content);
        assertEquals("jumpToNewsRouterDetail", lastJump(dart));
        // The detail jump carries a JSON string; the news_id stored as a long comes back from
        // fastjson as the Integer 42.
        Map<?, ?> news = JSON.parseObject((String) dart.invoked.get(dart.invoked.size() - 1).call.arguments);
        assertEquals(42, news.get("news_id"));
        assertEquals("经期饮食", news.get("news_title"));
    }

    @Test
    public void noJumpBeforeTheUserHasAPage() {
        DartExecutor dart = startApp();
        int id = placeWidget();
        // An empty route and "/login" both count as no page yet. The tap still opens MainActivity,
        // but no jump reaches Dart even after five seconds of looper time.
        for (String route : new String[]{"", "/login"}) {
            dartPreferences.edit().putString("flutter.key_app_route_path", route).commit();
            assertEquals(MainActivity.class.getName(), tap(id, R.id.tv_more_news).getComponent().getClassName());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertNull(lastJump(dart));
        }
    }

    @Test
    public void jumpWaitsThreeSecondsForTheChannel() {
        // The plugin's channel lives on its companion and is shared process-wide; clearing it
        // gives the state before any engine has started.
        SystemRightsPlugin.Companion.setChannel(null);
        dartPreferences.edit().putString("flutter.key_app_route_path", "/home").commit();
        int id = placeWidget();
        tap(id, R.id.tv_more_news);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), tap(id, R.id.tv_today_tieshi).getComponent().getClassName());

        // The engine starts only after the second tap. That tap's jump arrives at exactly 3000 ms
        // of looper time: there is nothing at 2900, and jumpToHomeTabTieShi appears after 100 ms
        // more.
        DartExecutor dart = startApp();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(lastJump(dart));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("jumpToHomeTabTieShi", lastJump(dart));
    }
}
