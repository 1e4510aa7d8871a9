/*
 * Drives a home-screen app widget that shows period data and a news headline saved by the Flutter
 * side in its shared preferences, and turns taps on the widget into navigation inside the Flutter
 * app. Each render reads the stored JSON into a MenstruationModel, draws PeriodWidget offscreen
 * into a bitmap and binds each tappable view to a broadcast back to this provider. When a tap
 * broadcast arrives, MainActivity is launched. The target page is then requested over the
 * MethodChannel held by SystemRightsPlugin, either at once or, if the channel is not registered
 * yet, through a delayed message on the main-thread handler.
 */
package com.solnevik.menstruation.smallWidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solnevik.menstruation.MainActivity;
import com.solnevik.menstruation.R;
import com.solnevik.menstruation.plugin.SystemRightsPlugin;

import io.flutter.plugin.common.MethodChannel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 姨妈小组件
 */
public class MyAppWidgetProvider extends AppWidgetProvider {
    private final static String TAG = "MyAppWidgetProvider";
    /**
     * Custom broadcast action that makes onReceive rebuild the views and push them to every placed
     * instance of this widget.
     */
    public static final String UPDATE_SMALL_WIDGET_ACTION = "update_small_widget_action";//刷新小组件
    /**
     * getRemoteViews builds every click broadcast with request code 0, so only these distinct
     * action strings keep the PendingIntents from replacing one another.
     */
    private static final String CLICK_ACTION_OPEN_NEWS = "action_open_news";//打开咨询主页面
    private static final String CLICK_ACTION_OPEN_NEWS_DETAIL = "action_open_news_detail";//打开新闻详情
    private static final String CLICK_ACTION_OPEN_TAB = "action_open_tab";//打开首页tab
    private static final String CLICK_ACTION_OPEN_TAB_TIE_SHI = "action_open_tab_tie_shi";//打开贴时
    /**
     * Message.what codes that openAppPage posts and mHandler switches on when the jump has to wait
     * for the channel.
     */
    public static final int PAGE_NEWS = 1;
    public static final int PAGE_NEWS_DETAIL = 2;
    public static final int PAGE_TAB = 3;
    public static final int PAGE_TAB_TIE_SHI = 4;
    /**
     * Flutter's shared_preferences plugin on Android keeps its values in this file under keys
     * prefixed with "flutter.", so every read here prepends _prefix to reach entries written from
     * Dart.
     */
    private static final String SHARED_PREFERENCES_NAME = "FlutterSharedPreferences";
    static String KEY_APP_ROUTE_PATH = "key_app_route_path";//key
    public static final String KEY_SMALL_WIDGET = "smallWidget";//key
    public static final String NEWS_ID = "news_id";//key
    public static final String NEWS_TITLE = "news_title";//key
    public static String _prefix = "flutter.";
    /**
     * Parses the stored start and end times. utcFormatDes then renders them as month.day with no
     * leading zeros.
     */
    SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
    SimpleDateFormat utcFormatDes = new SimpleDateFormat("M.d");

    public MyAppWidgetProvider() {
        Looper.getMainLooper();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class dispatches the standard widget broadcasts, such as the update broadcast,
        // to onUpdate; custom actions are handled by the checks below.
        super.onReceive(context, intent);
        Log.i(TAG, "onReceive: action" + intent.getAction());
        // A ComponentName update replaces the views of all instances at once, whereas onUpdate
        // goes id by id.
        if (intent.getAction().equals(UPDATE_SMALL_WIDGET_ACTION)) {
            RemoteViews mView = getRemoteViews(context);
            AppWidgetManager wm = AppWidgetManager.getInstance(context);
            ComponentName cn = new ComponentName(context, MyAppWidgetProvider.class);
            wm.updateAppWidget(cn, mView);
        }

        if (intent.getAction().equals(CLICK_ACTION_OPEN_NEWS)
                || intent.getAction().equals(CLICK_ACTION_OPEN_NEWS_DETAIL)
                || intent.getAction().equals(CLICK_ACTION_OPEN_TAB)
                || intent.getAction().equals(CLICK_ACTION_OPEN_TAB_TIE_SHI)
        ) {
            //打开页面
            openAppPage(context, intent.getAction());
        }
    }

    /**
     * 打开各个页面
     *
     * @param action
     */
    void openAppPage(Context context, String action) {
        Log.i(TAG, "openAppPage: action = " + action);
        MethodChannel methodChannel = SystemRightsPlugin.Companion.getChannel();


        // The app is brought up first even when no jump follows. FLAG_ACTIVITY_NEW_TASK is
        // required because a broadcast receiver's context is not an Activity.
        Intent newIntent = new Intent(context, MainActivity.class);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(newIntent);

        SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // This is the route last recorded by the Flutter app. It is read after the launch, so the
        // check below only decides whether a page jump follows, not whether the app opens.
        String routePath = sharedPref.getString(_prefix + KEY_APP_ROUTE_PATH, "");
        // 未进入过页面或处于登录页时不跳转
        if (TextUtils.isEmpty(routePath) || "/login".equals(routePath)) {
            return;
        }

        if (methodChannel != null) {
            if (action.equals(CLICK_ACTION_OPEN_NEWS)) {
                openFlutterPageNews();
            } else if (action.equals(CLICK_ACTION_OPEN_NEWS_DETAIL)) {
                openFlutterPageNewsDetail(context);
            } else if (action.equals(CLICK_ACTION_OPEN_TAB_TIE_SHI)) {
                openFlutterPageTieShi();
            } else {
                openFlutterPageTab();
            }
        } else {
            // The target is packed into the message because the handler runs later without the
            // model. what selects the page, and for news details obj carries the title and arg1
            // the id.
            Message msg = new Message();
            int what;
            if (action.equals(CLICK_ACTION_OPEN_NEWS)) {
                what = PAGE_NEWS;
            } else if (action.equals(CLICK_ACTION_OPEN_NEWS_DETAIL)) {
                what = PAGE_NEWS_DETAIL;
                MenstruationModel menstruationModel = getSmallWidgetFromLocal(context);
                // Without a parsable widget model, the id and title are read straight from their
                // own preference keys, defaulting to 0 and an empty string.
                if (menstruationModel == null) {
                    long newsId = sharedPref.getLong(MyAppWidgetProvider._prefix + MyAppWidgetProvider.NEWS_ID, 0L);
                    String newsTitle = sharedPref.getString(MyAppWidgetProvider._prefix + MyAppWidgetProvider.NEWS_TITLE, "");
                    msg.obj = newsTitle;
                    msg.arg1 = Integer.parseInt(newsId + "");
                } else {
                    msg.obj = menstruationModel.newsTitle;
                    msg.arg1 = Integer.parseInt(menstruationModel.newsId + "");
                }
            } else {
                what = PAGE_TAB;
                if (action.equals(CLICK_ACTION_OPEN_TAB_TIE_SHI)) {
                    what = PAGE_TAB_TIE_SHI;
                }
            }

            msg.what = what;
            // The method channel is null when the Flutter side has not registered it yet, usually
            // because the app was just launched above. The jump is therefore posted 3000 ms later
            // so the engine has time to register the channel. After a slower start the handler
            // finds no channel and skips the jump.
            mHandler.sendMessageDelayed(msg, 3000);
        }
    }

    /**
     * Runs on the main looper, where Flutter channel calls must be made. It re-checks the channel
     * because the channel may still be unregistered when the delay ends. A what value outside the
     * four page codes is ignored.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i(TAG, "handleMessage: msg = " + msg.what);
            if (SystemRightsPlugin.Companion.getChannel() == null) {
                return;
            }
            switch (msg.what) {
                case PAGE_NEWS:
                    openFlutterPageNews();
                    break;
                case PAGE_NEWS_DETAIL:
                    String newsTitle = (String) msg.obj;
                    Integer newsId = msg.arg1;
                    openFlutterPageNewsDetail(newsTitle, newsId);
                    break;
                case PAGE_TAB_TIE_SHI:
                    openFlutterPageTieShi();

                    break;
                case PAGE_TAB:

                    openFlutterPageTab();
                    break;
            }
        }
    };

    /**
     * These three jumps call the channel without a null check, so callers must first confirm that
     * it is registered, as openAppPage and mHandler do.
     */
    void openFlutterPageNews() {
        MethodChannel methodChannel = SystemRightsPlugin.Companion.getChannel();
        methodChannel.invokeMethod("jumpToNewsRouter", "123");
    }

    void openFlutterPageTab() {
        MethodChannel methodChannel = SystemRightsPlugin.Companion.getChannel();
        methodChannel.invokeMethod("jumpToHomeTab", "123");
    }

    void openFlutterPageTieShi() {
        MethodChannel methodChannel = SystemRightsPlugin.Companion.getChannel();
        methodChannel.invokeMethod("jumpToHomeTabTieShi", "123");
    }

    /**
     * Rereads the widget model and sends its id and title as a JSON string. With no stored model
     * nothing is sent, and any exception is logged and swallowed.
     */
    void openFlutterPageNewsDetail(Context context) {
        try {
            MenstruationModel menstruationModel = getSmallWidgetFromLocal(context);
            if (menstruationModel == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("news_id", menstruationModel.newsId);
            jsonObject.put("news_title", menstruationModel.newsTitle);
            MethodChannel methodChannel = SystemRightsPlugin.Companion.getChannel();
            methodChannel.invokeMethod("jumpToNewsRouterDetail", jsonObject.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used after the delay; it takes the id and title captured in the message instead of rereading
     * preferences.
     */
    void openFlutterPageNewsDetail(String newsTitle, int newsId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("news_id", newsId);
            jsonObject.put("news_title", newsTitle);
            MethodChannel methodChannel = SystemRightsPlugin.Companion.getChannel();
            methodChannel.invokeMethod("jumpToNewsRouterDetail", jsonObject.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the whole widget view tree from preferences. Both onReceive and onAppWidgetUpdate
     * push its result, so a change here reaches every update path.
     */
    private RemoteViews getRemoteViews(Context context) {
        RemoteViews mView;
        mView = new RemoteViews(context.getPackageName(), R.layout.layout_widget);
        int w = context.getResources().getDimensionPixelOffset(R.dimen.line_width);
        int h = context.getResources().getDimensionPixelOffset(R.dimen.line_height);
        MenstruationModel menstruationModel = getSmallWidgetFromLocal(context);
        // A null model, null data or an empty list all fall back to the empty-state view and hide
        // period_content.
        if (menstruationModel != null && menstruationModel.data != null && menstruationModel.data.size() != 0) {
            mView.setViewVisibility(R.id.empty_content, View.GONE);
            mView.setViewVisibility(R.id.period_content, View.VISIBLE);
            try {
                Date startTime = utcFormat.parse(menstruationModel.startTime);
                Date endTime = utcFormat.parse(menstruationModel.endTime);

                String tvStartTime = utcFormatDes.format(startTime);
                String tvETime = utcFormatDes.format(endTime);
                mView.setTextViewText(R.id.tv_start_time, tvStartTime);
                mView.setTextViewText(R.id.tv_end_time, tvETime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // RemoteViews can host only a fixed set of framework views. The custom view is
            // therefore measured and laid out at line_width by line_height pixels, drawn into a
            // bitmap of the same size, and sent as an image.
            PeriodWidget dateWeekWidget = new PeriodWidget(context, menstruationModel);
            dateWeekWidget.measure(w, h);
            dateWeekWidget.layout(0, 0, w, h);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            dateWeekWidget.draw(canvas);

            mView.setImageViewBitmap(R.id.content_image, bitmap);
        } else {
            mView.setViewVisibility(R.id.empty_content, View.VISIBLE);
            mView.setViewVisibility(R.id.period_content, View.GONE);
        }

        // The model's title already comes from the news_title key. The else branch covers a
        // missing or unparsable widget JSON, and there an empty title leaves the layout's text
        // unchanged.
        if (menstruationModel != null) {
            mView.setTextViewText(R.id.zixun_content, menstruationModel.newsTitle);
        } else {
            SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
            String newsTitle = sharedPref.getString(_prefix + MyAppWidgetProvider.NEWS_TITLE, "");
            if (!TextUtils.isEmpty(newsTitle)) {
                mView.setTextViewText(R.id.zixun_content, newsTitle);
            }
        }
        // Each target is an explicit broadcast to this provider, so taps come back through
        // onReceive. The empty view and the outer container share the tab action and so get the
        // same PendingIntent.
        Intent clickIntent = new Intent();
        clickIntent.setClass(context, MyAppWidgetProvider.class);
        clickIntent.setAction(CLICK_ACTION_OPEN_TAB);
        mView.setOnClickPendingIntent(R.id.empty_content,
                PendingIntent.getBroadcast(context, 0, clickIntent, 0));

        clickIntent = new Intent();
        clickIntent.setClass(context, MyAppWidgetProvider.class);
        clickIntent.setAction(CLICK_ACTION_OPEN_TAB);
        mView.setOnClickPendingIntent(R.id.container_rl,
                PendingIntent.getBroadcast(context, 0, clickIntent, 0));


        clickIntent = new Intent();
        clickIntent.setClass(context, MyAppWidgetProvider.class);
        clickIntent.setAction(CLICK_ACTION_OPEN_TAB_TIE_SHI);
        mView.setOnClickPendingIntent(R.id.tv_today_tieshi,
                PendingIntent.getBroadcast(context, 0, clickIntent, 0));

        clickIntent = new Intent();
        clickIntent.setClass(context, MyAppWidgetProvider.class);
        clickIntent.setAction(CLICK_ACTION_OPEN_NEWS);
        mView.setOnClickPendingIntent(R.id.tv_more_news,
                PendingIntent.getBroadcast(context, 0, clickIntent, 0));

        clickIntent = new Intent();
        clickIntent.setClass(context, MyAppWidgetProvider.class);
        clickIntent.setAction(CLICK_ACTION_OPEN_NEWS_DETAIL);
        mView.setOnClickPendingIntent(R.id.zixun_content,
                PendingIntent.getBroadcast(context, 0, clickIntent, 0));


        return mView;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        Log.i(TAG, "onUpdate: ");
        final int counter = appWidgetIds.length;
        Log.i(TAG, "counter =  " + counter);
        // Each id gets a separately built but identical RemoteViews, since the content depends
        // only on preferences and not on the id.
        for (int appWidgetId : appWidgetIds) {
            onAppWidgetUpdate(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * 更新 Widget 的内容
     *
     * @param context
     * @param appWidgetManager
     * @param appWidgetId
     */
    private void onAppWidgetUpdate(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // 创建一个 RemoteViews 用于控制我们的Widget
        RemoteViews mView = getRemoteViews(context);
        // 更新Widget
        appWidgetManager.updateAppWidget(appWidgetId, mView);
    }


    /**
     * Reads the widget JSON from Flutter's preferences, parses it with fastjson, then overwrites
     * the news fields from their own keys. Any exception while reading, parsing or assigning makes
     * it return null, which callers treat as no stored data.
     */
    MenstruationModel getSmallWidgetFromLocal(Context context) {
        try {
            SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
            String smallWidgetInfo = sharedPref.getString(_prefix + KEY_SMALL_WIDGET, "");
            Log.i(TAG, "getSmallWidgetFromLocal: smallWidgetInfo = " + smallWidgetInfo.toString());
            if (smallWidgetInfo == null) {
                return null;
            }
            long newsId = sharedPref.getLong(_prefix + NEWS_ID, 0L);
            String newsTitle = sharedPref.getString(_prefix + NEWS_TITLE, "");
            MenstruationModel menstruationModel = JSON.parseObject(smallWidgetInfo, MenstruationModel.class);
            menstruationModel.newsId = newsId;
            menstruationModel.newsTitle = newsTitle;
            Log.i(TAG, "getSmallWidgetFromLocal: menstruationModel = " + menstruationModel.toString());
            return menstruationModel;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


}
