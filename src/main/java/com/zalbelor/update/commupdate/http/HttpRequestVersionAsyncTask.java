/*
 * Asks a server for an app's newest web resource version and decides whether to fetch the new
 * manifest. doInBackground sends a GET with the app id and minimum code version and returns the
 * raw body, or an empty string if anything goes wrong. onPostExecute parses that body, stages the
 * remote update time and version name in private preferences, and compares the remote dotted
 * version with the local one. If the remote version is not lower and its version code is above the
 * stored one, control passes to HttpRequestManifestAsyncTask with the same listener. Every other
 * path ends in the listener's success().
 */
package com.zalbelor.update.commupdate.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalbelor.update.commupdate.bean.HtmlVersionBean;
import com.zalbelor.update.commupdate.callback.HttpRequestCallBackListener;
import com.zalbelor.update.commupdate.manager.UpdateManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpRequestVersionAsyncTask extends AsyncTask<String, Integer, String> {
    private Context mContext;
    private HttpRequestCallBackListener mListener;

    //资源版本
    private String mResVersion;
    /**
     * doInBackground fills appId and minVersion, and onPostExecute reuses them to start the
     * manifest request with the same query.
     */
    private String appId;
    private String minVersion;

    private SharedPreferences sp;
    public static String PREFS_NAME = "com.telvovan.commupdate";

    public HttpRequestVersionAsyncTask(Context mContext, HttpRequestCallBackListener mListener){
        this.mContext = mContext;
        this.mListener = mListener;
        sp = this.mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    protected String doInBackground(String... params) {
        String result = "";
        // Callers must pass appId and minVersion first, in that order; with fewer parameters this
        // line throws ArrayIndexOutOfBoundsException.
        appId = params[0];
        minVersion = params[1];
        //资源版本为可选参数
        mResVersion = params.length > 2 ? params[2] : null;

        String updateMsg = UpdateManager.htmlBaseUrl + "mmp/resourceVersion?appId=" + appId + "&minVersion=" + minVersion;
        HttpURLConnection urlConnection = null;
        //创建连接
        try {
            URL url = new URL(updateMsg);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("Charset","UTF-8");
            urlConnection.setConnectTimeout(5 * 1000);
            urlConnection.setRequestMethod("GET");

            //获取服务端返回结果
            if (urlConnection.getResponseCode() == 200){
                InputStream is = urlConnection.getInputStream();
                result = inputStream2String(is);
                Log.i("upd_resourceVersion: ", result);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            //关闭连接
            if (urlConnection != null){
                urlConnection.disconnect();
            }
        }

        return result;

    }

    /**
     * Collects every chunk before decoding, so a multibyte UTF-8 character split across two 4 KB
     * reads still decodes whole.
     */
    public String inputStream2String (InputStream is) throws IOException{
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        byte[] bytes = new byte[4096];
        int len = -1;

        while ((len = is.read(bytes)) != -1) {
            bos.write(bytes, 0, len);
        }
        return bos.toString("UTF-8");
    }



    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if ("".equals(result)) {
            mListener.success();
            return;
        }

        //将result转化为对象
        Gson gson = new Gson();
        HtmlVersionBean htmlVersionBean = null;
        try {
            htmlVersionBean = gson.fromJson(result, HtmlVersionBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        // A response counts only if it parsed, has a data object and its r field equals the string
        // 1. A JSON syntax error leaves the bean null and also ends here.
        if (htmlVersionBean == null || htmlVersionBean.getD() == null || !"1".equals(htmlVersionBean.getR())) {
            Log.e("upd", "资源更新请求失败:" + result);
            mListener.success();
            return;
        }

        boolean update = false;

        if (TextUtils.isEmpty(mResVersion)) {
            mResVersion = "0.0.0";
        }
        String[] localStrings = mResVersion.split("\\.");

        SharedPreferences.Editor editor = sp.edit();
        String updateTime = htmlVersionBean.getD().getUpdateTime();

        // Both remote values are only staged here; the commit at the end of this method writes
        // them after the update decision.
        editor.putString("resource_update_time", updateTime);

        String versionName = htmlVersionBean.getD().getVersionName();
        editor.putString("resource_version_name", versionName);

        String[] remoteStrings = versionName.split("\\.");

        // Compares major, then minor, then patch, and moves to the next part only on a tie. An
        // identical version also sets update, so the stored version code makes the final call.
        // Example: with local 1.2.3, remote 1.3.0 wins on minor, remote 1.2.3 wins on the equal
        // patch, and remote 0.9.9 gives false.
        if (remoteStrings.length > 0) {
            if (isNumeric(remoteStrings[0]) && Integer.parseInt(remoteStrings[0]) > Integer.parseInt(localStrings[0])) {
                update = true;
            } else if (isNumeric(remoteStrings[0]) && Integer.parseInt(remoteStrings[0]) == Integer.parseInt(localStrings[0])) {

                if (isNumeric(remoteStrings[1]) && Integer.parseInt(remoteStrings[1]) > Integer.parseInt(localStrings[1])) {
                    update = true;
                } else if (isNumeric(remoteStrings[1]) && Integer.parseInt(remoteStrings[1]) == Integer.parseInt(localStrings[1])) {

                    if (isNumeric(remoteStrings[2]) && Integer.parseInt(remoteStrings[2]) > Integer.parseInt(localStrings[2])) {
                        update = true;
                    } else if (isNumeric(remoteStrings[2]) && Integer.parseInt(remoteStrings[2]) == Integer.parseInt(localStrings[2])) {
                        update = true;
                    }
                }
            } else if (isNumeric(remoteStrings[0]) && Integer.parseInt(remoteStrings[0]) < Integer.parseInt(localStrings[0])) {
                update = false;
            }
        }

        if (update) {
            // The stored code defaults to 0, so on a first check any positive remote code starts
            // the manifest task. Example: stored 4 and remote 5 starts
            // HttpRequestManifestAsyncTask with 5; stored 5 just reports success.
            int curResourceCode = sp.getInt("resource_version_code", 0);

            //资源更新内容
            if (curResourceCode < htmlVersionBean.getD().getVersionCode()) {
                new HttpRequestManifestAsyncTask(mContext, htmlVersionBean.getD().getVersionCode(), mListener).execute(appId, minVersion);
            }else {
                mListener.success();
            }
        }else {
            mListener.success();
        }

        editor.commit();

    }

    /**
     * Matches the whole string against [0-9]*, so a sign, space or letter gives false, while an
     * empty string gives true.
     */
    public boolean isNumeric(String str)
    {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }
}
