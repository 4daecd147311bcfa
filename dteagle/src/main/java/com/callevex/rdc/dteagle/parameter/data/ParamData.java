/*
 * Serves report parameter values from seven sources behind one process-wide instance. get() builds
 * it once, registering each source as a ParamDataItem in a ParamDataSet with a priority where the
 * lower number wins: session 0, report 1, layout 2, global 3, url 4, user 5, external 6. A lookup
 * is two calls on the same thread: contains fills the per-thread key bucket, then get asks the
 * highest-priority source that listed the key. Session values sit in a ThreadLocal; external
 * values persist in one shared provider.
 */
package com.callevex.rdc.dteagle.parameter.data;

import com.callevex.rdc.dteagle.parameter.data.provider.ExternalDataSetProvider;
import com.callevex.rdc.dteagle.parameter.data.provider.GlobalParamDataProvider;
import com.callevex.rdc.dteagle.parameter.data.provider.LayoutParamDataProvider;
import com.callevex.rdc.dteagle.parameter.data.provider.LoginUserParamDataProvider;
import com.callevex.rdc.dteagle.parameter.data.provider.ReportParamDataProvider;
import com.callevex.rdc.dteagle.parameter.data.provider.SessionDataSetProvider;
import com.callevex.rdc.dteagle.parameter.data.provider.UrlParamDataProvider;

import java.util.Map;
import java.util.Objects;

/**
 * 参数数据获取的门面类
 */
public class ParamData {

    private ParamDataSet dataSet;
    /**
     * volatile so that a thread seeing inst non-null also sees the tl and dataSet set on it before
     * it was published; get() checks it outside and inside the lock so only the first caller
     * builds it.
     */
    private static volatile ParamData inst;
    private ThreadLocal<Map<String, Object>> tl;

    public static ParamData get() {
        if (null == inst) {
            synchronized (ParamData.class) {
                if (null == inst) {
                    ParamData p = new ParamData();
                    p.tl = new ThreadLocal<>();
                    // tl is assigned before init() because the session item's provider() captures
                    // it, and inst is published only after init, so no caller sees a half-filled
                    // data set.
                    p.init();
                    inst = p;
                }
            }
        }
        return inst;
    }

    /**
     * Must run on the calling thread before get with the same key, layout and report, since it
     * resets and refills the key bucket that get reads; it asks every source for its keys,
     * database queries included.
     */
    public boolean contains(String key, String layout, String report) {
        return dataSet.contains(key, layout, report);
    }

    /**
     * Calling this again swaps in a new ParamDataSet, which drops values added through addDataSet
     * because the external provider is created anew.
     */
    public void init() {
        dataSet = new ParamDataSet();
        // 默认设置7个数据项,动态添加数据项需要另做扩展
        dataSet.addDataItem(new ParamDataItem() {
            @Override
            public String itemName() {
                return "report";
            }

            @Override
            public DataProvider provider() {
                return new ReportParamDataProvider();
            }

            @Override
            public int priority() {
                return 1;
            }
        });

        dataSet.addDataItem(new ParamDataItem() {
            @Override
            public String itemName() {
                return "layout";
            }

            @Override
            public DataProvider provider() {
                return new LayoutParamDataProvider();
            }

            @Override
            public int priority() {
                return 2;
            }
        });

        dataSet.addDataItem(new ParamDataItem() {
            @Override
            public String itemName() {
                return "global";
            }

            @Override
            public DataProvider provider() {
                return new GlobalParamDataProvider();
            }

            @Override
            public int priority() {
                return 3;
            }
        });

        dataSet.addDataItem(new ParamDataItem() {
            @Override
            public String itemName() {
                return "url";
            }

            @Override
            public DataProvider provider() {
                return new UrlParamDataProvider();
            }

            @Override
            public int priority() {
                return 4;
            }
        });

        dataSet.addDataItem(new ParamDataItem() {
            @Override
            public String itemName() {
                return "user";
            }

            @Override
            public DataProvider provider() {
                return new LoginUserParamDataProvider();
            }

            @Override
            public int priority() {
                return 5;
            }
        });

        dataSet.addDataItem(new ParamDataItem() {
            // 外部添加的数据需跨调用保留,复用同一个提供者实例
            private final DataProvider provider = new ExternalDataSetProvider();

            @Override
            public String itemName() {
                return "external";
            }

            @Override
            public DataProvider provider() {
                return provider;
            }

            @Override
            public int priority() {
                return 6;
            }
        });

        // Priority 0 lets values set by addSessionDataSet win over every other source, e.g. a key
        // found both in the session map and among the report's parameters resolves to the session
        // value.
        dataSet.addDataItem(new ParamDataItem() {
            @Override
            public String itemName() {
                return "session";
            }

            @Override
            public DataProvider provider() {
                return new SessionDataSetProvider(tl);
            }

            @Override
            public int priority() {
                return 0;
            }
        });

    }

    /**
     * Binds the map to the calling thread only; it is kept by reference, so later changes to the
     * map show in lookups.
     */
    public void addSessionDataSet(Map<String, Object> map) {
        tl.set(map);
    }

    /**
     * Also clears the key bucket, so neither session values nor cached key lists carry over to the
     * next task run on this thread.
     */
    public void removeSessionDataSet() {
        tl.remove();
        dataSet.getKeyBucket().remove();
    }

    public void addDataSet(String layout, String report, Map<String, Object> map) {
        Objects.requireNonNull(map, "数据集不能为null");
        // Looks up the item by its registered name; the data is merged into that one shared
        // provider, so it is seen by later lookups on any thread, and an empty layout or report
        // goes to a default slot.
        ParamDataItem item = dataSet.getItems().get("external");
        item.provider().add(layout, report, map);
    }

    public Object get(String key, String layout, String report) {
        return dataSet.getParamData(key, report, layout);
    }
    private ParamData() {
    }
}
