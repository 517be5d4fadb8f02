/*
 * Sorts lists in place in ascending order with a quicksort that takes the first element as pivot,
 * written three times for three keys: CustomAd priority, WaterfallConfig.Rule minTarget and File
 * lastModified. The two link methods sort the list and then chain each element to its successor
 * through setNext or setNextTarget, so the lowest key heads the chain.
 */
package com.elvoria.framework.utils;

import com.elvoria.framework.bean.CustomAd;
import com.elvoria.framework.waterfall.WaterfallConfig;

import java.io.File;
import java.util.List;

/**
 * @Description: 通用链式排序
 */
public final class SortUtil {
    /**
     * 快速排序 从小到大
     */
    private static <T extends CustomAd> void sortList(List<T> list, int start, int end) {
        // start > end marks an empty range. A one-element range passes this check, skips the loop
        // and just writes the pivot back.
        if (start > end) {
            return;
        }
        // The pivot is lifted out, leaving a hole at start that the loop fills alternately from
        // the right and the left. For priorities [3,1,2]: 2 moves to index 0, low walks to 2, and
        // 3 is written there, giving [2,1,3]; the left pass over [2,1] then yields [1,2,3].
        T base = list.get(start);
        int low = start;
        int high = end;
        while (low < high) {
            // 从后向前找到第一个小于基准元素的数
            while (low < high && list.get(high).getPriority() >= base.getPriority()) {
                high--;
            }
            if (low < high) {
                list.set(low, list.get(high));
                low++;
            }
            // 从前向后找到第一个大于或等于基准元素的数
            while (low < high && list.get(low).getPriority() < base.getPriority()) {
                low++;
            }
            if (low < high) {
                list.set(high, list.get(low));
                high--;
            }
        }
        // Elements equal to the pivot stay on its right, so equal priorities may be reordered; the
        // sort is not stable, and already-sorted input recurses once per element.
        list.set(low, base);
        sortList(list, start, low - 1); // 对左边的元素使用快排
        sortList(list, low + 1, end);// 对右边的元素使用快排
    }

    /**
     * 根据优先级串联CustomAd
     */
    public static <T extends CustomAd> void linkCustomAd(List<T> list) {
        if (list != null) {
            // An empty list gives end -1, so sortList returns at once and the loop below does
            // nothing.
            int length = list.size() - 1;
            sortList(list, 0, length);
            // Each element links to the next in ascending priority order. The last element's next
            // is cleared, so it ends the chain.
            for (int i = 0; i < list.size(); i++) {
                if (i != list.size() - 1) {
                    list.get(i).setNext(list.get(i + 1));
                } else {
                    list.get(i).setNext(null);
                }
            }
        }
    }

    /**
     * Same algorithm as sortList, keyed on getMinTarget.
     */
    private static <T extends WaterfallConfig.Rule> void sortWaterfallTarget(List<T> list, int start, int end) {
        if (start > end) {
            return;
        }
        T base = list.get(start);
        int low = start;
        int high = end;
        while (low < high) {
            // 从后向前找到第一个小于基准元素的数
            while (low < high && list.get(high).getMinTarget() >= base.getMinTarget()) {
                high--;
            }
            if (low < high) {
                list.set(low, list.get(high));
                low++;
            }
            // 从前向后找到第一个大于或等于基准元素的数
            while (low < high && list.get(low).getMinTarget() < base.getMinTarget()) {
                low++;
            }
            if (low < high) {
                list.set(high, list.get(low));
                high--;
            }
        }
        list.set(low, base);
        sortWaterfallTarget(list, start, low - 1); // 对左边的元素使用快排
        sortWaterfallTarget(list, low + 1, end);// 对右边的元素使用快排
    }

    /**
     * 串联waterfall关卡链
     */
    public static <T extends WaterfallConfig.Rule> void linkWaterfallTarget(List<T> list) {
        if (list != null) {
            int length = list.size() - 1;
            sortWaterfallTarget(list, 0, length);
            for (int i = 0; i < list.size(); i++) {
                if (i != list.size() - 1) {
                    // Rules are chained from the lowest minTarget to the highest. The last rule's
                    // nextTarget is cleared, so it ends the chain.
                    list.get(i).setNextTarget(list.get(i + 1));
                } else {
                    list.get(i).setNextTarget(null);
                }
            }
        }
    }

    /**
     * Same algorithm keyed on lastModified, so the oldest file comes first; File.lastModified
     * returns 0 for a missing file, which places it at the front.
     */
    private static <T extends File> void sortFileByModify(List<T> list, int start, int end) {
        if (start > end) {
            return;
        }
        T base = list.get(start);
        int low = start;
        int high = end;
        while (low < high) {
            // 从后向前找到第一个小于基准元素的数
            while (low < high && list.get(high).lastModified() >= base.lastModified()) {
                high--;
            }
            if (low < high) {
                list.set(low, list.get(high));
                low++;
            }
            // 从前向后找到第一个大于或等于基准元素的数
            while (low < high && list.get(low).lastModified() < base.lastModified()) {
                low++;
            }
            if (low < high) {
                list.set(high, list.get(low));
                high--;
            }
        }
        list.set(low, base);
        sortFileByModify(list, start, low - 1); // 对左边的元素使用快排
        sortFileByModify(list, low + 1, end);// 对右边的元素使用快排
    }
    /**
     * Sorts the given list itself and returns that same instance, or null when passed null.
     */
    public static <T extends File> List<T> sortFileByModify(List<T> list){
        if (list!=null){
            sortFileByModify(list, 0, list.size()-1);
        }
        return list;
    }

}
