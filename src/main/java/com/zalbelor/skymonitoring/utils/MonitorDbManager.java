/*
 * Stores captured HTTP request and response records in the SQLite table monitornetwork and reads
 * them back as list items. saveNetworkLog writes one row, queryNetworkLogs reads them all, and
 * clearNetworkLogs empties the table. All three lock the singleton and open and close their own
 * database handle per call. loadNetworkLogsAsync wraps the same query in an RxJava Observable that
 * runs it on the computation scheduler on each subscription, delivering one list and then
 * completion, or an error.
 */
package com.zalbelor.skymonitoring.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalbelor.corelib.utils.CUtils;
import com.zalbelor.skymonitoring.model.NetInfoListBean;
import com.zalbelor.skymonitoring.model.NetWorkDataVO;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class MonitorDbManager {
    /**
     * Eager singleton created when the class loads, so CUtils.getContext() must already return a
     * usable context then, because the helper below is built during the same construction.
     */
    private static MonitorDbManager instance = new MonitorDbManager();

    public static MonitorDbManager getInstance() {
        return instance;
    }

    private MonitorDBHelper dbHelper = new MonitorDBHelper(CUtils.getContext());

    /**
     * A null where clause deletes every row; closing afterwards means the next call opens a fresh
     * handle.
     */
    public synchronized void clearNetworkLogs() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("monitornetwork", null, null);
        db.close();
    }

    public void saveNetworkLog(final NetWorkDataVO.NetworkLogDataBean networkLogBean) {
        // Locks the same monitor as the synchronized methods, so an insert never overlaps a clear
        // or a query on this instance.
        synchronized (this) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // These column names must match the ones read back in queryNetworkLogs; each getter
            // fills one column of a single new row.
            values.put("requestUrl", networkLogBean.getRequestRULString());
            values.put("responseCode", networkLogBean.getResponseStatusCode());
            values.put("requestParam", networkLogBean.getRequestHTTPBody());
            values.put("responseResult", networkLogBean.getReceiveJSON());
            values.put("requestHeads", networkLogBean.getRequestAllHTTPHeaderFields());
            values.put("contentLength", networkLogBean.getResponseExpectedContentLength());
            values.put("responseMIMEType", networkLogBean.getResponseMIMEType());
            values.put("encodingName", networkLogBean.getResponseTextEncodingName());
            db.insert("monitornetwork", null, values);
            db.close();
        }
    }


    /**
     * Builds one NetInfoListBean per row, holding the request URL and a one-element list with the
     * full record; an empty table gives an empty list, not null.
     */
    public synchronized List<NetInfoListBean> queryNetworkLogs() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // No selection or ordering is passed, so every row comes back in whatever order SQLite
        // yields.
        Cursor cursor = db.query("monitornetwork", null, null, null, null, null, null);
        NetInfoListBean netListBean;
        String requestUrl;
        String responseCode;
        String requestParam;
        String responseContent;
        String requestHeads;
        String responeseCLength;
        String responeseMineType;
        String responeseEncoding;
        List<NetInfoListBean> netList = new ArrayList<>();
        while (cursor.moveToNext()) {
            netListBean = new NetInfoListBean();
            List<NetWorkDataVO.NetworkLogDataBean> netListL = new ArrayList<>();
            requestUrl = cursor.getString(cursor.getColumnIndex("requestUrl"));
            // Every column is read as a string, including status code and content length, matching
            // the string setters used below.
            responseCode = cursor.getString(cursor.getColumnIndex("responseCode"));
            requestParam = cursor.getString(cursor.getColumnIndex("requestParam"));
            responseContent = cursor.getString(cursor.getColumnIndex("responseResult"));
            requestHeads = cursor.getString(cursor.getColumnIndex("requestHeads"));
            responeseCLength = cursor.getString(cursor.getColumnIndex("contentLength"));
            responeseMineType = cursor.getString(cursor.getColumnIndex("responseMIMEType"));
            responeseEncoding = cursor.getString(cursor.getColumnIndex("encodingName"));

            NetWorkDataVO.NetworkLogDataBean netWorkBean = new NetWorkDataVO.NetworkLogDataBean();
            netWorkBean.setRequestRULString(requestUrl);
            netWorkBean.setResponseStatusCode(responseCode);
            netWorkBean.setRequestHTTPBody(requestParam);
            netWorkBean.setReceiveJSON(responseContent);
            netWorkBean.setRequestAllHTTPHeaderFields(requestHeads);
            netWorkBean.setResponseExpectedContentLength(responeseCLength);
            netWorkBean.setResponseMIMEType(responeseMineType);
            netWorkBean.setResponseTextEncodingName(responeseEncoding);
            netListL.add(netWorkBean);
            //网络日志的url
            netListBean.setUrl(requestUrl);
            //为列表item的详情界面设置list
            netListBean.setNetworkLogDataBean(netListL);

            netList.add(netListBean);
        }
        // Cursor and database are closed only after the loop has copied every value into beans.
        cursor.close();
        db.close();
        return netList;
    }

    /**
     * Nothing runs until subscription; each subscriber triggers its own query on the computation
     * scheduler and chooses its own observing scheduler.
     */
    public Observable<List<NetInfoListBean>> loadNetworkLogsAsync() {
        Callable<List<NetInfoListBean>> queryCallable = createQueryCallable();
        return createObservable(queryCallable).subscribeOn(Schedulers.computation());
    }

    private Callable<List<NetInfoListBean>> createQueryCallable() {
        return new Callable<List<NetInfoListBean>>() {
            @Override
            public List<NetInfoListBean> call() throws Exception {
                return query();
            }
            public List<NetInfoListBean> query() {
                return queryNetworkLogs();
            }
        };
    }

    /**
     * Bridges a Callable to a cold Observable by invoking it inside the subscription.
     */
    private <T> Observable<T> createObservable(final Callable<T> callable) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                emitResult(subscriber);
            }

            public void emitResult(Subscriber<? super T> subscriber) {
                try {
                    // On success the subscriber gets exactly one onNext followed by onCompleted; a
                    // throw skips both.
                    T result = callable.call();
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    // errors are passed on to the subscriber
                    subscriber.onError(e);
                }
            }
        });
    }
}
