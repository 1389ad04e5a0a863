/*
 * Stores monitored network requests in SQLite and reads them back in three ways: as full records
 * newest first, as the non-200 subset, or as per-URL averages of successful requests; it can also
 * empty the table. One lazily created instance owns a DBHelper built from whatever
 * Monitor.getContext() returns on the first getInstance call. Every public method is synchronized
 * on that instance, opens the database, runs one statement and closes it again, so calls from
 * different threads run one after another. Failures are caught and printed; a query then returns
 * the rows it had read so far, possibly none.
 */
package com.telvovan.appmonitor.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvovan.appmonitor.Monitor;
import com.telvovan.appmonitor.model.CompositeInfo;
import com.telvovan.appmonitor.model.NetListInfo;
import com.telvovan.appmonitor.utils.MonitorUtil;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
    /**
     * Created once in the constructor and shared by all methods; each method asks it for a
     * database handle and closes that handle afterwards.
     */
    private DBHelper dbHelper;

    private DBManager() {
        dbHelper = new DBHelper(Monitor.getContext());
    }

    public static DBManager getInstance() {
        return SingletonInstance.INSTANCE;
    }

    /**
     * Maps each NetListInfo getter to the matching column and inserts one row. The id comes from
     * AUTOINCREMENT, so later inserts sort first in the id desc queries. A failed insert is only
     * printed, so the caller cannot tell the row was lost.
     */
    public synchronized void insertNetListInfo(NetListInfo info) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // 公共参数
            values.put("user_id", info.getUserId());
            values.put("use_time", info.getUseTime());
            values.put("network_status", info.getNetworkStatus());
            values.put("app_version", info.getVersion());
            // 接口数据
            values.put("start_time", info.getStartDateString());
            values.put("end_time", info.getEndDateString());
            // took_time is the only INTEGER column; queryNetworkBeans averages it and filters it
            // numerically.
            values.put("took_time", info.getResponseTime());
            values.put("request_url", info.getRequestURLString());
            values.put("relative_url", info.getRelativeURLString());
            values.put("request_timeout", info.getRequestTimeoutInterval());
            values.put("request_method", info.getRequestHTTPMethod());
            values.put("request_header_fields", info.getRequestAllHTTPHeaderFields());
            values.put("request_body", info.getRequestHTTPBody());
            values.put("response_mime_type", info.getResponseMIMEType());
            values.put("response_content_length", info.getResponseExpectedContentLength());
            values.put("response_encoding_name", info.getResponseTextEncodingName());
            values.put("response_suggested_filename", info.getResponseSuggestedFilename());
            values.put("response_status_code", info.getResponseStatusCode());
            values.put("response_header_fields", info.getResponseAllHeaderFields());
            values.put("response_data", info.getReceiveJSON());
            db.insert("network_table", null, values);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns rows newest first, since id desc follows insertion order. limit is passed as the SQL
     * LIMIT text, so "20" yields at most the 20 latest requests and null yields all of them. Every
     * column is read with getString, so took_time comes back as its text form, for example 350 as
     * "350".
     */
    public synchronized List<NetListInfo> queryNetListInfo(String limit) {
        List<NetListInfo> infoList = new ArrayList<>();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query("network_table", null, null, null,
                    null, null, "id desc", limit);
            while (cursor.moveToNext()) {
                NetListInfo info = new NetListInfo();
                // 公共参数
                info.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                info.setUseTime(cursor.getString(cursor.getColumnIndex("use_time")));
                info.setNetworkStatus(cursor.getString(cursor.getColumnIndex("network_status")));
                info.setVersion(cursor.getString(cursor.getColumnIndex("app_version")));
                // 接口数据
                info.setStartDateString(cursor.getString(cursor.getColumnIndex("start_time")));
                info.setEndDateString(cursor.getString(cursor.getColumnIndex("end_time")));
                info.setResponseTime(cursor.getString(cursor.getColumnIndex("took_time")));
                info.setRequestURLString(cursor.getString(cursor.getColumnIndex("request_url")));
                info.setRelativeURLString(cursor.getString(cursor.getColumnIndex("relative_url")));
                info.setRequestTimeoutInterval(cursor.getString(cursor.getColumnIndex("request_timeout")));
                info.setRequestHTTPMethod(cursor.getString(cursor.getColumnIndex("request_method")));
                info.setRequestAllHTTPHeaderFields(cursor.getString(cursor.getColumnIndex("request_header_fields")));
                info.setRequestHTTPBody(cursor.getString(cursor.getColumnIndex("request_body")));
                info.setResponseMIMEType(cursor.getString(cursor.getColumnIndex("response_mime_type")));
                info.setResponseExpectedContentLength(cursor.getString(cursor.getColumnIndex("response_content_length")));
                info.setResponseTextEncodingName(cursor.getString(cursor.getColumnIndex("response_encoding_name")));
                info.setResponseSuggestedFilename(cursor.getString(cursor.getColumnIndex("response_suggested_filename")));
                info.setResponseStatusCode(cursor.getString(cursor.getColumnIndex("response_status_code")));
                info.setResponseAllHeaderFields(cursor.getString(cursor.getColumnIndex("response_header_fields")));
                info.setReceiveJSON(cursor.getString(cursor.getColumnIndex("response_data")));
                infoList.add(info);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infoList;
    }

    /**
     * Uses the same mapping as queryNetListInfo, without a limit, and keeps rows whose status code
     * text differs from "200". Under SQL rules a NULL status makes the comparison NULL, so rows
     * with no status code are left out along with the successful ones.
     */
    public synchronized List<NetListInfo> queryErrorNetListInfo() {
        List<NetListInfo> infoList = new ArrayList<>();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query("network_table", null, "response_status_code != ?",
                    new String[]{"200"}, null, null, "id desc");
            while (cursor.moveToNext()) {
                NetListInfo info = new NetListInfo();
                // 公共参数
                info.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                info.setUseTime(cursor.getString(cursor.getColumnIndex("use_time")));
                info.setNetworkStatus(cursor.getString(cursor.getColumnIndex("network_status")));
                info.setVersion(cursor.getString(cursor.getColumnIndex("app_version")));
                // 接口数据
                info.setStartDateString(cursor.getString(cursor.getColumnIndex("start_time")));
                info.setEndDateString(cursor.getString(cursor.getColumnIndex("end_time")));
                info.setResponseTime(cursor.getString(cursor.getColumnIndex("took_time")));
                info.setRequestURLString(cursor.getString(cursor.getColumnIndex("request_url")));
                info.setRelativeURLString(cursor.getString(cursor.getColumnIndex("relative_url")));
                info.setRequestTimeoutInterval(cursor.getString(cursor.getColumnIndex("request_timeout")));
                info.setRequestHTTPMethod(cursor.getString(cursor.getColumnIndex("request_method")));
                info.setRequestAllHTTPHeaderFields(cursor.getString(cursor.getColumnIndex("request_header_fields")));
                info.setRequestHTTPBody(cursor.getString(cursor.getColumnIndex("request_body")));
                info.setResponseMIMEType(cursor.getString(cursor.getColumnIndex("response_mime_type")));
                info.setResponseExpectedContentLength(cursor.getString(cursor.getColumnIndex("response_content_length")));
                info.setResponseTextEncodingName(cursor.getString(cursor.getColumnIndex("response_encoding_name")));
                info.setResponseSuggestedFilename(cursor.getString(cursor.getColumnIndex("response_suggested_filename")));
                info.setResponseStatusCode(cursor.getString(cursor.getColumnIndex("response_status_code")));
                info.setResponseAllHeaderFields(cursor.getString(cursor.getColumnIndex("response_header_fields")));
                info.setReceiveJSON(cursor.getString(cursor.getColumnIndex("response_data")));
                infoList.add(info);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infoList;
    }

    /**
     * Builds one NetworkBean per distinct relative_url from requests with status "200" and
     * took_time under 20000; other rows are ignored. For example, two matching rows for the same
     * path with 300 and 500 give count "2" and an average of 400.0, which is handed to
     * MonitorUtil.formatSeconds as the string "400.0".
     */
    public synchronized List<CompositeInfo.NetworkBean> queryNetworkBeans() {
        List<CompositeInfo.NetworkBean> beansList = new ArrayList<>();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // took_time has INTEGER affinity, so SQLite converts the bound string "20000" to a
            // number and compares numerically rather than as text.
            Cursor cursor = db.query("network_table", new String[]{
                            "relative_url", "avg(took_time)", "count(1)"},
                    "response_status_code = ? and took_time < ?",
                    new String[]{"200", "20000"}, "relative_url",
                    null, null);
            while (cursor.moveToNext()) {
                CompositeInfo.NetworkBean bean = new CompositeInfo.NetworkBean();
                bean.setUrl(cursor.getString(cursor.getColumnIndex("relative_url")));
                // Result columns of unaliased expressions are named by their expression text, so
                // the lookups must use exactly "avg(took_time)" and "count(1)" as written in the
                // projection.
                bean.setResponseTime(MonitorUtil.formatSeconds(cursor.getString(cursor.getColumnIndex(
                        "avg(took_time)"))));
                bean.setRequestCount(cursor.getString(cursor.getColumnIndex("count(1)")));
                beansList.add(bean);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return beansList;
    }

    /**
     * Deletes every row but keeps the table; UploadUtil calls this after the server accepts a
     * network-error upload.
     */
    public synchronized void clearNetListInfo() {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete("network_table", null, null);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder class: the JVM initializes it, and so builds the DBManager, on the first getInstance
     * call, and class initialization runs at most once even with concurrent callers.
     */
    private static class SingletonInstance {
        private static final DBManager INSTANCE = new DBManager();
    }
}
