/*
 * Holds the widget's data as parsed from the JSON that the Flutter side stores: a list of type and
 * count items, a total, start and end time strings, today's period type, and a news headline and
 * id. MyAppWidgetProvider fills it with fastjson and reads it to choose between the empty and the
 * period layout.
 */
package com.solnevik.menstruation.smallWidget;

import java.util.List;

/**
 * 小组件实体对象
 */
public class MenstruationModel {
    public List<ModelItem> data;
    public int total;
    /**
     * startTime and endTime must match the provider's yyyy-MM-dd'T'HH:mm:ss.SSS pattern, or the
     * widget keeps its layout's default date text.
     */
    public String startTime;
    public String endTime;
    public String todayPeriodType;
    /**
     * getSmallWidgetFromLocal overwrites newsTitle and newsId after parsing, using separate
     * preference keys, so any values the JSON holds for them are not used.
     */
    public String newsTitle;
    public Long newsId;


    public static class ModelItem {
        public String type;
        public int count;

        public ModelItem(String type, int count) {
            this.type = type;
            this.count = count;
        }

        ModelItem() {
        }

        @Override
        public String toString() {
            return "ModelItem{" +
                    "type='" + type + '\'' +
                    ", count=" + count +
                    '}';
        }
    }

      MenstruationModel() {
    }

    public MenstruationModel(List<ModelItem> data, int total, String startTime, String endTime, String todayPeriodType) {
        this.data = data;
        this.total = total;
        this.startTime = startTime;
        this.endTime = endTime;
        this.todayPeriodType = todayPeriodType;
    }

    @Override
    public String toString() {
        return "MenstruationModel{" +
                "data=" + data +
                ", total=" + total +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", todayPeriodType='" + todayPeriodType + '\'' +
                ", newsTitle='" + newsTitle + '\'' +
                ", newsId=" + newsId +
                '}';
    }
}
