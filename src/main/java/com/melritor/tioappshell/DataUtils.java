/*
 * Groups items under arbitrary keys in OneToMoreData, where each key maps to a LinkedList. putOne
 * adds an item only if no equal item is already in that list, and removeOne drops the key once its
 * list empties. Every method reaches the map through getMap, which builds it lazily. By default
 * the map holds keys weakly, so a group disappears once nothing else refers to its key.
 * CustomIdentityKeyData bases equals and hashCode on getKey, so two items with equal keys count as
 * the same entry.
 */
package com.melritor.tioappshell;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class DataUtils {

    public static class OneToMoreData<T> implements java.io.Serializable {

        /**
         * This is a sentinel key: passing it to getList returns the items of every group instead
         * of one.
         */
        public static final Object allGroup = new Object();

        private Map<Object, List<T>> map;

        /**
         * 是否使用弱引用
         */
        public  boolean useWeakReference = true;

        public <T> OneToMoreData() {
        }

        /**
         *
         * @param useWeakReference 是否使用弱引用
         */
        public <T> OneToMoreData(boolean useWeakReference) {
            this.useWeakReference = useWeakReference;
        }

        public Map<Object, List<T>> getMap() {
            // 延迟初始化,提高类构造效率.
            if (map == null) {
                // The lock is on the class, shared by every instance, while the calling methods
                // lock on the instance. useWeakReference is read only when the map is built, so
                // changing it afterwards has no effect.
                synchronized (OneToMoreData.class) {
                    //double check
                    if (map == null) {
                        if (useWeakReference){
                            map = new WeakHashMap<Object, List<T>>();
                        }else{
                            map = new HashMap<Object, List<T>>();
                        }
                    }
                }
            }
            return map;
        }

        /**
         * A WeakHashMap is not serializable, so its groups are written as a HashMap, and read back
         * into a WeakHashMap when useWeakReference is set. The stream holds the same fields.
         */
        private synchronized void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
            java.io.ObjectOutputStream.PutField fields = out.putFields();
            // A map that was never built is written as null; readObject keeps it null and getMap
            // builds it on first use.
            fields.put("map", map instanceof WeakHashMap ? new HashMap<Object, List<T>>(map) : map);
            fields.put("useWeakReference", useWeakReference);
            out.writeFields();
        }

        private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
            in.defaultReadObject();
            if (useWeakReference && map != null) map = new WeakHashMap<Object, List<T>>(map);
        }

        public synchronized boolean containsGroup(Object object) {
            return getMap().containsKey(object);
        }

        public synchronized void putOne(Object gropup, T data) {
            // Index 0 puts the newest item at the head of its group's list.
            putOne(gropup, data, 0);
        }

        public synchronized void putOne(Object gropup, T data, int index) {
            if (data == null || gropup == null)
                return;

            List<T> lists = getMap().get(gropup);
            if(lists == null){
                lists = new LinkedList<T>();
                getMap().put(gropup, lists);
            }
            if(!lists.contains(data)){
                // Negative indexes are clamped to 0, and an index beyond the size adds nothing.
                // For example, with a list of 2 items, index 2 appends and index 3 is skipped.
                if(index < 0) index = 0;
                if(lists.size() >= index){
                    lists.add(index,data);
                }
            }
        }

        public synchronized void removeOne(Object gropup, T data) {
            if (data == null || gropup == null)
                return;
            List<T> lists = getMap().get(gropup);
            if (lists != null){
                // Removes the first equal item. When the list empties, the group key is removed
                // and containsGroup then returns false for it.
                lists.remove(data);
                if(lists.size() == 0){
                    getMap().remove(gropup);
                }
            }
        }

        public synchronized List<T> getList(Object gropup) {
            // For allGroup, a fresh list is built by appending each group's list in map iteration
            // order, which neither HashMap nor WeakHashMap fixes.
            if (allGroup.equals(gropup)) {
                LinkedList<T> allData = new LinkedList<T>();
                for (Iterator<Map.Entry<Object, List<T>>> iterator = getMap()
                        .entrySet().iterator(); iterator.hasNext();) {
                    Map.Entry<Object, List<T>> entry = iterator.next();
                    List<T> list = entry.getValue();
                    if (list != null)
                        allData.addAll(list);
                }
                return allData;
            } else {
                if (gropup == null)
                    return new LinkedList<T>();
                // A named group returns its internal list itself, not a copy, so edits to it
                // change the stored group. A null or unknown group gets a new empty list that is
                // not stored.
                List<T> list = getMap().get(gropup);
                if(list == null)
                    return new LinkedList<T>();
                else
                    return list;
            }
        }

        /**
         * 根据数据查询分组
         */
        public synchronized Object getGroupByData(T data) {
            // Returns the key of the first group whose list contains an equal item, in map
            // iteration order. If no group does, it returns "" rather than null.
            for (Iterator<Map.Entry<Object, List<T>>> iterator = getMap()
                    .entrySet().iterator(); iterator.hasNext();) {
                Map.Entry<Object, List<T>> entry = iterator.next();
                List<T> list = entry.getValue();
                if (list != null)
                    if (list.contains(data))
                        return entry.getKey();
            }
            return "";
        }

        public synchronized ArrayList<Object> getGroups() {
            ArrayList<Object> groups = new ArrayList<Object>();
            for (Iterator<Map.Entry<Object, List<T>>> iterator = getMap()
                    .entrySet().iterator(); iterator.hasNext();) {
                Map.Entry<Object, List<T>> entry = iterator.next();
                Object object = entry.getKey();
                // Null keys are left out of the result.
                if (object != null)
                    groups.add(object);
            }
            return groups;
        }
    }

    /**
     * 自定义的不可重复的数据,(键一样，则认为数据一样，即使内存地址不一样)
     *
     */
    public  static abstract class CustomIdentityKeyData implements Serializable {
        public abstract Object getKey();

        @Override
        public boolean equals(Object o) {
            // The result is true only when both objects are CustomIdentityKeyData with equal keys.
            // If the other object's getKey returns null, the exception is logged and the result is
            // false.
            boolean equal = false;
            try {
                if (o instanceof CustomIdentityKeyData) {
                    if (((CustomIdentityKeyData)o).getKey().equals(getKey())){
                        equal = true;
                    }
                }
            } catch (Exception e) {
                LogUtils.ex(e);
            }
            return equal;
        }

        @Override
        public int hashCode() {
            // Hashing the key keeps this consistent with equals, so getKey must not return null
            // here.
            return getKey().hashCode();
        }
    }
}
